package com.example.radioonline.utils;

public interface RequestUrlConstant {
    String URL_TUNE_IN_STATION = "http://yp.shoutcast.com/sbin/tunein-station.pls?id=";
}
