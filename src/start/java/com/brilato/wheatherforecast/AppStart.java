package com.brilato.wheatherforecast;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilato.wheatherforecast.helper.AppConstants;
import com.brilato.wheatherforecast.helper.SharedPrefHelper;
import com.brilato.wheatherforecast.helper.Utils.LocationUtil;
import com.brilato.wheatherforecast.ui.act.ActLaunchScreen;
import com.brilato.wheatherforecast.ui.act.ActMain;
import com.brilato.wheatherforecast.ui.act.ActManagerLoc;
import com.brilato.wheatherforecast.ui.adpt.AdptPager;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.ForecastServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app in Robolectric, its host here, with the stand-in forecast server on this
 * machine. Started by build/start.sh with places to add (name, latitude, longitude); it adds them
 * through the app's own place search, answered in the stand-in's place, then prints the visible
 * texts of each page of the main screen and writes target/start-page-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer server = startForecastServer();
        ActMain main = launch(new Intent());
        String[] places = System.getProperty("start.places", "").split("\\|");
        for (int i = 0; i + 2 < places.length; i += 3) {
            addPlace(main, places[i], Double.parseDouble(places[i + 1]), Double.parseDouble(places[i + 2]));
        }
        ViewPager pager = main.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            idle();
            System.out.println("=== page " + (i + 1) + ": " + pager.getAdapter().getPageTitle(i) + " ===");
            for (String text : visibleTexts(page(main, i))) {
                System.out.println(text);
            }
            View screen = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/start-page-" + (i + 1) + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(screen written to " + png.getAbsolutePath() + ")");
        }
        server.stop(0);
    }

    /**
     * Starts the stand-in forecast server on this machine and points the app's setting at it.
     * Animations end at once, as with the device's animator duration scale at 0: the wind vane
     * turns forever, and Robolectric's main looper would never fall idle.
     */
    public static HttpServer startForecastServer() throws Exception {
        ValueAnimator.setDurationScale(0f);
        HttpServer server = ForecastServer.start();
        SharedPrefHelper.getInstance().setString(AppConstants.PREF_FORECAST_URL, "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /**
     * Starts the launcher with the given intent and returns the main screen it opens.
     */
    public static ActMain launch(Intent intent) {
        Activity launcher = Robolectric.buildActivity(ActLaunchScreen.class, intent).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(ActMain.class, next).setup().get();
    }

    /**
     * Adds a place as a user does: the main screen's menu, the place search, back.
     */
    public static void addPlace(ActMain main, String name, double latitude, double longitude) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_manage_locations);
        ShadowActivity.IntentForResult manage = shadowOf(main).getNextStartedActivityForResult();
        ActManagerLoc manager = Robolectric.buildActivity(ActManagerLoc.class, manage.intent).setup().get();
        final int saved = LocationUtil.getSavedLocations(manager).size();
        answerSearch(manager, PlaceAutocomplete.answer(name, latitude, longitude));
        waitUntil(() -> LocationUtil.getSavedLocations(RuntimeEnvironment.getApplication()).size() > saved);
        manager.finish();
        shadowOf(main).receiveResult(manage.intent, Activity.RESULT_OK, null);
        idle();
    }

    /**
     * Taps the screen's search row and answers the place search with the given result.
     */
    public static void answerSearch(Activity activity, Intent result) {
        activity.findViewById(R.id.linSelectLocation).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, result);
    }

    /**
     * Runs the main thread's work, Retrofit's callbacks among it, until the condition holds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            idle();
            Thread.sleep(10);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View page(ActMain main, int position) {
        ViewPager pager = main.findViewById(R.id.pager);
        return ((Fragment) ((AdptPager) pager.getAdapter()).instantiateItem(pager, position)).getView();
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
