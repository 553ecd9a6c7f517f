/*
 * Robolectric tests that drive the four widget providers the way a home screen does. Each test
 * binds a widget id to a provider on the shadow AppWidgetManager and opens the configuration
 * activity for that id. It then picks a saved location or searches one and waits until the shadow
 * holds the views drawn for the id. Results are read back from those views, the activity's result
 * code, toasts, the next started activity and the widget locations LocationUtil has saved. The
 * mHost field is the shadow that every test binds and reads through.
 */
package com.brilato.wheatherforecast;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilato.wheatherforecast.appWidget.ActWidget4Config;
import com.brilato.wheatherforecast.appWidget.Widget1;
import com.brilato.wheatherforecast.appWidget.Widget2;
import com.brilato.wheatherforecast.appWidget.Widget3;
import com.brilato.wheatherforecast.appWidget.Widget4;
import com.brilato.wheatherforecast.helper.Utils.LocationUtil;
import com.brilato.wheatherforecast.helper.Utils.ViewUtil;
import com.brilato.wheatherforecast.model.LocModel;
import com.brilato.wheatherforecast.ui.act.ActLaunchScreen;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetTest extends AppTestCase {

    /**
     * The loops index this list from 0 to 3, so index i is Widget(i+1). The date and five-day
     * assertions depend on this order.
     */
    private static final List<Class<? extends AppWidgetProvider>> PROVIDERS = Arrays.asList(Widget1.class, Widget2.class, Widget3.class, Widget4.class);

    /**
     * Field initializers run after the AppTestCase constructor, so this reads mApp as that
     * constructor leaves it.
     */
    private ShadowAppWidgetManager mHost = shadowOf(AppWidgetManager.getInstance(mApp));

    /**
     * Places a widget of the provider as the home screen does and opens its configuration.
     */
    private ActWidget4Config place(Class<? extends AppWidgetProvider> provider, int id) {
        // Binding the id to the provider's component comes first, so the widget exists when the
        // configuration activity looks it up.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(mApp, provider);
        mHost.addBoundWidget(id, info);
        // The id goes in EXTRA_APPWIDGET_ID, as a launcher sends it. setup() takes the activity
        // through create, start and resume, so its rows can be clicked.
        return Robolectric.buildActivity(ActWidget4Config.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
    }

    private void chooseSavedLocation(ActWidget4Config config, int position) {
        RecyclerView list = config.findViewById(R.id.recManageLocations);
        // findViewHolderForAdapterPosition gives null for a row that is not bound, so position
        // must be a row the list has laid out. In these tests the rows follow save order, for
        // example Paris at 0 and Rome at 1.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private View drawn(final int id) throws Exception {
        // The views may be set only after the click or update call returns, so this polls the
        // shadow instead of reading it once.
        AppStart.waitUntil(() -> mHost.getViewFor(id) != null);
        return mHost.getViewFor(id);
    }

    /**
     * A null result means no widget location is saved under the id, which the removal test relies
     * on.
     */
    private LocModel widgetEntry(int id) {
        for (LocModel location : LocationUtil.getSavedWidgetLocations(mApp)) {
            if (location.getWidgetId() == id) return location;
        }
        return null;
    }

    @Test
    public void eachWidgetDrawsTheSavedLocationItIsBoundToWithItsOwnLayout() throws Exception {
        LocModel paris = fetched("Paris", 48.85, 2.35);
        LocationUtil.saveLocation(paris, mApp);
        for (int i = 0; i < 4; i++) {
            // Ids 100 to 103 give one widget to each provider, and every one of them chooses the
            // single saved location, Paris, at row 0.
            ActWidget4Config config = place(PROVIDERS.get(i), 100 + i);
            chooseSavedLocation(config, 0);
            // RESULT_OK is the answer that makes a launcher keep the new widget.
            assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
            View widget = drawn(100 + i);
            assertEquals("Paris", text(widget, R.id.location));
            // The expected text is whatever ViewUtil.getRoundedValue returns for the current
            // temperature, followed by a degree sign.
            assertEquals(ViewUtil.getRoundedValue(paris.getWeatherResponse().getCurrently().getTemperature()) + "\u00B0", text(widget, R.id.temp));
            assertEquals(paris.getWeatherResponse().getCurrently().getSummary(), text(widget, R.id.summary));
            // only Widget3 leaves the date out, only Widget4 has the five days
            assertEquals(i != 2, widget.findViewById(R.id.date) != null);
            assertEquals(i == 3, widget.findViewById(R.id.tvDayTmp5) != null);
        }
        // Only the last id, 103, is checked for a saved widget entry.
        assertEquals("Paris", widgetEntry(103).getName());
    }

    @Test
    public void aSearchedPlaceIsFetchedAndOldDataIsFetchedBeforeTheWidgetIsDrawn() throws Exception {
        // with the permission granted, the search row opens the search
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // answerSearch hands the search the result that PlaceAutocomplete.answer builds for Tokyo,
        // and the widget must then show that place.
        AppStart.answerSearch(place(Widget4.class, 200), PlaceAutocomplete.answer("Tokyo", 35.68, 139.69));
        assertEquals("Tokyo", text(drawn(200), R.id.location));

        LocationUtil.saveLocation(fetched("Paris", 48.85, 2.35), mApp);
        // Rome is saved second, so it sits at row 1, and it is saved aged by 7200 seconds, the two
        // hours that the later test's comment gives.
        LocationUtil.saveLocation(aged(fetched("Rome", 41.9, 12.5), 7200), mApp);
        // From here the forecast service fails, so choosing Rome cannot bring it up to date.
        serviceDown();
        ActWidget4Config config = place(Widget1.class, 201);
        chooseSavedLocation(config, 1);
        // The toast may appear after the click returns, so the test waits for it before reading
        // its text.
        AppStart.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(mApp.getString(R.string.no_forecast), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        // fresh data needs no fetch
        chooseSavedLocation(config, 0);
        assertEquals("Paris", text(drawn(201), R.id.location));
    }

    @Test
    public void aWidgetRefreshesOpensItsOwnPageAndIsForgottenWhenRemoved() throws Exception {
        LocationUtil.saveLocation(fetched("Paris", 48.85, 2.35), mApp);
        LocationUtil.saveLocation(fetched("Tokyo", 35.68, 139.69), mApp);
        // Paris at row 0 goes to Widget2 with id 300, and Tokyo at row 1 goes to Widget3 with id
        // 301.
        chooseSavedLocation(place(Widget2.class, 300), 0);
        chooseSavedLocation(place(Widget3.class, 301), 1);
        View paris = drawn(300);
        drawn(301);
        // a tap opens the app with the id of the widget tapped, not of the one drawn last
        paris.findViewById(R.id.linWidget).performClick();
        // getNextStartedActivity takes the intent the click started. The extra defaults to 0 here,
        // so a missing id fails the check.
        Intent open = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ActLaunchScreen.class.getName(), open.getComponent().getClassName());
        assertEquals(300, open.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // the refresh button sends the update again: two-hour-old data is fetched anew
        LocModel entry = aged(widgetEntry(300), 7200);
        // The aged entry is written back before the click, so the refresh has old data to replace.
        LocationUtil.saveWidgetLocation(entry, mApp);
        paris.findViewById(R.id.ivActionRefreshButton).performClick();
        // fetchedAt is compared with the clock in seconds, so this waits until the entry was
        // fetched within the last 60 seconds.
        AppStart.waitUntil(() -> fetchedAt(widgetEntry(300)) > System.currentTimeMillis() / 1000 - 60);

        // The deletion broadcast goes to a fresh Widget2 through onReceive. Afterwards only the
        // entry for 300 must be gone, and the entry for 301 must remain.
        new Widget2().onReceive(mApp, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 300));
        assertEquals(null, widgetEntry(300));
        assertEquals("Tokyo", widgetEntry(301).getName());
    }

    @Test
    public void widgetsUpdatedTogetherEachDrawTheirOwnPlaceWithItsNewestForecast() throws Exception {
        // the app's own copy of Paris is older than the one the widgets fetch
        LocationUtil.saveLocation(aged(fetched("Paris", 48.85, 2.35), 7200), mApp);
        // This is a separate aged Paris object, saved below under each widget id, so the widgets
        // also start from old data.
        LocModel paris = aged(fetched("Paris", 48.85, 2.35), 7200);
        LocModel tokyo = fetched("Tokyo", 35.68, 139.69);
        for (int i = 0; i < 4; i++) {
            // The groups use 500, 510, 520 and 530, each with +1 and +2, so the four providers'
            // widgets never share an id.
            int id = 500 + 10 * i;
            // All three ids are bound and configured, but only id and id + 1 get a saved widget
            // location below.
            for (int j = 0; j < 3; j++) place(PROVIDERS.get(i), id + j);
            // The same two objects are reused for each provider. setWidgetId retargets them before
            // each save.
            paris.setWidgetId(id);
            LocationUtil.saveWidgetLocation(paris, mApp);
            tokyo.setWidgetId(id + 1);
            LocationUtil.saveWidgetLocation(tokyo, mApp);
            // Paris is drawn when its new forecast comes, after Tokyo; id + 2 has no place
            PROVIDERS.get(i).newInstance().onUpdate(mApp, AppWidgetManager.getInstance(mApp), new int[]{id, id + 1, id + 2});
            // This is checked at once without waiting: an id with no saved location must get no
            // views.
            assertEquals(null, mHost.getViewFor(id + 2));
            assertEquals("Tokyo", text(drawn(id + 1), R.id.location));
            assertEquals("Paris", text(drawn(id), R.id.location));
            // The Paris entry under this id must have been fetched within the last minute and not
            // kept as the aged copy.
            assertTrue(fetchedAt(widgetEntry(id)) > System.currentTimeMillis() / 1000 - 60);
        }
    }

    @Test
    public void denyingTheLocationPermissionShowsTheMessage() {
        ActWidget4Config config = place(Widget1.class, 400);
        // The callback is called directly with a denial instead of going through a dialog. The
        // toast is read at once, so it must be shown during this call.
        config.onRequestPermissionsResult(4397, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(mApp.getString(R.string.permission_location_denied), ShadowToast.getTextOfLatestToast());
    }
}
