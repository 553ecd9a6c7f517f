/*
 * Binds daily forecast points to rows of the shared forecast row layout, reusing AdptHourly's
 * ViewHolder so both lists fill the same three views: the weekday abbreviation, the day's icon and
 * its high and low.
 */
package com.brilato.wheatherforecast.ui.adpt;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brilato.wheatherforecast.R;
import com.brilato.wheatherforecast.helper.AppConstants;
import com.brilato.wheatherforecast.helper.Utils.ViewUtil;
import com.johnhiott.darkskyandroidlib.models.DataPoint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One column a day: its name in the location's time zone, its icon, and its high and low.
 */
public class AdptDaily extends RecyclerView.Adapter<AdptHourly.ViewHolder> {

    private List<DataPoint> mData;
    /**
     * Formats only the weekday, for example "Mon" in an English default locale. Its zone is set in
     * the constructor, so a day is named as it falls at the location, not on the device.
     */
    private DateFormat mDayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
    private boolean isCelsius;

    public AdptDaily(List<DataPoint> data, String timezone, boolean isCelsius) {
        mData = data;
        // TimeZone.getTimeZone gives GMT for an ID it does not recognise, so days are then named
        // in GMT.
        mDayFormat.setTimeZone(TimeZone.getTimeZone(timezone));
        this.isCelsius = isCelsius;
    }

    @Override
    public AdptHourly.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdptHourly.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_forecast, parent, false));
    }

    @Override
    public void onBindViewHolder(AdptHourly.ViewHolder holder, int position) {
        DataPoint model = mData.get(position);
        // Point times are epoch seconds, and multiplying by 1000 gives the milliseconds DateFormat
        // expects.
        holder.time.setText(mDayFormat.format(model.getTime() * 1000L));
        holder.image.setImageResource(AppConstants.WEATHER_ICONS.get(model.getIcon()));
        // Shows the high first, then the low, each converted with the same Celsius flag and
        // followed by the unit constant.
        holder.temperature.setText(ViewUtil.getCelciusFerenhitPref(model.getTemperatureMax(), isCelsius) + AppConstants.TEMPERATURE_UNIT
                + " / " + ViewUtil.getCelciusFerenhitPref(model.getTemperatureMin(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
