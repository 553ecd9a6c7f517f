package com.brilato.wheatherforecast.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher. It opens the main screen, handing on a widget's EXTRA_APPWIDGET_ID when a widget
 * opened it, and closes.
 */
public class ActLaunchScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, ActMain.class).putExtras(getIntent()));
        finish();
    }
}
