/*
 * Sends Google Analytics hits through the static tracker on AppApplication, which must be set
 * before any call.
 */
package com.calvotro.myweather.utils;

import com.calvotro.myweather.ui.application.AppApplication;
import com.google.android.gms.analytics.HitBuilders;

public class AnalyticsHelper {

    public static void sendEvent(String name, String category, String action) {
        sendEvent(name, category, action, null);
    }

    /**
     * Sends an event hit on the application's tracker, with the screen name set to name.
     */
    public static void sendEvent(String name, String category, String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);
        // A null label is left unset, so the three-argument overload sends an event with no label.
        if (label != null) {
            builder.setLabel(label);
        }
        // The screen name is set on the tracker itself, so it also applies to later hits until it
        // is changed.
        AppApplication.tracker.setScreenName(name);
        AppApplication.tracker.send(builder.build());
    }

    public static void sendScreen(String name) {
        AppApplication.tracker.setScreenName(name);
        AppApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
