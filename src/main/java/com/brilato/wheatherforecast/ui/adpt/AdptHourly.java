/*
 * Binds hourly forecast points to rows: the hour formatted in the location's time zone, the
 * weather icon and the temperature. Its ViewHolder is also used by AdptDaily, so the row layout's
 * ids must keep matching both adapters.
 */
package com.brilato.wheatherforecast.ui.adpt;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilato.wheatherforecast.R;
import com.brilato.wheatherforecast.helper.AppConstants;
import com.brilato.wheatherforecast.helper.Utils.ViewUtil;
import com.johnhiott.darkskyandroidlib.models.DataPoint;

import java.util.List;

public class AdptHourly extends RecyclerView.Adapter<AdptHourly.ViewHolder> {

    private List<DataPoint> mData;
    private String mTimezone;
    private boolean isCelsius, is12HrFormat;

    public AdptHourly(List<DataPoint> data, String timezone, boolean isCelsius, boolean is12Hr) {
        mData = data;
        mTimezone = timezone;
        this.isCelsius = isCelsius;
        is12HrFormat = is12Hr;
    }

    /**
     * Looks up the three views once per inflated row, so binding only sets their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView time;
        public ImageView image;
        public TextView temperature;

        public ViewHolder(View v) {
            super(v);
            time = v.findViewById(R.id.hour);
            image = v.findViewById(R.id.image);
            temperature = v.findViewById(R.id.temp);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_forecast, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataPoint model = mData.get(position);
        // Seconds are multiplied by 1000 to get milliseconds. The zone and the 12-hour choice are
        // the values given at construction, passed on every bind.
        holder.time.setText(ViewUtil.getFormattedTimeForHourlyList(model.getTime() * 1000L, mTimezone, is12HrFormat));
        Integer icon = AppConstants.WEATHER_ICONS.get(model.getIcon());
        // An icon name missing from WEATHER_ICONS maps to resource 0. That leaves the image empty
        // instead of failing on unboxing a null Integer.
        holder.image.setImageResource(icon != null ? icon : 0);
        holder.temperature.setText(ViewUtil.getCelciusFerenhitPref(model.getTemperature(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
