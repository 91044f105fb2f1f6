/*
 * Drives the whole app in Robolectric against a stub HTTP service, reached through the
 * http.proxyPort system property. Tests change that property to point requests elsewhere: port 1
 * refuses connections, answer serves a fixed body, and useTheStub restores the saved port after
 * each test. Helpers start the main activity and wait for its first page, scroll the station list
 * to trigger paging, pull to refresh, and wait for a stacked station screen.
 */
package com.example.radioonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.radioonline.activities.MainActivity;
import com.example.radioonline.adapter.StationListAdapter;
import com.example.radioonline.model.Station;
import com.example.radioonline.utils.JsonParser;
import com.relaxradio.liveradio.allradios.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The jobs against stubs/ (52 audio/mpeg stations). */
@RunWith(RobolectricTestRunner.class)
public class RadioAppTest {
    /**
     * Read once when the class loads, before any test changes the property.
     */
    private static final String STUB_PORT = System.getProperty("http.proxyPort");
    private MainActivity activity;
    private ListView listView;

    /**
     * Runs the main looper, where Volley delivers, until the condition holds or ten seconds pass.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The real sleep gives Volley's network threads time to work, because idling the looper
        // alone does not run them. A timeout returns quietly, and the caller's next assertion
        // reports it.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @After
    public void useTheStub() {
        System.setProperty("http.proxyPort", STUB_PORT);
    }

    // answers every request with the given JSON, in place of the stand-in
    private static void answer(String json) throws Exception {
        // Port 0 picks a free port, which then replaces the proxy port. The content length is the
        // string's char count, which matches the bytes written for ASCII bodies like the one used
        // here.
        HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, json.length());
            exchange.getResponseBody().write(json.getBytes());
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int outline(View row) {
        // The resource id that the station image's background was inflated from tells the green
        // and red outlines apart.
        return shadowOf(row.findViewById(R.id.iv_station_image).getBackground()).getCreatedFromResId();
    }

    private void start() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        activity = controller.get();
        listView = activity.findViewById(R.id.listView_station);
        View progressBar = activity.findViewById(R.id.progressBar_station);
        // Before resume the first page is still loading, so its progress bar must be showing.
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        controller.resume().visible();
        waitFor(() -> progressBar.getVisibility() == View.GONE);
    }

    private void scrollToTop() {
        listView.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scrollToEnd(int expectedCount) throws InterruptedException {
        // Selecting the last row fires the list's load-more. The wait ends once its footer is
        // gone, which happens after onLoadMoreComplete, or at once if no load started.
        listView.setSelection(listView.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> listView.getFooterViewsCount() == 0);
        assertEquals(expectedCount, listView.getCount());
    }

    private SwipeRefreshLayout swipe() {
        scrollToTop();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.station_swipe_refresh);
        long time = SystemClock.uptimeMillis();
        // SwipeRefreshLayout starts a pull only when its list is at the top, hence the call to
        // scrollToTop. This drag pulls down by 390 pixels, and the tests rely on that starting a
        // refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, 400, 0));
        return swipe;
    }

    private View openedStations() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        View stations = activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        waitFor(() -> stations.findViewById(R.id.progressBar_station).getVisibility() == View.GONE);
        return stations;
    }

    @Test
    public void startShowsTheFirstPageOfRows() throws Exception {
        start();
        assertEquals(50, listView.getCount());
        View row = listView.getChildAt(0);
        assertEquals("Rock & roll radio", text(row, R.id.tv_station_name));
        assertEquals("Rock, classic rock", text(row, R.id.tv_station_category));
        assertEquals(R.drawable.rectangle_background_green_stroke, outline(row));
    }

    @Test
    public void loadMoreAppendsPagesUntilAnEmptyOne() throws Exception {
        start();
        // With connections refused the next page fails, and the count stays at 50.
        System.setProperty("http.proxyPort", "1");
        scrollToEnd(50);
        useTheStub();
        // Leaving the bottom resets the list's last-row state, so the next scroll to the end loads
        // again.
        scrollToTop();
        // The second page brings the last 2 stations; a further load finds none and the count
        // stays at 52.
        scrollToEnd(52);
        scrollToEnd(52);
    }

    @Test
    public void swipeReloadsTheFirstPage() throws Exception {
        start();
        scrollToEnd(52);
        swipe();
        // The refresh replaces the 52 loaded rows with the first page alone.
        waitFor(() -> listView.getCount() == 50);
        assertEquals(50, listView.getCount());

        // This body carries no station data and is served with HTTP 200; the refresh indicator
        // must still stop.
        answer("{\"response\":{\"statusCode\":503}}");
        SwipeRefreshLayout swipe = swipe();
        waitFor(() -> !swipe.isRefreshing());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void failedRequestShowsAToastAndTheEmptyLayout() throws Exception {
        System.setProperty("http.proxyPort", "1");
        start();
        assertEquals(activity.getString(R.string.error_no_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_empty_list).getVisibility());

        // refused once the screen is gone
        try (ServerSocket server = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + server.getLocalPort());
            ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
            left.get().onOptionsItemSelected(null);
            shadowOf(Looper.getMainLooper()).idle();
            left.destroy();
        }
        // This gives that late error time to reach the main looper, where CategoryFragment's
        // null-activity check keeps it from failing.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapPlaysTheStationInPlaceOfTheLastOne() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer the app creates, in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Every data source gets a one-hour duration and no preparation delay, so prepareAsync can
        // complete without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        start();
        listView.getChildAt(0).performClick();
        waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource("http://yp.shoutcast.com/stream/1001"), players.get(0).getDataSource());
        // The title keeps the case of the station's name, with &amp; unescaped, unlike the row
        // text.
        assertEquals("ROCK & ROLL RADIO", activity.getTitle().toString());

        listView.getChildAt(1).performClick();
        waitFor(() -> players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.STARTED);
        // play released the first player before creating the second, which leaves the first in the
        // END state.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void genresMenuListsGenresAndOpensTheirStations() throws Exception {
        start();
        Menu menu = shadowOf(activity).getOptionsMenu();
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView genres = activity.findViewById(R.id.listView_category);
        waitFor(() -> genres.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = genres.getExpandableListAdapter();
        assertEquals("Rock (27)", text(adapter.getGroupView(1, false, null, genres), R.id.tv_category_name));
        // Smooth Jazz is listed before Jazz
        assertEquals(1, adapter.getChildrenCount(2));

        // The genre's child row opens a station screen for that genre, stacked over the genre
        // list, and Back shows the genre list again.
        adapter.getChildView(1, 1, false, null, genres).performClick();
        assertEquals(10, ((ListView) openedStations().findViewById(R.id.listView_station)).getCount());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(genres.isShown());

        // Clicking a group's name also opens that genre's stations. For this genre the stub has
        // none, so the empty layout shows.
        adapter.getGroupView(4, false, null, genres).findViewById(R.id.tv_category_name).performClick();
        assertEquals(View.VISIBLE, openedStations().findViewById(R.id.ln_empty_list).getVisibility());
    }

    @Test
    public void stationWithoutIdIsDrawnRed() throws Exception {
        ArrayList<Station> stations = new ArrayList<>(JsonParser.getStationList(new JSONArray(
                "[{\"name\":\"JAZZ &amp; BLUES\",\"genre\":\"Jazz\",\"genre3\":\"Blues\"}]")));
        View row = new StationListAdapter(RuntimeEnvironment.getApplication(), stations, null).getView(0, null, null);
        // The missing genre2 is skipped, so the row joins the two genres that are present.
        assertEquals("Jazz, blues", text(row, R.id.tv_station_category));
        // The missing id becomes -1 in the parser, and that row gets the red outline.
        assertEquals(R.drawable.rectangle_background_red_stroke, outline(row));
    }
}
