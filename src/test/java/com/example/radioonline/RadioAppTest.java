package com.example.radioonline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.example.radioonline.activities.MainActivity;
import com.example.radioonline.adapter.StationListAdapter;
import com.example.radioonline.model.Station;
import com.example.radioonline.utils.AppFunction;
import com.example.radioonline.utils.JsonParser;
import com.example.radioonline.utils.widget.LoadMoreListView;
import com.relaxradio.liveradio.allradios.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The jobs as MainActivity joins them, against the stand-in in stubs/ (55 audio/mpeg stations),
 * then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioAppTest {
    private MainActivity activity;
    private LoadMoreListView listView;

    /**
     * Runs the main looper, where Volley delivers, until the condition holds or ten seconds pass.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void start() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        activity = controller.get();
        listView = (LoadMoreListView) activity.findViewById(R.id.listView_station);
        View progressBar = activity.findViewById(R.id.progressBar_station);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        controller.resume().visible();
        waitFor(() -> progressBar.getVisibility() == View.GONE);
    }

    private void scrollToEnd(int expectedCount) throws InterruptedException {
        listView.setSelection(listView.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> listView.getFooterViewsCount() == 0);
        assertEquals(expectedCount, listView.getAdapter().getCount());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int outline(View row) {
        return shadowOf(row.findViewById(R.id.iv_station_image).getBackground()).getCreatedFromResId();
    }

    @Test
    public void startShowsTheFirstPageOfRows() throws Exception {
        start();
        assertEquals(50, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Rock & roll radio", text(row, R.id.tv_station_name));
        assertEquals("Rock, classic rock", text(row, R.id.tv_station_category));
        assertEquals(R.drawable.rectangle_background_green_stroke, outline(row));
    }

    @Test
    public void loadMoreAppendsPagesUntilAnEmptyOne() throws Exception {
        start();
        scrollToEnd(55);
        scrollToEnd(55);
    }

    @Test
    public void swipeReloadsTheFirstPage() throws Exception {
        start();
        scrollToEnd(55);
        listView.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        View swipe = activity.findViewById(R.id.station_swipe_refresh);
        long time = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, 400, 0));
        waitFor(() -> listView.getAdapter().getCount() == 50);
        assertEquals(50, listView.getAdapter().getCount());
    }

    @Test
    public void failedRequestShowsAToastAndTheEmptyLayout() throws Exception {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            start();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals(activity.getString(R.string.error_no_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_empty_list).getVisibility());
    }

    @Test
    public void tapPlaysTheStationInPlaceOfTheLastOne() throws Exception {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        start();
        listView.getChildAt(0).performClick();
        waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource("http://yp.shoutcast.com/stream/1001"), players.get(0).getDataSource());
        assertEquals("ROCK & ROLL RADIO", activity.getTitle().toString());

        listView.getChildAt(1).performClick();
        waitFor(() -> players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void stationWithoutIdIsParsedAndDrawnRed() throws Exception {
        ArrayList<Station> stations = new ArrayList<>(JsonParser.getStationList(new JSONArray(
                "[{\"name\":\"JAZZ &amp; BLUES\",\"genre\":\"Jazz\",\"genre3\":\"Blues\"}]")));
        View row = new StationListAdapter(RuntimeEnvironment.getApplication(), stations, null).getView(0, null, null);
        assertEquals("Jazz & blues", text(row, R.id.tv_station_name));
        assertEquals("Jazz, blues", text(row, R.id.tv_station_category));
        assertEquals(R.drawable.rectangle_background_red_stroke, outline(row));
    }

    @Test
    public void timeoutAndOtherErrorsHaveTheirOwnMessages() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.error_timeout), AppFunction.getErrorRequest(new TimeoutError(), context));
        assertEquals(context.getString(R.string.error_unknown), AppFunction.getErrorRequest(new ServerError(), context));
    }

    @Test
    public void loadMoreFiresOnceEachTimeTheLastRowComesIntoView() {
        LoadMoreListView listView = new LoadMoreListView(RuntimeEnvironment.getApplication(), null);
        final int[] calls = {0};
        listView.setOnLoadMoreListener(() -> calls[0]++);
        listView.onScroll(listView, 0, 0, 0);
        listView.onScroll(listView, 0, 5, 5);
        listView.onScroll(listView, 0, 6, 6);
        assertEquals(1, calls[0]);
        listView.onLoadMoreComplete();
        listView.onScroll(listView, 0, 5, 5);
        listView.onScroll(listView, 0, 3, 10);
        listView.onScroll(listView, 7, 3, 10);
        assertEquals(2, calls[0]);
    }
}
