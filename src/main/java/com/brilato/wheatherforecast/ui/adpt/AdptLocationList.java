/*
 * Shows saved locations as RecyclerView rows with a name, an optional address and a delete icon.
 * Tapping the icon passes the row's position to the hosting ActManagerLoc, which does the removal.
 * The row for the current location hides the icon.
 */
package com.brilato.wheatherforecast.ui.adpt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilato.wheatherforecast.R;
import com.brilato.wheatherforecast.model.LocModel;
import com.brilato.wheatherforecast.ui.act.ActManagerLoc;

import java.util.List;

public class AdptLocationList extends RecyclerView.Adapter<AdptLocationList.ViewHolder> {

    private List<LocModel> mData;
    /**
     * The click listener casts this context to ActManagerLoc, so any other context throws
     * ClassCastException when a delete icon is tapped.
     */
    Context mContext;

    public AdptLocationList(Context context, List<LocModel> data) {
        mData = data;
        mContext = context;
    }

    /**
     * The holder is a non-static inner class so its click listener can reach mContext.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLocationName;
        public TextView tvLocationAddress;
        public ImageView ivDeleteLocation;

        public ViewHolder(ViewGroup v) {
            super(v);
            tvLocationName = v.findViewById(R.id.tvLocationName);
            tvLocationAddress = v.findViewById(R.id.tvLocationAddress);
            ivDeleteLocation = v.findViewById(R.id.ivDeleteLocation);
            ivDeleteLocation.setOnClickListener(new View.OnClickListener() {
                // getLayoutPosition returns the row's index as currently laid out, which is the
                // index deleteLocation receives.
                @Override
                public void onClick(View view) {
                    ((ActManagerLoc) mContext).deleteLocation(getLayoutPosition());
                }
            });
        }
    }

    @Override
    public AdptLocationList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_my_locations_item, parent, false);
        ViewHolder vh = new ViewHolder((ViewGroup) v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LocModel model = mData.get(position);
        holder.tvLocationName.setText(model.getName());
        // Both branches set visibility because holders are reused, and a recycled row could
        // otherwise keep an earlier row's hidden or shown address. GONE also removes the space the
        // view would take.
        if (!TextUtils.isEmpty(model.getAddressLoc())) {
            holder.tvLocationAddress.setText(model.getAddressLoc());
            holder.tvLocationAddress.setVisibility(View.VISIBLE);
        } else {
            holder.tvLocationAddress.setVisibility(View.GONE);
        }
        // The current location never shows a delete icon, so it cannot be removed from this list.
        holder.ivDeleteLocation.setVisibility(model.isCurrent() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
