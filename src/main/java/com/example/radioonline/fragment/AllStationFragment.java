/*
 * Loads Shoutcast stations for one genre page by page into a list that supports pull-to-refresh
 * and load-more. The fields page and isMore are shared by the refresh listener, the load-more
 * listener and the response handlers. Each request records the page it asked for: a first-page
 * response replaces the list, later pages are appended, and an empty page sets isMore to false so
 * later load-more calls only close the footer. The first load uses the progress bar, a refresh
 * uses the swipe spinner and later pages use the list footer, and each finished request turns off
 * only its own indicator before showing the empty layout when nothing is listed.
 */
package com.example.radioonline.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.example.radioonline.AppController;
import com.example.radioonline.activities.MainActivity;
import com.example.radioonline.adapter.StationListAdapter;
import com.example.radioonline.model.Station;
import com.example.radioonline.utils.AppFunction;
import com.example.radioonline.utils.CacheRequest;
import com.example.radioonline.utils.JsonParser;
import com.example.radioonline.utils.RequestUrlConstant;
import com.example.radioonline.utils.widget.LoadMoreListView;
import com.relaxradio.liveradio.allradios.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllStationFragment extends Fragment implements StationListAdapter.StationInterfaceClick, RequestUrlConstant {
    private LoadMoreListView stationListView;
    private StationListAdapter stationListAdapter;
    /**
     * The adapter holds this same object, so it is cleared and filled in place and never
     * reassigned.
     */
    private ArrayList<Station> stationArrayList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar stationProgressBar;
    private LinearLayout emptyLayout;
    /**
     * Once false, load-more stops requesting pages until a refresh sets it back to true.
     */
    private Boolean isMore = true;
    /**
     * One-based page number of the most recent request.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_channel, container, false);
        initViews(rootView);
        // The first load starts only after initViews, because the response handlers use the
        // adapter and views created there.
        getAllStationRequest(false);
        return rootView;
    }

    private void initViews(View rootView) {
        stationListView = rootView.findViewById(R.id.listView_station);
        mSwipeRefreshLayout = rootView.findViewById(R.id.station_swipe_refresh);
        stationProgressBar = rootView.findViewById(R.id.progressBar_station);
        emptyLayout = rootView.findViewById(R.id.ln_empty_list);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 before the request makes its response clear the old rows
                // rather than append to them.
                page = 1;
                isMore = true;
                getAllStationRequest(true);
            }
        });

        stationListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isMore) {
                    // The page advances before the request is sent, and the error handler moves it
                    // back if the request fails.
                    page++;
                    getAllStationRequest(false);
                } else {
                    stationListView.onLoadMoreComplete();
                }
            }
        });

        stationListAdapter = new StationListAdapter(getActivity(), stationArrayList, this);
        stationListView.setAdapter(stationListAdapter);
    }

    private void getAllStationRequest(final Boolean isRefresh) {
        // A snapshot, so the handlers act on the page this request asked for even if the field
        // changes while the request is in flight.
        final int requestPage = page;
        final HashMap<String, String> params = new HashMap<>();
        params.put("k", "YOUR_SHOUTCAST_API_KEY");
        // Takes the genre from the fragment arguments, or "0" when the fragment has no arguments.
        params.put("genre_id", getArguments() != null ? getArguments().getString("genre_id") : "0");
        params.put("mt", "audio/mpeg");
        params.put("f", "json");
        // Fifty stations per page, starting from the offset AppFunction.getOffset gives for the
        // current page.
        params.put("limit", AppFunction.getOffset(page) + ",50");

        // The full-screen progress bar is used only for a first-page load that is not a refresh.
        if (!isRefresh) {
            if (page == 1) {
                stationProgressBar.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        }

        String url = AppFunction.getUrlGET("http://api.shoutcast.com/station/advancedsearch", params);
        CacheRequest stationRequest = new CacheRequest(Request.Method.GET, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // Decodes the body with the charset named in the response headers; an
                    // unsupported charset is only logged.
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("response");
                        // A statusCode other than 200 is thrown as a JSONException, so it takes
                        // the same cleanup path as malformed JSON.
                        if (jsonObject.getInt("statusCode") == 200) {
                            JSONObject returnDataResponse = jsonObject.getJSONObject("data");
                            JSONObject stationlist = returnDataResponse.getJSONObject("stationlist");
                            JSONArray stationArray = stationlist.getJSONArray("station");

                            List<Station> stationList = JsonParser.getStationList(stationArray);

                            // The old rows are cleared only after a first-page response has
                            // parsed, so a failed refresh leaves the list as it was.
                            if (requestPage == 1) {
                                stationArrayList.clear();
                            }

                            // An empty page is taken as the end of the data.
                            if (stationList.size() > 0) {
                                stationArrayList.addAll(stationList);
                            } else {
                                isMore = false;
                            }
                            stationListAdapter.notifyDataSetChanged();

                            // For example, a refresh stops the spinner, the first normal load
                            // hides the progress bar, and page 3 only closes the load-more footer.
                            if (isRefresh) {
                                mSwipeRefreshLayout.setRefreshing(false);
                                AppFunction.showEmptyLayout(stationArrayList.size(), stationListView, emptyLayout);
                            } else {
                                if (requestPage == 1) {
                                    stationProgressBar.setVisibility(View.GONE);
                                    AppFunction.showEmptyLayout(stationArrayList.size(), stationListView, emptyLayout);
                                } else {
                                    stationListView.onLoadMoreComplete();
                                }
                            }
                        } else {
                            throw new JSONException(jsonString);
                        }
                    } catch (JSONException e) {
                        // All three indicators are reset here, because the request that failed may
                        // have started any one of them.
                        e.printStackTrace();
                        mSwipeRefreshLayout.setRefreshing(false);
                        stationListView.onLoadMoreComplete();
                        stationProgressBar.setVisibility(View.GONE);
                        AppFunction.showEmptyLayout(stationArrayList.size(), stationListView, emptyLayout);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The toast is skipped once the fragment is detached, because there is no context
                // to show it in.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), AppFunction.getErrorRequest(volleyError, getActivity()), Toast.LENGTH_LONG).show();
                }

                if (isRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    AppFunction.showEmptyLayout(stationArrayList.size(), stationListView, emptyLayout);
                } else {
                    if (requestPage == 1) {
                        stationProgressBar.setVisibility(View.GONE);
                        AppFunction.showEmptyLayout(stationArrayList.size(), stationListView, emptyLayout);
                    } else {
                        // Moving back lets the next load-more retry the same page; for example, if
                        // page 3 fails, page becomes 2 and the next scroll asks for 3 again.
                        page = requestPage - 1;
                        stationListView.onLoadMoreComplete();
                    }
                }
            }
        });
        // Runs on the app-wide Volley queue, and its callbacks arrive later on the main thread.
        AppController.getInstance().addToRequestQueue(stationRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void openStationInfo() {

    }

    @Override
    public void openStation(Station station) {
        ((MainActivity) getActivity()).openPlayerStation(station);
    }
}
