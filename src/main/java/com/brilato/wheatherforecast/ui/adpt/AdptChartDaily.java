package com.brilato.wheatherforecast.ui.adpt;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilato.wheatherforecast.R;
import com.brilato.wheatherforecast.helper.AppConstants;
import com.brilato.wheatherforecast.helper.Utils.ViewUtil;
import com.johnhiott.darkskyandroidlib.models.DataPoint;

import java.util.List;

/**
 * A bar a day for its high, in the unit chosen: the lowest high of the list gets the shortest bar
 * and the highest the full height.
 */
public class AdptChartDaily extends RecyclerView.Adapter<AdptChartDaily.ViewHolder> {

    private static final int BAR_HEIGHT_DP = 100;

    private Activity mActivity;
    private List<DataPoint> mData;
    private int mMax, mMin;
    private boolean isCelsius;

    public AdptChartDaily(Activity activity, List<DataPoint> data, int max, int min, boolean isCelsius) {
        mActivity = activity;
        mData = data;
        mMax = max;
        mMin = min;
        this.isCelsius = isCelsius;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView temperature;
        public View bar;

        public ViewHolder(View v) {
            super(v);
            temperature = v.findViewById(R.id.temp);
            bar = v.findViewById(R.id.bar);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mActivity.getLayoutInflater().inflate(R.layout.row_chart_daily, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String temperature = ViewUtil.getCelciusFerenhitPref(mData.get(position).getTemperatureMax(), isCelsius);
        holder.temperature.setText(temperature + AppConstants.TEMPERATURE_UNIT);
        // One degree is added on both sides so the lowest bar still shows and equal bounds divide by one.
        float share = (Integer.parseInt(temperature) - mMin + 1f) / (mMax - mMin + 1f);
        holder.bar.getLayoutParams().height = Math.round(share * BAR_HEIGHT_DP * mActivity.getResources().getDisplayMetrics().density);
        holder.bar.requestLayout();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
