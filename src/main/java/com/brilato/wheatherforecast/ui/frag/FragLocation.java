/*
 * Shows the forecast for one saved place as a page: current conditions, an hourly list and line
 * chart, a daily list and chart, a sunrise and sunset graph, a wind animation and an embedded
 * weather map. The place comes from newInstance through setLocation, or after recreation from the
 * saved locations matched by the "name" argument in onCreateView. onActivityCreated hooks
 * pull-to-refresh to requestWeather and draws whatever response the model already holds.
 * requestWeather reuses data under an hour old and otherwise calls callWeatherApi, whose callback
 * stores the response in the model, redraws and saves it. populateData reads only from mLocation,
 * and a "refreshData" broadcast received while the page is resumed runs it again.
 */
package com.brilato.wheatherforecast.ui.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilato.wheatherforecast.R;
import com.brilato.wheatherforecast.helper.AppConstants;
import com.brilato.wheatherforecast.helper.SunRiseSetView;
import com.brilato.wheatherforecast.helper.Utils.LocationUtil;
import com.brilato.wheatherforecast.helper.Utils.NetworkUtil;
import com.brilato.wheatherforecast.helper.Utils.ViewUtil;
import com.brilato.wheatherforecast.helper.WindView;
import com.brilato.wheatherforecast.model.LocModel;
import com.brilato.wheatherforecast.ui.act.ActMain;
import com.brilato.wheatherforecast.ui.act.ActMoreDetails;
import com.brilato.wheatherforecast.ui.act.ActRadarview;
import com.brilato.wheatherforecast.ui.adpt.AdptChartDaily;
import com.brilato.wheatherforecast.ui.adpt.AdptDaily;
import com.brilato.wheatherforecast.ui.adpt.AdptHourly;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.johnhiott.darkskyandroidlib.models.DataBlock;
import com.johnhiott.darkskyandroidlib.models.DataPoint;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

/**
 * Fragment Class for UI Functionality
 */
public class FragLocation extends FragBase {

    /**
     * Pull-to-refresh container. Its spinner is stopped either in requestWeather when cached data
     * is reused, or in either callback of callWeatherApi.
     */
    private PullToRefreshView mSwipeRefresh;
    /**
     * The place and its last weather response, shared by every method here. While it or its
     * response is null, populateData draws nothing beyond the wind animation.
     */
    private LocModel mLocation;
    SunRiseSetView mSunRiseSetView;
    TextView mSunrise, mSunset, hourlyMore;
    private LineChart mChart;
    ProgressBar progressBar;
    ImageView image;
    WindView windView;
    /**
     * Full HTML page built by defineWebString; it is read only right after it is built.
     */
    String webstring = "";
    WebView webView;
    /**
     * Maps the API's precipitation type to a localized label. onCreateView fills it with snow,
     * sleet and rain only, so any other type gives null, and setText then leaves the field
     * unchanged.
     */
    private Map<String, String> precipitationTypeMap = new HashMap<>();
    /**
     * Maps the API's icon name to a drawable. initIcons fills it in onCreateView, which runs
     * before onActivityCreated's first populateData.
     */
    private Map<String, Integer> mIconMap = new HashMap<>();

    //Set Data to Location Model
    public static FragLocation newInstance(LocModel locaiton) {
        // setLocation hands over the live model object, so the fragment and the caller share it,
        // and a response stored later by callWeatherApi lands in the caller's object too.
        FragLocation fragLocation = new FragLocation();
        fragLocation.setLocation(locaiton);
        // The name is kept in the arguments, so a page the system recreates finds its location.
        Bundle args = new Bundle();
        args.putString("name", locaiton.getName());
        fragLocation.setArguments(args);
        return fragLocation;
    }

