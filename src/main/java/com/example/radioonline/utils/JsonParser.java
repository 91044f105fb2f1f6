/*
 * Turns arrays from the service's JSON into model objects: stations into a flat list, and genres
 * into a tree of top-level categories with nested children.
 */
package com.example.radioonline.utils;

import android.util.SparseArray;

import com.example.radioonline.model.Category;
import com.example.radioonline.model.Station;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonParser {

    public static List<Station> getStationList(JSONArray stationArray) throws JSONException {
        List<Station> stationList = new ArrayList<>();
        for (int i = 0; i < stationArray.length(); i++) {
            JSONObject object = stationArray.getJSONObject(i);
            // A missing id becomes -1, and a missing name or logo becomes an empty string, so an
            // incomplete station still yields a row.
            Station station = new Station(object.optInt("id", -1), object.optString("name"), object.optString("logo"));
            for (int g = 1; g <= 5; g++) {
                // Genres sit under the keys genre and genre2 up to genre5. Empty or absent ones
                // are skipped, so genre Jazz plus genre3 Blues gives [Jazz, Blues].
                String genre = object.optString(g == 1 ? "genre" : "genre" + g);
                if (!genre.isEmpty()) {
                    station.getGenres().add(genre);
                }
            }
            stationList.add(station);
        }
        return stationList;
    }

    /** Top-level genres keyed 0..n-1, each holding its sub-genres as children. */
    public static SparseArray<Category> getCategoryList(JSONArray genreArray) throws JSONException {
        SparseArray<Category> categories = new SparseArray<>();
        // Indexing every genre first lets a child point to a parent that comes later in the array.
        SparseArray<Category> byId = new SparseArray<>();
        for (int i = 0; i < genreArray.length(); i++) {
            JSONObject object = genreArray.getJSONObject(i);
            byId.put(object.getInt("id"), new Category(object.getInt("id"), object.getString("name"), object.optInt("count")));
        }
        for (int i = 0; i < genreArray.length(); i++) {
            Category category = byId.get(genreArray.getJSONObject(i).getInt("id"));
            // optInt yields 0 for a missing parentid. A genre without a parentid, or whose parent
            // id is not in the array, therefore becomes top-level.
            Category parent = byId.get(genreArray.getJSONObject(i).optInt("parentid"));
            if (parent == null) {
                categories.put(categories.size(), category);
            } else {
                parent.getChildren().add(category);
            }
        }
        return categories;
    }
}
