package com.example.radioonline.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.radioonline.AppController;
import com.example.radioonline.fragment.AllStationFragment;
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
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new AllStationFragment()).commit();
        }
    }

    /**
     * Fetches the station's tune-in playlist and plays its first stream, in place of the station
     * playing before.
     */
    public void openPlayerStation(final Station station) {
        StringRequest request = new StringRequest(Request.Method.GET, URL_TUNE_IN_STATION + station.getId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String playlist) {
                for (String line : playlist.split("\r?\n")) {
                    if (line.startsWith("File1=")) {
                        setTitle(station.getName().replace("&amp;", "&"));
                        play(line.substring("File1=".length()).trim());
                        return;
                    }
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
