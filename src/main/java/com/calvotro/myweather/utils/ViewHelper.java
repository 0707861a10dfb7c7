package com.calvotro.myweather.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.calvotro.myweather.models.EventBusMessageStyleChange;
import com.calvotro.myweather.presenter.StyleController;

import de.greenrobot.event.EventBus;

public class ViewHelper {

    /**
     * Style 7 ("day & night") shows Classic above this brightness and Black at or below it.
     */
    private static final int BRIGHTNESS_DAY = 127;
    /**
     * The stored style type for day and night. The brightness observer only restyles while this
     * type is stored.
     */
    private static final int STYLE_DAY_AND_NIGHT = 7;

    private static BrightnessObserver brightnessObserver;

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.625 gives
        // 26.25 + 0.5, so 26. These are the system metrics, not the app's own resources.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system brightness, 0 to 255; full brightness when the setting is not stored.
     */
    public static int getScreenBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * Only one observer is kept, registered on the application context; a second call while it is
     * registered does nothing.
     */
    public static void setSystemBrightnessListener(Context context) {
        if (brightnessObserver == null) {
            Context appContext = context.getApplicationContext();
            brightnessObserver = new BrightnessObserver(appContext);
            appContext.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, brightnessObserver);
        }
    }

    /**
     * After removal, a later set call registers a new observer, which reads the brightness again.
     */
    public static void removeSystemBrightnessListener(Context context) {
        if (brightnessObserver != null) {
            context.getApplicationContext().getContentResolver().unregisterContentObserver(brightnessObserver);
            brightnessObserver = null;
        }
    }

    /**
     * Detaches the view's image so its bitmap can be freed. The bitmap is not recycle()d: images
     * set from resources share theirs through the Resources drawable cache.
     */
    public static void recycleImageView(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Restyles Classic/Black when the brightness crosses the threshold while style 7 is stored.
     */
    private static class BrightnessObserver extends ContentObserver {
        private final Context context;
        private boolean day;

        BrightnessObserver(Context context) {
            // A main-looper handler runs onChange, the restyle and the event post on the UI
            // thread.
            super(new Handler(Looper.getMainLooper()));
            this.context = context;
            // The starting side comes from the current brightness, so only a later crossing of the
            // threshold acts.
            day = getScreenBrightness(context) > BRIGHTNESS_DAY;
        }

        @Override
        public void onChange(boolean selfChange) {
            boolean nowDay = getScreenBrightness(context) > BRIGHTNESS_DAY;
            // Changes on the same side are ignored; for example, 200 to 150 is day both times.
            if (nowDay == day) {
                return;
            }
            day = nowDay;
            if (SharedPreferenceHelper.getStyleType(context) == STYLE_DAY_AND_NIGHT) {
                // Setting the day-and-night type again applies Classic or Black for the new
                // brightness.
                StyleController.setStyleType(context, STYLE_DAY_AND_NIGHT);
                // The style now shown (Classic 0, Black 1): a screen skips restyling for the style it has.
                EventBus.getDefault().post(new EventBusMessageStyleChange(nowDay ? 0 : 1));
            }
        }
    }
}
