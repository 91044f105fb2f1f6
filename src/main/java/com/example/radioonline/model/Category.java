/*
 * Node of the genre tree built by JsonParser, holding an id, a name and a station count. Its list
 * of child genres starts empty and is filled through the live list that getChildren returns, and
 * that list also decides isHaschildren.
 */
package com.example.radioonline.model;

import java.util.ArrayList;
import java.util.List;

public class Category {
    private int id;
    private String name;
    private int count;
    private List<Category> children = new ArrayList<>();

    public Category(int id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public boolean isHaschildren() {
        return !children.isEmpty();
    }

    public List<Category> getChildren() {
        return children;
    }
}
