/*
 * Request URLs that implementers use by bare name; a station id is appended to the tune-in URL.
 */
package com.example.radioonline.utils;

public interface RequestUrlConstant {
    String URL_GENRE_ALL = "http://api.shoutcast.com/genre/all?k=YOUR_SHOUTCAST_API_KEY&f=json";
    String URL_TUNE_IN_STATION = "http://yp.shoutcast.com/sbin/tunein-station.pls?id=";
}
