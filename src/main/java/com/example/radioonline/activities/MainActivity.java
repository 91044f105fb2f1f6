/*
 * Hosts the screens in the window's content container and plays stations. On first launch it adds
 * the station list, and the single menu item stacks the genre list on top. openPlayerStation
 * fetches a station's playlist through the shared queue, takes its first stream address and hands
 * it to a fresh MediaPlayer. Only one player exists at a time, because each new stream and
 * onDestroy release the previous one.
 */
package com.example.radioonline.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.radioonline.AppController;
import com.example.radioonline.fragment.AllStationFragment;
import com.example.radioonline.fragment.CategoryFragment;
import com.example.radioonline.model.Station;
import com.example.radioonline.utils.AppFunction;
import com.example.radioonline.utils.RequestUrlConstant;
import com.relaxradio.liveradio.allradios.R;

import java.io.IOException;

public class MainActivity extends FragmentActivity implements RequestUrlConstant {
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the earlier fragments itself, so adding
        // here again would stack a second station list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new AllStationFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only one item is added, so onOptionsItemSelected does not check which item was chosen.
        menu.add(R.string.genres);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        showFragment(new CategoryFragment());
        return true;
    }

    public void showFragment(Fragment fragment) {
        // The container's current fragment is hidden rather than replaced. The back-stack entry
        // lets Back remove the new fragment and show the hidden one again with its state intact.
        getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentById(android.R.id.content))
                .add(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    public void openPlayerStation(final Station station) {
        StringRequest request = new StringRequest(Request.Method.GET, URL_TUNE_IN_STATION + station.getId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String playlist) {
                int file = playlist.indexOf("File1=");
                if (file >= 0) {
                    setTitle(station.getName().replace("&amp;", "&"));
                    play(playlist.substring(file + 6).split("\\s")[0]);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(MainActivity.this, AppFunction.getErrorRequest(volleyError, MainActivity.this), Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    private void play(String streamUrl) {
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        try {
            mMediaPlayer.setDataSource(streamUrl);
            // Preparing asynchronously keeps stream buffering off the main thread, and playback
            // starts only in onPrepared.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
