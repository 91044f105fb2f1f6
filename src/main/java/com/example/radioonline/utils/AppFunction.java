/*
 * Stateless helpers shared by the screens for text, paging, query URLs, empty-list visibility and
 * request error messages.
 */
package com.example.radioonline.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.example.radioonline.model.Station;
import com.relaxradio.liveradio.allradios.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class AppFunction {
    public static String capsFirst(String text) {
        // Upper-cases only the first character, so "rock music" becomes "Rock music"; an empty
        // string comes back unchanged.
        return text.isEmpty() ? text : text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static String getGenresStation(Station station) {
        return TextUtils.join(", ", station.getGenres());
    }

    public static int getOffset(int page) {
        // Pages start at 1 with 50 rows each, so page 1 gives offset 0 and page 3 gives offset
        // 100.
        return (page - 1) * 50;
    }

    public static String getUrlGET(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(url);
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The builder has the URL's own length only before the first pair is appended, so
                // that pair gets ? and every later pair gets &; the URL passed in must therefore
                // have no query yet. Values are encoded and keys are not: {genre: Rock & Roll}
                // gives url?genre=Rock+%26+Roll.
                builder.append(builder.length() == url.length() ? '?' : '&').append(param.getKey())
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public static void showEmptyLayout(int size, View listView, View emptyLayout) {
        listView.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
    }

    public static String getErrorRequest(VolleyError volleyError, Context context) {
        int message = R.string.error_unknown;
        if (volleyError instanceof NoConnectionError) {
            message = R.string.error_no_connection;
        } else if (volleyError instanceof TimeoutError) {
            message = R.string.error_timeout;
        }
        return context.getString(message);
    }
}
