/*
 * Binds each saved location to a location row with its delete icon hidden, showing the name and
 * showing the address only when it is not empty. A tap on a row passes its position to the
 * configuring activity's addWidgetWith.
 */
package com.brilato.wheatherforecast.ui.adpt;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilato.wheatherforecast.R;
import com.brilato.wheatherforecast.appWidget.ActWidget4Config;
import com.brilato.wheatherforecast.model.LocModel;

import java.util.List;

/**
 * The saved locations to bind a new widget to; a tap on a row binds that one.
 */
public class AdptAddWidgetLoc extends RecyclerView.Adapter<AdptAddWidgetLoc.ViewHolder> {

    private ActWidget4Config mActivity;
    private List<LocModel> mData;

    public AdptAddWidgetLoc(ActWidget4Config activity, List<LocModel> data) {
        mActivity = activity;
        mData = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLocationName;
        public TextView tvLocationAddress;

        public ViewHolder(View v) {
            super(v);
            tvLocationName = v.findViewById(R.id.tvLocationName);
            tvLocationAddress = v.findViewById(R.id.tvLocationAddress);
            // Hidden because here a row only picks a location.
            v.findViewById(R.id.ivDeleteLocation).setVisibility(View.GONE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition gives the row's position as currently laid out, which can
                    // differ from the data while a change is pending.
                    mActivity.addWidgetWith(getLayoutPosition());
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mActivity.getLayoutInflater().inflate(R.layout.row_my_locations_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LocModel model = mData.get(position);
        holder.tvLocationName.setText(model.getName());
        holder.tvLocationAddress.setText(model.getAddressLoc());
        // TextUtils.isEmpty treats null and empty alike, so a location with no address shows only
        // its name.
        holder.tvLocationAddress.setVisibility(TextUtils.isEmpty(model.getAddressLoc()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
