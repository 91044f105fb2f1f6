/*
 * Holds one station as JsonParser reads it: a numeric id, a name, a logo string and a genre list.
 * The genre list starts empty and is filled through the live list that getGenres returns.
 */
package com.example.radioonline.model;

import java.util.ArrayList;
import java.util.List;

public class Station {
    private int id;
    private String name;
    private String logo;
    private List<String> genres = new ArrayList<>();

    public Station(int id, String name, String logo) {
        this.id = id;
        this.name = name;
        this.logo = logo;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public List<String> getGenres() {
        return genres;
    }
}
