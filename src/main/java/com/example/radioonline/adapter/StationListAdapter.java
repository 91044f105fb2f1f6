/*
 * Shows a flat list of Station objects, each row with a formatted name, a genre line, a logo
 * loaded through the app-wide Volley image loader, and a coloured border. Rows are recycled
 * through a holder kept in the view tag, and a tap on a row hands its Station to
 * StationInterfaceClick.openStation. The constructor keeps the caller's list itself, so the owner
 * changes that list and then calls notifyDataSetChanged.
 */
package com.example.radioonline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.example.radioonline.AppController;
import com.example.radioonline.model.Station;
import com.example.radioonline.utils.AppFunction;
import com.relaxradio.liveradio.allradios.R;

import java.util.ArrayList;

public class StationListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's own list; the owner must change this object in place rather than replace it.
     */
    private ArrayList<Station> stationArrayList;
    private StationInterfaceClick stationInterfaceClick;

    public StationListAdapter(Context context, ArrayList<Station> listStation, StationInterfaceClick interfaceClick) {
        this.mContext = context;
        this.stationArrayList = listStation;
        this.stationInterfaceClick = interfaceClick;
    }

    @Override
    public int getCount() {
        return stationArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return stationArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        final StationHolder holder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_list_station, null);
            holder = new StationHolder(view);
            view.setTag(holder);
        } else {
            holder = (StationHolder) view.getTag();
        }

        final Station station = stationArrayList.get(pos);

        // An empty or null name clears the text, so a recycled row never keeps the previous
        // station's name.
        if (!TextUtils.isEmpty(station.getName())) {
            holder.stationNameTextView.setText(AppFunction.capsFirst(station.getName().toLowerCase().replace("&amp;", "&")));
        } else {
            holder.stationNameTextView.setText("");
        }

        // Genres are derived by AppFunction.getGenresStation and formatted the same way as the
        // name, with an empty result clearing the line.
        if (!TextUtils.isEmpty(AppFunction.getGenresStation(station))) {
            holder.stationCategoryTextView.setText(AppFunction.capsFirst(AppFunction.getGenresStation(station).toLowerCase().replace("&amp;", "&")));
        } else {
            holder.stationCategoryTextView.setText("");
        }

        // NetworkImageView shows the default image until the logo arrives and drops the earlier
        // request when a recycled row gets a new URL.
        holder.stationImageView.setImageUrl(station.getLogo(), AppController.getInstance().getImageLoader());

        // A station id of -1 gets the red border and any other id gets the green one.
        if (station.getId() != -1) {
            holder.stationImageView.setBackgroundResource(R.drawable.rectangle_background_green_stroke);
        } else {
            holder.stationImageView.setBackgroundResource(R.drawable.rectangle_background_red_stroke);
        }

        // The listener covers the whole row and is rebound each time so that it points at the
        // current station.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stationInterfaceClick != null)
                    stationInterfaceClick.openStation(station);
            }
        });

        return view;
    }

    private class StationHolder {
        TextView stationNameTextView, stationCategoryTextView;
        NetworkImageView stationImageView;
        ImageView stationInfoView;

        public StationHolder(View view) {
            stationNameTextView = view.findViewById(R.id.tv_station_name);
            stationCategoryTextView = view.findViewById(R.id.tv_station_category);
            stationImageView = view.findViewById(R.id.iv_station_image);
            stationInfoView = view.findViewById(R.id.iv_station_info);

            // The placeholder and error images are set once per holder, because they stay on the
            // view across recycling.
            stationImageView.setDefaultImageResId(R.mipmap.ic_launcher);
            stationImageView.setErrorImageResId(R.mipmap.ic_launcher);
        }
    }

    /**
     * Implemented by the screen that owns the list; the adapter itself calls only openStation.
     */
    public interface StationInterfaceClick {
        void openStationInfo();

        void openStation(Station station);
    }
}
