package com.example.radioonline.utils;

import com.example.radioonline.model.Station;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonParser {

    /**
     * A station without an id gets -1; its genres are read from "genre", "genre2" ... "genre5".
     */
    public static List<Station> getStationList(JSONArray stationArray) throws JSONException {
        List<Station> stationList = new ArrayList<>();
        for (int i = 0; i < stationArray.length(); i++) {
            JSONObject object = stationArray.getJSONObject(i);
            Station station = new Station(object.optInt("id", -1), object.optString("name"), object.optString("logo"));
            for (int g = 1; g <= 5; g++) {
                String genre = object.optString(g == 1 ? "genre" : "genre" + g);
                if (!genre.isEmpty()) {
                    station.getGenres().add(genre);
                }
            }
            stationList.add(station);
        }
        return stationList;
    }
}
