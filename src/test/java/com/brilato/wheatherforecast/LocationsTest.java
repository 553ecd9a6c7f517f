/*
 * Drives the place manager screen. Deleting a place removes it from the manager's list, the saved
 * locations and the main screen's pages. The device's last known position becomes a current entry
 * that cannot be deleted, and an empty search or a failed fetch each raise their own toast.
 */
package com.brilato.wheatherforecast;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilato.wheatherforecast.helper.Utils.LocationUtil;
import com.brilato.wheatherforecast.ui.act.ActMain;
import com.brilato.wheatherforecast.ui.act.ActManagerLoc;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationsTest extends AppTestCase {

    /**
     * Returns the delete icon of a row. findViewHolderForAdapterPosition gives null for a position
     * with no bound view, so only laid-out rows may be asked for.
     */
    private static View deleteButton(ActManagerLoc manager, int position) {
        RecyclerView list = manager.findViewById(R.id.recManageLocations);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivDeleteLocation);
    }

    @Test
    public void aDeletedPlaceLeavesTheListThePagesAndThePreferences() throws Exception {
        ActMain main = AppStart.launch(new Intent());
        AppStart.addPlace(main, "Paris", 48.85, 2.35);
        AppStart.addPlace(main, "Tokyo", 35.68, 139.69);

        shadowOf(main).clickMenuItem(R.id.action_manage_locations);
        ShadowActivity.IntentForResult manage = shadowOf(main).getNextStartedActivityForResult();
        ActManagerLoc manager = Robolectric.buildActivity(ActManagerLoc.class, manage.intent).setup().get();
        // Position 0 is Paris, the first place added. The adapter count and the saved list are
        // checked before the main screen hears back.
        deleteButton(manager, 0).performClick();
        assertEquals(1, ((RecyclerView) manager.findViewById(R.id.recManageLocations)).getAdapter().getItemCount());
        assertEquals("Tokyo", LocationUtil.getSavedLocations(mApp).get(0).getName());
        assertEquals(1, LocationUtil.getSavedLocations(mApp).size());

        // The main screen is checked only after it receives the manager's RESULT_OK, as it would
        // when the user goes back.
        manager.finish();
        shadowOf(main).receiveResult(manage.intent, Activity.RESULT_OK, null);
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Tokyo", pager.getAdapter().getPageTitle(0));
    }

    @Test
    public void theDevicesLocationIsKeptAsTheCurrentEntryWithoutADeleteButton() throws Exception {
        LocationUtil.saveLocation(fetched("Paris", 48.85, 2.35), mApp);
        // With the permission granted and a passive-provider fix at Tokyo's coordinates, launching
        // adds the device's place after the saved Paris.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.PASSIVE_PROVIDER);
        location.setLatitude(35.68);
        location.setLongitude(139.69);
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, location);

        ActMain main = AppStart.launch(new Intent());
        // The current entry arrives after its fetch, so the test waits for a second saved
        // location. Its GMT+09:00 zone shows the forecast was fetched for longitude 139.69.
        AppStart.waitUntil(() -> LocationUtil.getSavedLocations(mApp).size() == 2);
        assertTrue(LocationUtil.getSavedLocations(mApp).get(1).isCurrent());
        assertEquals("GMT+09:00", LocationUtil.getSavedLocations(mApp).get(1).getWeatherResponse().getTimezone());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());

        // Built without an intent, the manager lists both saved entries: Paris keeps its delete
        // icon, while the current entry has it GONE.
        ActManagerLoc manager = Robolectric.buildActivity(ActManagerLoc.class).setup().get();
        assertEquals(View.VISIBLE, deleteButton(manager, 0).getVisibility());
        assertEquals(View.GONE, deleteButton(manager, 1).getVisibility());
    }

    @Test
    public void anEmptySearchAndAFailedFetchEachShowTheirMessage() throws Exception {
        ActManagerLoc manager = Robolectric.buildActivity(ActManagerLoc.class).setup().get();
        // An Intent with no place in it makes the manager show the select_at_least_one_location
        // toast.
        AppStart.answerSearch(manager, new Intent());
        assertEquals(mApp.getString(R.string.select_at_least_one_location), ShadowToast.getTextOfLatestToast());

        serviceDown();
        AppStart.answerSearch(manager, PlaceAutocomplete.answer("Paris", 48.85, 2.35));
        // With the service down, the search result's fetch fails, the no_forecast toast shows and
        // nothing is saved.
        AppStart.waitUntil(() -> mApp.getString(R.string.no_forecast).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(LocationUtil.getSavedLocations(mApp).isEmpty());
    }
}
