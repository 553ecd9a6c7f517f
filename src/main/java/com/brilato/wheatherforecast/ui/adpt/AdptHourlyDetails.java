/*
 * Adapts a list of hourly forecast points into RecyclerView rows, one row per point, each inflated
 * from row_hour_details. The constructor stores the list, activity, timezone and display flags,
 * and fills the icon map before any row is bound. onBindViewHolder formats time and date in the
 * given timezone, picks the weather icon through the map, and writes labelled values for
 * temperature, humidity, dew point, pressure, visibility, wind and rain chance. The activity is
 * used only to read the label strings.
 */
package com.brilato.wheatherforecast.ui.adpt;

import android.app.Activity;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdptHourlyDetails extends RecyclerView.Adapter<AdptHourlyDetails.ViewHolder> {


    /**
     * Several icon names share a drawable: wind and hail both use the hazy image, snow and sleet
     * both use snow, and fog and tornado both use fog.
     */
    private Map<String, Integer> mIconMap = new HashMap<>();

    /**
     * The list is kept by reference, so getItemCount and binding always read the caller's current
     * list.
     */
    private List<DataPoint> mData;
    private Activity mActivity;
    private String mTimezone;
    private boolean isKmPerHourSpeed, is12HrFormat;

    public AdptHourlyDetails(Activity activity, List<DataPoint> data, String timezone, boolean isKmPerHourSpeed, boolean is12Hr) {
        mActivity = activity;
        mData = data;
        mTimezone = timezone;
        initIcons();
        this.isKmPerHourSpeed = isKmPerHourSpeed;
        is12HrFormat = is12Hr;
    }

    private void initIcons() {
        mIconMap.put("fog", R.drawable.wi_fog);
        mIconMap.put("wind", R.drawable.wi_hazy);
        mIconMap.put("hail", R.drawable.wi_hazy);
        mIconMap.put("rain", R.drawable.wi_rain);
        mIconMap.put("snow", R.drawable.wi_snow);
        mIconMap.put("sleet", R.drawable.wi_snow);
        mIconMap.put("cloudy", R.drawable.wi_clouds);
        mIconMap.put("tornado", R.drawable.wi_fog);
        mIconMap.put("clear-day", R.drawable.wi_clear);
        mIconMap.put("clear-night", R.drawable.wi_clear_n);
        mIconMap.put("thunderstorm", R.drawable.wi_thunderstorm);
        mIconMap.put("partly-cloudy-day", R.drawable.wi_few_clouds);
        mIconMap.put("partly-cloudy-night", R.drawable.wi_few_clouds_n);
    }

    /**
     * Each child view is looked up once when the holder is created, so rebinding a recycled row
     * only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView time;
        public TextView date;
        public TextView humidity;
        public TextView dew_point;
        public TextView pressure;
        public TextView visibility;
        public TextView wind;
        public TextView rain;
        public ImageView image;
        public TextView temperature;

        public ViewHolder(ViewGroup v) {
            super(v);
            time = v.findViewById(R.id.hour);
            date = v.findViewById(R.id.date);
            humidity = v.findViewById(R.id.humidity);
            dew_point = v.findViewById(R.id.dew_point);
            pressure = v.findViewById(R.id.pressure);
            visibility = v.findViewById(R.id.visibility);
            wind = v.findViewById(R.id.wind);
            rain = v.findViewById(R.id.rain);
            image = v.findViewById(R.id.image);
            temperature = v.findViewById(R.id.temp);
        }
    }

    @Override
    public AdptHourlyDetails.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_hour_details, parent, false);
        // The cast requires the root of row_hour_details to be a ViewGroup; any other root type
        // would throw ClassCastException here.
        ViewHolder vh = new ViewHolder((ViewGroup) v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdptHourlyDetails.ViewHolder holder, int position) {
        final DataPoint model = mData.get(position);
        // The time is multiplied by 1000 to turn seconds into milliseconds, and the L suffix keeps
        // the product a long, so 1,500,000,000 becomes 1,500,000,000,000 without int overflow.
        holder.time.setText(ViewUtil.getFormattedTime(model.getTime() * 1000L, mTimezone, is12HrFormat));
        holder.date.setText(ViewUtil.getLocalFormattedDateHourly(model.getTime() * 1000L, mTimezone));
        // The icon name picks the drawable through mIconMap. A name that is missing or not one of
        // the keys set in initIcons leaves the row without an image.
        Integer icon = mIconMap.get(model.getIcon());
        holder.image.setImageResource(icon != null ? icon : 0);
        // Temperature and dew point are rounded and given the same unit constant, while pressure
        // below gets a fixed hPa suffix.
        holder.temperature.setText(ViewUtil.getRoundedValue(model.getTemperature()) + AppConstants.TEMPERATURE_UNIT);
        holder.humidity.setText(mActivity.getString(R.string.humidity) + " : " + ViewUtil.getPercentValue(model.getHumidity()));
        holder.dew_point.setText(mActivity.getString(R.string.dew_point) + " : " + ViewUtil.getRoundedValue(model.getDewPoint()) + AppConstants.TEMPERATURE_UNIT);
        holder.pressure.setText(mActivity.getString(R.string.pressure) + " : " + ViewUtil.getRoundedValue(model.getPressure()) + " hPa");
        // Visibility is appended unrounded and always labelled km, whatever the speed setting.
        holder.visibility.setText(mActivity.getString(R.string.visibility) + " : " + model.getVisibility() + " km");
        // Wind speed arrives as a string and is parsed here, so a non-numeric value throws
        // NumberFormatException while the row is bound. The same flag picks the conversion and the
        // kmph or mph suffix, so the number and its unit always match.
        holder.wind.setText(mActivity.getString(R.string.wind) + " : " + ViewUtil.getKmpMphSpeed(Double.parseDouble(model.getWindSpeed()), isKmPerHourSpeed) + (isKmPerHourSpeed ? " kmph" : " mph"));
        holder.rain.setText(mActivity.getString(R.string.rain) + " : " + ViewUtil.getPercentValue(model.getPrecipProbability()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
