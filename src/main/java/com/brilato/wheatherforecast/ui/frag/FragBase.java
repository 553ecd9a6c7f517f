/*
 * Keeps the attached context, cast to Activity, in mActivity for subclasses; a host that is not an
 * Activity fails the cast.
 */
package com.brilato.wheatherforecast.ui.frag;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public class FragBase extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }
}
