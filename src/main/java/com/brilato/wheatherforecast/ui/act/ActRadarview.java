/*
 * Shows a map in a WebView from a page built as an inline string: the page loads the map scripts,
 * stretches a single div over the whole screen and starts the map at the lat and long extras, zoom
 * 6. JavaScript is enabled because the map exists only once the page's script builds it.
 */
package com.brilato.wheatherforecast.ui.act;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brilato.wheatherforecast.R;

/**
 * The page's radar map full screen, centred on the extras lat and long, titled with name.
 */
public class ActRadarview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_radarview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("name"));
        setSupportActionBar(toolbar);

        WebView webView = findViewById(R.id.radarview);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The coordinates are joined into the script as text, a missing extra giving 0.0; with a
        // null base URL the page loads as about:blank.
        webView.loadDataWithBaseURL(null, "<html><head>"
                + "<script src=\"https://unpkg.com/leaflet@0.7.7/dist/leaflet.js\"></script>"
                + "<script src=\"https://api4.windy.com/assets/libBoot.js\"></script>"
                + "<style>html, body, #windy { width: 100%; height: 100%; margin: 0px }</style>"
                + "</head><body><div id=\"windy\"></div><script>"
                + "windyInit({ lat: " + getIntent().getDoubleExtra("lat", 0) + ", lon: " + getIntent().getDoubleExtra("long", 0)
                + ", zoom: 6, key: 'YOUR_WINDY_API_KEY' }, windyAPI => {})"
                + "</script></body></html>", "text/html", "utf-8", null);
    }
}
