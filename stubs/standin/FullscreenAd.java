/*
 * Stand-in for a full-screen ad service, which isn't rebuilt here: it shows nothing real, it only
 * logs each ad the app asks it to show.
 */
package standin;

import android.app.Activity;
import android.util.Log;

public class FullscreenAd {

    public static void show(Activity activity) {
        Log.i("FullscreenAd", "A full-screen ad would show over " + activity.getClass().getSimpleName());
    }
}
