/*
 * Exercises the main screen end to end against the local forecast server. It covers pages for
 * added or saved places, a widget launch, and pull-to-refresh with fresh, aged, missing and
 * failing forecasts. It also covers the fullscreen-ad counter, the unit menu items, the links to
 * the hourly details and radar screens, and an unknown icon. Places are either saved through
 * LocationUtil before launch or added with AppStart.addPlace, and AppTestCase.aged gives a refresh
 * stale data to replace.
 */
package com.brilato.wheatherforecast;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import com.brilato.wheatherforecast.helper.SharedPrefHelper;
import com.brilato.wheatherforecast.helper.Utils.LocationUtil;
import com.brilato.wheatherforecast.model.LocModel;
import com.brilato.wheatherforecast.ui.act.ActMain;
import com.brilato.wheatherforecast.ui.act.ActMoreDetails;
import com.brilato.wheatherforecast.ui.act.ActRadarview;
import com.brilato.wheatherforecast.ui.adpt.AdptHourlyDetails;
import com.github.mikephil.charting.charts.LineChart;
import com.johnhiott.darkskyandroidlib.models.DataPoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {

    /**
     * Calls the listener read by reflection from the page view's mListener field, so a refresh
     * runs without a swipe gesture. The page view must hold such a field of type
     * SwipeRefreshLayout.OnRefreshListener.
     */
    private static void pullToRefresh(View page) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(page, "mListener")).onRefresh();
    }

    private static int rows(View page, int id) {
        return ((RecyclerView) page.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void placesAddedThroughTheSearchArePagedWithTheirForecast() throws Exception {
        ActMain main = AppStart.launch(new Intent());
        AppStart.addPlace(main, "Paris", 48.85, 2.35);
        AppStart.addPlace(main, "Tokyo", 35.68, 139.69);
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Tokyo", pager.getAdapter().getPageTitle(1));

        pager.setCurrentItem(1, false);
        AppStart.idle();
        View page = AppStart.page(main, 1);
        // Tokyo's page lists all 48 hourly points and charts them as 48 entries. The daily list
        // and daily chart each show 7 of the 8 daily points the server returns.
        assertEquals(48, rows(page, R.id.hourly));
        assertEquals(48, ((LineChart) page.findViewById(R.id.chart1)).getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(7, rows(page, R.id.daily));
        assertEquals(7, rows(page, R.id.dailyChart));
        // the stand-in's sunrise at 35.68 degrees north is 05:24 local time, GMT+09:00
        assertEquals("05:24 AM", text(page, R.id.sunrise));
        // With no menu change yet, times carry AM/PM and the unit reads C.
        assertEquals("C", text(page, R.id.tempUnit));
    }

    @Test
    public void aWidgetOpensThePageOfItsLocation() {
        LocationUtil.saveLocation(new LocModel("Paris"), mApp);
        LocationUtil.saveLocation(new LocModel("Tokyo"), mApp);
        LocModel widget = new LocModel("Tokyo");
        widget.setWidgetId(5);
        // Widget 5 is linked to Tokyo, the second saved place, so launching with that widget id
        // opens page index 1.
        LocationUtil.saveWidgetLocation(widget, mApp);

        ActMain main = AppStart.launch(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void refreshingOldDataFetchesSavesNotifiesAndCountsTowardTheAd() throws Exception {
        // The 7200 seconds backdate the forecast two hours. The ad counter is read before launch,
        // so the check below expects exactly one more.
        LocModel paris = aged(fetched("Paris", 48.85, 2.35), 7200);
        LocationUtil.saveLocation(paris, mApp);
        int refreshes = SharedPrefHelper.getInstance().getInt("addPlaceCount", 0);
        ActMain main = AppStart.launch(new Intent());

        pullToRefresh(AppStart.page(main, 0));
        // Waits until the saved forecast time falls within the last 60 seconds, which after the
        // backdating only a new fetch can give.
        AppStart.waitUntil(() -> fetchedAt(LocationUtil.getSavedLocations(mApp).get(0)) > System.currentTimeMillis() / 1000 - 60);
        Notification notification = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Paris", shadowOf(notification).getContentTitle());
        // The text must end with the unit and the summary of the earlier fetch, so the server has
        // to return the same summary again.
        assertTrue(shadowOf(notification).getContentText().toString().endsWith("C, " + paris.getWeatherResponse().getCurrently().getSummary()));
        assertEquals(refreshes + 1, SharedPrefHelper.getInstance().getInt("addPlaceCount", 0));
    }

    @Test
    public void refreshRedrawsFreshDataAndReportsAFailedFetch() throws Exception {
        LocationUtil.saveLocation(fetched("Paris", 48.85, 2.35), mApp);
        LocationUtil.saveLocation(aged(fetched("Tokyo", 35.68, 139.69), 7200), mApp);
        serviceDown();
        ActMain main = AppStart.launch(new Intent());

        // Refreshing the just-fetched Paris raises no toast even with the service down, while the
        // two-hour-old Tokyo below ends in the no_forecast toast.
        pullToRefresh(AppStart.page(main, 0));
        AppStart.idle();
        assertNull(ShadowToast.getLatestToast());

        pullToRefresh(AppStart.page(main, 1));
        AppStart.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(mApp.getString(R.string.no_forecast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshingAPageWithoutAForecastFetchesOne() throws Exception {
        LocModel rome = new LocModel("Rome");
        rome.setLatitude(41.9);
        rome.setLongitude(12.5);
        LocationUtil.saveLocation(rome, mApp);
        View page = AppStart.page(AppStart.launch(new Intent()), 0);
        // Rome has coordinates but no forecast. The refresh fetches one, and the page's image
        // turns visible once it is drawn.
        pullToRefresh(page);
        AppStart.waitUntil(() -> page.findViewById(R.id.image).getVisibility() == View.VISIBLE);
        assertTrue(LocationUtil.getSavedLocations(mApp).get(0).getWeatherResponse() != null);
    }

    @Test
    public void aPageLeftWhileItRefreshesStillSavesItsForecast() throws Exception {
        LocationUtil.saveLocation(aged(fetched("Paris", 48.85, 2.35), 7200), mApp);
        LocationUtil.saveLocation(fetched("Tokyo", 35.68, 139.69), mApp);
        LocationUtil.saveLocation(fetched("Rome", 41.9, 12.5), mApp);
        ActMain main = AppStart.launch(new Intent());
        // Switching to page 2 right after the refresh starts must not lose the result. The wait
        // passes only when Paris's saved time is renewed and fails after ten seconds otherwise.
        pullToRefresh(AppStart.page(main, 0));
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
        AppStart.waitUntil(() -> fetchedAt(LocationUtil.getSavedLocations(mApp).get(0)) > System.currentTimeMillis() / 1000 - 60);
    }

    @Test
    public void aRecreatedMainScreenDrawsItsPagesAgain() throws Exception {
        LocationUtil.saveLocation(fetched("Paris", 48.85, 2.35), mApp);
        // recreate() rebuilds the activity after setup, and the new instance's first page must
        // show its image again.
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().recreate().get();
        assertEquals(View.VISIBLE, AppStart.page(main, 0).findViewById(R.id.image).getVisibility());
    }

    @Test
    public void everyThirdRefreshShowsAnAd() {
        ActMain main = AppStart.launch(new Intent());
        // The counter starts at zero: two calls log nothing under FullscreenAd and the third logs
        // once.
        SharedPrefHelper.getInstance().setInt("addPlaceCount", 0);
        main.displayFullscreenAds("addPlaceCount");
        main.displayFullscreenAds("addPlaceCount");
        assertTrue(ShadowLog.getLogsForTag("FullscreenAd").isEmpty());
        main.displayFullscreenAds("addPlaceCount");
        assertEquals(1, ShadowLog.getLogsForTag("FullscreenAd").size());
    }

    @Test
    public void unitItemsRedrawTheOpenPagesWithoutAFetch() throws Exception {
        LocModel paris = fetched("Paris", 48.85, 2.35);
        // Fixed values make the conversions exact. windSpeed is set as the string "10", and the
        // service is down so that any fetch would show a toast.
        ReflectionHelpers.setField(paris.getWeatherResponse().getCurrently(), "temperature", 20.0);
        ReflectionHelpers.setField(paris.getWeatherResponse().getCurrently(), "windSpeed", "10");
        LocationUtil.saveLocation(paris, mApp);
        serviceDown();
        ActMain main = AppStart.launch(new Intent());
        View page = AppStart.page(main, 0);
        assertEquals("20\u00B0", text(page, R.id.temp));
        assertEquals("10 kmph", text(page, R.id.wind2));
        assertTrue(text(page, R.id.date).endsWith("M"));

        shadowOf(main).clickMenuItem(R.id.action_celsius);
        shadowOf(main).clickMenuItem(R.id.action_kmph);
        shadowOf(main).clickMenuItem(R.id.action_12hr);
        AppStart.idle();
        // After the three items, 20°C becomes 68°F (20 × 9/5 + 32) and 10 kmph shows as 6 mph
        // (about 6.2). The date also loses its AM/PM suffix, and the absence of a toast shows
        // nothing was fetched.
        assertEquals("68\u00B0", text(page, R.id.temp));
        assertEquals("F", text(page, R.id.tempUnit));
        assertEquals("6 mph", text(page, R.id.wind2));
        assertFalse(text(page, R.id.date).endsWith("M"));
        assertNull(ShadowToast.getLatestToast());

        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // After onPrepareOptionsMenu, the Celsius item reads unchecked, matching the switch to
        // Fahrenheit.
        main.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_celsius).isChecked());
    }

    @Test
    public void thePageLinksOpenTheHourlyDetailsAndTheRadar() throws Exception {
        LocationUtil.saveLocation(fetched("Paris", 48.85, 2.35), mApp);
        ActMain main = AppStart.launch(new Intent());
        View page = AppStart.page(main, 0);

        page.findViewById(R.id.hourlyMore).performClick();
        ActMoreDetails details = Robolectric.buildActivity(ActMoreDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerView hours = details.findViewById(R.id.recHourlyDetails);
        // The details screen fetches its own hourly data, so its adapter appears only after the
        // callback runs. idle then lays out the rows read below.
        AppStart.waitUntil(() -> hours.getAdapter() != null);
        AppStart.idle();
        assertEquals("Paris", ((Toolbar) details.findViewById(R.id.toolbar)).getTitle());
        assertEquals(48, hours.getAdapter().getItemCount());
        View row = hours.getChildAt(0);
        assertTrue(text(row, R.id.humidity).matches("Humidity : \\d+%"));
        assertTrue(text(row, R.id.wind).matches("Wind : \\d+ kmph"));

        page.findViewById(R.id.txt_radar_more).performClick();
        ActRadarview radar = Robolectric.buildActivity(ActRadarview.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Paris", ((Toolbar) radar.findViewById(R.id.toolbar)).getTitle());
        // The radar WebView's loaded HTML must carry the place's coordinates in this lat/lon form.
        assertTrue(shadowOf(radar.<android.webkit.WebView>findViewById(R.id.radarview)).getLastLoadDataWithBaseURL().data.contains("lat: 48.85, lon: 2.35"));
    }

    @Test
    public void anHourWithAnIconOutsideTheSetIsListedWithoutOne() throws Exception {
        LocModel paris = fetched("Paris", 48.85, 2.35);
        List<DataPoint> hours = paris.getWeatherResponse().getHourly().getData();
        // "smoke" is not a key of WEATHER_ICONS. The main page's hourly list must still bind rows,
        // and the details adapter, bound directly with zone "UTC", leaves the row without a
        // drawable.
        ReflectionHelpers.setField(hours.get(0), "icon", "smoke");
        LocationUtil.saveLocation(paris, mApp);
        ActMain main = AppStart.launch(new Intent());
        assertTrue(((RecyclerView) AppStart.page(main, 0).findViewById(R.id.hourly)).getChildCount() > 0);
        AdptHourlyDetails details = new AdptHourlyDetails(main, hours, "UTC", true, true);
        AdptHourlyDetails.ViewHolder row = details.onCreateViewHolder(new FrameLayout(main), 0);
        details.onBindViewHolder(row, 0);
        assertNull(row.image.getDrawable());
    }

    @Test
    public void theHourlyDetailsReportAFailedFetch() throws Exception {
        serviceDown();
        // The details screen takes the place from these extras and fetches on setup, so with the
        // service down the no_forecast toast is the result.
        Intent intent = new Intent().putExtra("title", "Paris").putExtra("lattitude", 48.85).putExtra("longitude", 2.35);
        Robolectric.buildActivity(ActMoreDetails.class, intent).setup();
        AppStart.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(mApp.getString(R.string.no_forecast), ShadowToast.getTextOfLatestToast());
    }
}
