/*
 * Launches whichever activity the manifest marks as the launcher and waits with
 * RadioAppTest.waitFor until the station list has drawn rows. It then prints each drawn row's name
 * and category, separated by a bar, for inspecting the app by hand rather than asserting.
 */
package com.example.radioonline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.relaxradio.liveradio.allradios.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric against stubs/ (see README): mvn test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        ListView listView = activity.findViewById(R.id.listView_station);
        // Only rows laid out on screen are children, so the output covers the visible rows, not
        // the whole list.
        RadioAppTest.waitFor(() -> listView.getChildCount() > 0);
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.tv_station_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_station_category)).getText());
        }
    }
}