    //Initialize Icon Image
    private void initIcons() {

        // Keys are the icon names reported by DataPoint.getIcon, and several share a drawable:
        // wind and hail both show wi_hazy, sleet shows wi_snow and tornado shows wi_fog.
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

    //getting windy.com url code string
    public void defineWebString() {
        // Settings are applied before loadDataWithBaseURL, so the page's scripts run with
        // JavaScript on; the view is also made non-focusable and zoom is turned off.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setFocusable(false);
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.setFocusableInTouchMode(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Height for the map's CSS: the device-pixel height from
        // LocationUtil.getImageViewerImageHeight is divided by the screen density and truncated.
        // For example, 900 px at density 2.625 gives 342.857, which becomes "342px", since CSS
        // pixels in a WebView are density-independent.
        String webDimen = (int) (LocationUtil.getImageViewerImageHeight(mActivity) / mActivity.getResources().getDisplayMetrics().density) + "px";
        // The page loads the Leaflet and Windy boot scripts, hides some of the embed's controls
        // and calls windyInit centred on this place's latitude and longitude at zoom 6, so
        // mLocation must be set before this runs.
        webstring = "<html>\n" +
                "  <head>\n" +
                "    <script src=\"https://unpkg.com/leaflet@0.7.7/dist/leaflet.js\"></script>\n" +
                "    <script src=\"https://api4.windy.com/assets/libBoot.js\"></script>\n" +
                "        <style>\n" +
                "                #windy {\n" +
                "                        width: 100%;\n" +
                "                        height: " + webDimen + "\n" +
                "                }\n" +
                "        </style>\n" +
                "  </head>\n" +
                "  <body>\n" +
                "    <div id=\"windy\"></div>\n" +
                "\n" +
                "    <style>\n" +
                "        #windy #bottom,\n" +
                "        #windy #mobile-ovr-select,\n" +
                "        #windy #embed-zoom {\n" +
                "            display: none !important;\n" +
                "        }\n" +
                "\n" +
                "        body{\n" +
                "            margin:0px\n" +
                "        }\n" +
                "        #windy #logo-wrapper {\n" +
                "            top: initial;\n" +
                "            bottom: 0px;\n" +
                "        }\n" +
                "\n" +
                "        #windy #logo-wrapper #logo {\n" +
                "            left: 0px;\n" +
                "        }\n" +
                "    </style>\n" +
                "    <script>\n" +
                "        const options = {\n" +
                "            lat: " + mLocation.getLatitude() +
                ", lon: " + mLocation.getLongitude() + ", zoom: 6," +
                "key: 'YOUR_WINDY_API_KEY'" +
                "        }\n" +
                "\n" +
                "        windyInit( options, windyAPI => {})\n" +
                "    </script>\n" +
                "\n" +
                "  </body>\n" +
                "</html>";
        // The page is loaded from the string itself, and its scripts then pull the map library and
        // boot script over the network. loadData would read each '#' as the start of a fragment.
        webView.loadDataWithBaseURL(null, webstring, "text/html", "utf-8", null);
    }

    //Click on more detailed button
    public void moreRadarClick() {
        // Opens the radar screen for the same place; "lat", "long" and "name" are the keys the
        // receiving activity has to read.
        startActivity(new Intent(mActivity, ActRadarview.class)
                .putExtra("lat", mLocation.getLatitude())
                .putExtra("long", mLocation.getLongitude())
                .putExtra("name", mLocation.getName()));
    }

    //Set View from Fragment xml
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: mLocation is resolved first, then webView is looked up, and only
        // then does defineWebString run, because it needs both.
        View view = inflater.inflate(R.layout.frag_main, container, false);
        if (mLocation == null) {
            // After recreation the live model is gone, so the saved list is scanned for the name
            // kept in the arguments. The loop doesn't stop at a match: with duplicate names the
            // last one wins, and with no match mLocation stays null.
            for (LocModel saved : LocationUtil.getSavedLocations(getContext())) {
                if (saved.getName().equals(getArguments().getString("name"))) mLocation = saved;
            }
        }
        progressBar = view.findViewById(R.id.progressBar);
        // The spinner shows and the icon is hidden until populateData has a current data point to
        // draw.
        progressBar.setVisibility(View.VISIBLE);
        webView = view.findViewById(R.id.radarview);
        image = view.findViewById(R.id.image);
        image.setVisibility(View.INVISIBLE);
        TextView txt_radar_more = view.findViewById(R.id.txt_radar_more);
        txt_radar_more.setText(Html.fromHtml("<u>" + getString(R.string.more_details) + "</u>"));
        view.findViewById(R.id.txt_radar_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreRadarClick();
            }
        });
        mSwipeRefresh = view.findViewById(R.id.pull_to_refresh);
        mSunRiseSetView = view.findViewById(R.id.sunrise_graph);
        mSunrise = view.findViewById(R.id.sunrise);
        mSunset = view.findViewById(R.id.sunset);
        hourlyMore = view.findViewById(R.id.hourlyMore);
        hourlyMore.setText(Html.fromHtml("<u>" + getString(R.string.more_details) + "</u>"));
        defineWebString();
        hourlyMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a response has arrived, so the details screen is never
                // opened for a place without data.
                if (mLocation != null && mLocation.getWeatherResponse() != null) {
                    Intent intent = new Intent(mActivity, ActMoreDetails.class);
                    intent.putExtra("title", mLocation.getName());
                    intent.putExtra("subTitle", mLocation.getAddressLoc());
                    intent.putExtra("lattitude", mLocation.getLatitude());
                    intent.putExtra("longitude", mLocation.getLongitude());
                    startActivity(intent);
                }
            }
        });
        // Both lookup maps are filled here in onCreateView, which runs before the first
        // populateData call in onActivityCreated.
        initIcons();
        windView = view.findViewById(R.id.windview);
        precipitationTypeMap.put("snow", getContext().getString(R.string.snow));
        precipitationTypeMap.put("sleet", getContext().getString(R.string.sleet));
        precipitationTypeMap.put("rain", getContext().getString(R.string.rain));

        return view;
    }

    //Resume
    @Override
    public void onResume() {
        super.onResume();
        //Register broadcast receiver to execute when refresh is called
        try {
            // The receiver is live only between onResume and onPause, so a "refreshData" broadcast
            // redraws only a visible page. A failed registration is printed and otherwise ignored.
            mActivity.registerReceiver(refreshDataBroadcast, new IntentFilter("refreshData"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Receiver for handling refresh switch case
    public BroadcastReceiver refreshDataBroadcast = new BroadcastReceiver() {

        // Redraws from whatever response the model holds at that moment; no request is made here.
        @Override
        public void onReceive(Context context, Intent intent) {
            //Refresh Your data here
            populateData();
        }
    };

    //Pause
    @Override
    public void onPause() {
        //Unregister receiver
        try {
            // Paired with the registration in onResume and done before super.onPause. An
            // unregister that throws, for example for a receiver that was never registered, is
            // only printed.
            mActivity.unregisterReceiver(refreshDataBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    //On Creation
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A pull first posts a notification from the current data when there is some, then asks
        // for fresh weather, then passes "addPlaceCount" to displayFullscreenAds.
        mSwipeRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mLocation != null && mLocation.getWeatherResponse() != null && mLocation.getWeatherResponse().getCurrently() != null) {
                    ((ActMain) mActivity).makeNotification(mLocation);
                }
                requestWeather();
                ((ActMain) mActivity).displayFullscreenAds("addPlaceCount");
            }
        });
        // The first draw uses whatever response the model already holds, with no network request;
        // only pulling to refresh fetches.
        populateData();
    }

    //Requset Weather Api data
    private void requestWeather() {

        // With no place, response or current point there is no age to compare, so the API is
        // called directly.
        if (mLocation == null || mLocation.getWeatherResponse() == null || mLocation.getWeatherResponse().getCurrently() == null) {
            Log.e("APICallDiff", "Location model is null so Display new Api Data");
            callWeatherApi(mLocation);
        } else {
            // The data point's time is in seconds since the epoch, so it is scaled to milliseconds
            // to compare with the clock.
            long apiCalledTime = mLocation.getWeatherResponse().getCurrently().getTime() * 1000;
            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
            //Difference between current time and api called time
            long diff = currentTimeMillis - apiCalledTime;
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            long hours = TimeUnit.MILLISECONDS.toHours(diff);
            Log.e("APICallDiff", seconds + " Seconds, " + minutes + " Minutes, " + hours + " Hours");

            // toHours truncates, so data is reused until a full hour has passed. Data fetched at
            // 10:00 and pulled at 10:59 gives a diff of 3,540,000 ms and hours 0, so it is only
            // redrawn; at 11:00 hours is 1 and a new request goes out. The seconds and minutes
            // above are only logged.
            if (hours < 1) {
                //Display old Data
                Log.e("APICallDiff", "Display old Data");
                populateData();
                mSwipeRefresh.setRefreshing(false);
            } else {
                //Request new Api Data
                Log.e("APICallDiff", "Display new Api Data");
                callWeatherApi(mLocation);
            }
        }

    }

    //Call weather Api
    private void callWeatherApi(final LocModel location) {

        // The same model object is passed in and updated in place, so anyone holding it sees the
        // new response, such as the caller of newInstance.
        NetworkUtil.getWeatherData(location, new NetworkUtil.WeatherDataCallback() {

            @Override
            public void onData(WeatherResponse weatherResponse) {
                // The response is stored in the model before populateData, which reads only from
                // the model, and the model is then persisted with it. A page left meanwhile has no
                // view to draw.
                location.setWeatherResponse(weatherResponse);
                if (getView() != null) populateData();
                LocationUtil.saveLocation(location, mActivity);
                mSwipeRefresh.setRefreshing(false);
            }

            @Override
            public void onError(RetrofitError error) {
                // On failure the model keeps its previous response, so the page still shows the
                // older data; only the spinner stops and a message appears.
                mSwipeRefresh.setRefreshing(false);
                ((ActMain) mActivity).showMessage(mActivity.getString(R.string.no_forecast));
            }
        });
    }

    //Setup wind view
    private void setupWindView() {
        // Called at the start of every populateData, so the wind animation runs even with no data;
        // the speed is set later, and only from a current point.
        windView.setTrendType(WindView.TrendType.UP);

        //To start
        windView.start();
    }

    //Data
    private void populateData() {

        setupWindView();
        // Everything below needs a response; without one, only the wind view has been touched.
        if (mLocation == null || mLocation.getWeatherResponse() == null) return;

        String timezone = mLocation.getWeatherResponse().getTimezone();
        DataPoint point = mLocation.getWeatherResponse().getCurrently();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // Unit and clock settings default to Celsius, km per hour and 12-hour when the preference
        // has never been written.
        boolean isCelsius = prefs.getBoolean("isCelsius", true);
        boolean isKMPH = prefs.getBoolean("isKmPerHour", true);
        boolean is12Hr = prefs.getBoolean("is12HrFormat", true);

        if (point != null) {

            // Wind speed arrives as a string and is parsed here for the animation and again below
            // for the label.
            windView.setWindSpeed(Float.parseFloat(point.getWindSpeed()));
            image.setImageResource(mIconMap.get(point.getIcon()));
            image.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            // The date line uses the device's current time shown in the place's timezone, not the
            // time of the data point.
            setText(R.id.date, ViewUtil.getLocalFormattedDate1224(Calendar.getInstance().getTimeInMillis(), timezone, is12Hr));
            setText(R.id.temp, ViewUtil.getCelciusFerenhitPref(point.getTemperature(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
            setText(R.id.tempUnit, isCelsius ? AppConstants.TEMPERATURE_UNIT_C : AppConstants.TEMPERATURE_UNIT_F);
            setText(R.id.summary, point.getSummary());
            setText(R.id.humidity, ViewUtil.getPercentValue(point.getHumidity()));
            // The speed is converted to kmph or mph by the preference, and the unit text follows
            // the same flag.
            setText(R.id.wind2, ViewUtil.getKmpMphSpeed(Double.parseDouble(point.getWindSpeed()), isKMPH) + (isKMPH ? " kmph" : " mph"));

            setText(R.id.feels_like, ViewUtil.getCelciusFerenhitPref(point.getApparentTemperature(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
            setText(R.id.dew_point, ViewUtil.getCelciusFerenhitPref(Double.parseDouble(point.getDewPoint()), isCelsius) + AppConstants.TEMPERATURE_UNIT);
            setText(R.id.pressure, ViewUtil.getRoundedValue(point.getPressure()) + " hPa");
            setText(R.id.visibility, point.getVisibility() + " km");
            // Type and probability are written only when intensity is present and not exactly the
            // string "0". Otherwise the fields go back to the layout's "Rain 0%".
            if(point.getPrecipIntensity() != null && !point.getPrecipIntensity().equals("0")) {
                setText(R.id.precipitation_type, precipitationTypeMap.get(point.getPrecipType()));
                setText(R.id.precipitation, ViewUtil.getPercentValue(point.getPrecipProbability()));
            } else {
                setText(R.id.precipitation_type, getString(R.string.rain));
                setText(R.id.precipitation, "0%");
            }

        }

        DataBlock hourly = mLocation.getWeatherResponse().getHourly();

        if (hourly != null) {

            setText(R.id.hourly_summary, hourly.getSummary());
            final RecyclerView rvHourly = getView().findViewById(R.id.hourly);
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getContext());
            horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvHourly.setLayoutManager(horizontalLayoutManagaer);
            // The hourly strip scrolls sideways; its adapter is rebuilt on each populateData with
            // the current units and clock format.
            rvHourly.setAdapter(new AdptHourly(hourly.getData(), timezone, isCelsius, is12Hr));

            //Hourly Graph
            ArrayList<Float> tempList = new ArrayList<Float>();
            // Temperatures are converted to the chosen unit as strings, then parsed to floats for
            // the chart.
            for (int i = 0; i < hourly.getData().size(); i++) {
                tempList.add(Float.parseFloat(ViewUtil.getCelciusFerenhitPref(hourly.getData().get(i).getTemperature(), isCelsius)));
            }
            mChart = getView().findViewById(R.id.chart1);
            // On a redraw, the old chart values are cleared before new ones are set.
            if(mChart.getData() != null) {
                mChart.clearValues();
            }
            mChart.setDoubleTapToZoomEnabled(false);// Avoids scaling the graph on double-tap
            mChart.setPinchZoom(false);// Disable pinch zoom
            // The touch listener is removed and highlighting on drag is off, so dragging only
            // scrolls the chart.
            mChart.setOnTouchListener(null);
            mChart.setHighlightPerDragEnabled(false);
            mChart.getDescription().setEnabled(false);
            mChart.setDragEnabled(true);
            // Get the x axis and hide it
            XAxis xAxis = mChart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setEnabled(false);

            YAxis leftAxis = mChart.getAxisLeft();
            // max starts at the smallest int and min at the first hour, so the first pass sets
            // both. For example, hours at 18, 21 and 16 give max 21 and min 16.
            int max = Integer.MIN_VALUE;
            int min = Integer.parseInt(ViewUtil.getCelciusFerenhitPref(hourly.getData().get(0).getTemperature(), isCelsius));

            for (int i = 0; i< hourly.getData().size(); i++)
            {
                int temp = Integer.parseInt(ViewUtil.getCelciusFerenhitPref(hourly.getData().get(i).getTemperature(), isCelsius));

                if(temp > max)
                {
                    max = temp;
                }
                if(temp < min)
                {
                    min = temp;
                }
                Log.e("HOURLY TEMPERATURE", "MAX : "+max+" MIN : "+min);
            }
            Log.e("HOURLY TEMPERATURE", "Final MAX : "+max+" $ MIN : "+min);

            // Two degrees of padding on each side keeps the line off the chart edges; for max 21
            // and min 16 the axis spans 14 to 23. Integer.parseInt above needs each converted
            // value to be a whole-number string.
            leftAxis.setAxisMaximum(max + 2);
            leftAxis.setAxisMinimum(min - 2);
            leftAxis.setEnabled(false);
            mChart.getAxisRight().setEnabled(false);

            // setData runs after the axes are set, and animateX then draws the line left to right
            // over 2.5 seconds.
            setData(tempList);
            mChart.animateX(2500);
            mChart.getLegend().setEnabled(false);

        }

        DataBlock daily = mLocation.getWeatherResponse().getDaily();

        if (daily != null && daily.getData().size() > 0) {
            List<DataPoint> filterD = new ArrayList<>();
            // Index 0 is today: it feeds sunrise, sunset and the min and max below, while the
            // lists and chart get only the following days.
            for (int i = 1; i < daily.getData().size(); i++) {
                filterD.add(daily.getData().get(i));
            }
            point = daily.getData().get(0);

            //Sunrise Sunset Graph
            mSunrise.setText(ViewUtil.getFormattedTime(point.getSunriseTime(), timezone, is12Hr));
            mSunset.setText(ViewUtil.getFormattedTime(point.getSunsetTime(), timezone, is12Hr));

            // The percentage is computed from today's sunrise and sunset in the place's timezone
            // and handed to the sunrise graph, which then animates.
            float sunPercentage = ViewUtil.calculateSunRiseSunSetPercentage(point.getSunriseTime(), point.getSunsetTime(), timezone);
            mSunRiseSetView.setSunPercentage(sunPercentage);
            mSunRiseSetView.playSunAnimation();

            setText(R.id.min_temp, ViewUtil.getCelciusFerenhitPref(point.getTemperatureMin(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
            setText(R.id.max_temp, ViewUtil.getCelciusFerenhitPref(point.getTemperatureMax(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
            RecyclerView rvDaily = getView().findViewById(R.id.daily);
            rvDaily.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            rvDaily.setAdapter(new AdptDaily(filterD, timezone, isCelsius));

            //Daily Graph
            RecyclerView rvDailyChart = getView().findViewById(R.id.dailyChart);
            rvDailyChart.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            int max = Integer.MIN_VALUE;
            // Same min and max scan as the hourly chart, but over each following day's maximum
            // temperature only; AdptChartDaily receives both bounds along with the days.
            int min = Integer.parseInt(ViewUtil.getCelciusFerenhitPref(filterD.get(0).getTemperatureMax(), isCelsius));

            for (int i = 0; i< filterD.size(); i++)
            {
                int temp = Integer.parseInt(ViewUtil.getCelciusFerenhitPref(filterD.get(i).getTemperatureMax(), isCelsius));

                if(temp > max)
                {
                    max = temp;
                }
                if(temp < min)
                {
                    min = temp;
                }
                Log.e("TEMPERATURE", "MAX : "+max+" MIN : "+min);
            }
            Log.e("TEMPERATURE", "Final MAX : "+max+" $ MIN : "+min);

            rvDailyChart.setAdapter(new AdptChartDaily(getActivity(), filterD, max, min, isCelsius));


        }
    }

    //Set Data for Graph
    private void setData(ArrayList<Float> tempList) {


        // Each hour becomes an entry with its index as x (0, 1, 2 and so on) and its converted
        // temperature as y. The icon attached to each entry is not drawn, since setDrawIcons is
        // false below.
        ArrayList<Entry> values = new ArrayList<Entry>();

        for (int i = 0; i < tempList.size(); i++) {

            values.add(new Entry(i, tempList.get(i), getResources().getDrawable(R.drawable.ic_check_white)));
        }




        // If the chart still holds a dataset, its values are swapped in place and the chart is
        // told to recompute and redraw. Otherwise a styled dataset is built and installed.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, "DataSet 1");
            set1.setDrawIcons(false);
            set1.setColor(Color.WHITE);
            set1.setLineWidth(1f);
            set1.setValueTextColor(Color.WHITE);
            set1.setDrawCircles(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);

            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_red);
                set1.setFillDrawable(drawable);
            } else {
                // Below API 18, a plain white fill is used instead of the fade drawable.
                set1.setFillColor(Color.WHITE);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            mChart.setData(data);
        }
    }

    //Set Location Object
    public void setLocation(LocModel location) {
        // Only assigns the field; a location set after onCreateView has run reaches the screen on
        // the next populateData.
        mLocation = location;
    }

    //Set Text in View
    private void setText(int viewId, String text) {
        // A null value, such as an unmapped precipitation type, leaves whatever the view already
        // shows. getView must be non-null here, which the API callback ensures by checking it
        // before calling populateData.
        if (text == null) return;

        TextView textView = getView().findViewById(viewId);
        if (textView != null)
            textView.setText(text);
    }

}
