/*
 * Shows the genre tree. Each time the view is created it queues a cached request for the genre
 * list, decodes the body with the charset from the response headers, walks response, data,
 * genrelist and genre, and sets an expandable adapter that reports clicks back here.
 * chooseCategory passes the chosen genre's id as the string argument genre_id to a new station
 * list and asks the host, which must be MainActivity, to stack it.
 */
package com.example.radioonline.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.example.radioonline.AppController;
import com.example.radioonline.activities.MainActivity;
import com.example.radioonline.adapter.CategoryExpandableListAdapter;
import com.example.radioonline.model.Category;
import com.example.radioonline.utils.AppFunction;
import com.example.radioonline.utils.CacheRequest;
import com.example.radioonline.utils.JsonParser;
import com.example.radioonline.utils.RequestUrlConstant;
import com.relaxradio.liveradio.allradios.R;

import org.json.JSONObject;

public class CategoryFragment extends Fragment implements CategoryExpandableListAdapter.CategoryInterfaceClick, RequestUrlConstant {
    private ExpandableListView categoryListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        categoryListView = rootView.findViewById(R.id.listView_category);
        // The adapter is set later, on the main thread, when the response arrives; until then the
        // list has no adapter.
        getCategoryRequest();
        return rootView;
    }

    private void getCategoryRequest() {
        CacheRequest categoryRequest = new CacheRequest(Request.Method.GET, URL_GENRE_ALL, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // Volley's header parser falls back to ISO-8859-1 when the Content-Type names
                    // no charset.
                    JSONObject data = new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers)))
                            .getJSONObject("response").getJSONObject("data");
                    categoryListView.setAdapter(new CategoryExpandableListAdapter(getActivity(),
                            JsonParser.getCategoryList(data.getJSONObject("genrelist").getJSONArray("genre")), CategoryFragment.this));
                } catch (Exception e) {
                    // A missing key or a malformed body is only logged, so the list stays without
                    // an adapter and no toast appears.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The answer can arrive after the fragment has left its activity, when getActivity
                // returns null and no toast can be built.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), AppFunction.getErrorRequest(volleyError, getActivity()), Toast.LENGTH_LONG).show();
                }
            }
        });
        AppController.getInstance().addToRequestQueue(categoryRequest);
    }

    @Override
    public void chooseCategory(Category category) {
        Bundle arguments = new Bundle();
        arguments.putString("genre_id", String.valueOf(category.getId()));
        AllStationFragment stationFragment = new AllStationFragment();
        stationFragment.setArguments(arguments);
        ((MainActivity) getActivity()).showFragment(stationFragment);
    }
}
