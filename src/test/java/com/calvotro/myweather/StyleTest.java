/*
 * Checks how a style picked in SettingActivity reaches MainActivity's Today page: the timeline's
 * background resource and the asset folder ImageLoader loads weather icons from. It also covers a
 * style whose background follows screen brightness, and the font used under a Chinese locale. The
 * timeline view is taken before the style changes and checked afterwards, so the assertions show
 * the page already on screen being restyled. Every activity the helpers build is recorded and
 * taken down in tearDown.
 */
package com.calvotro.myweather;

import android.app.Application;
import android.graphics.Typeface;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.activity.SettingActivity;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StyleTest {

    /**
     * Adapter position of the style row in SettingActivity's list; chooseStyle builds that row's
     * view and clicks it.
     */
    private static final int STYLE_ROW = 15;
    /**
     * Every controller built by startToday or chooseStyle is added here, so tearDown can take it
     * through pause, stop and destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        ShadowChoreographer.setPaused(true);
        AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // ImageLoader is a process-wide singleton that ignores init once it is initialized, so it
        // is destroyed first. The new configuration also brings an empty memory cache, which
        // iconLoaded relies on.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        SharedPreferenceHelper.getDefaultPreference(app).edit().putBoolean("preference_first_open", false).commit();
        new Presenter(app).saveLocationInfo(new LocationInfo("beijing", "Beijing", "Beijing", false, 0));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        AppTestSupport.stopServer();
    }

    @Test
    public void applyingAStyleRestylesTheTodayPage() throws Exception {
        final View timeline = startToday().findViewById(R.id.timeline_list);
        assertEquals(R.drawable.classic_bg, shadowOf(timeline.getBackground()).getCreatedFromResId());
        assertTrue(AppTestSupport.waitFor(() -> iconLoaded("assets://style_classic/weather_icon_hd/"), 10000));

        // Item 2 of the style dialog; after it, the test expects the warm style's icons and
        // background on the same timeline.
        chooseStyle(2);
        assertTrue(AppTestSupport.waitFor(() -> iconLoaded("assets://style_warm/"), 10000));
        assertEquals(R.drawable.warm_bg, shadowOf(timeline.getBackground()).getCreatedFromResId());
    }

    @Test
    public void dayAndNightFollowsTheScreenBrightness() throws Exception {
        // Brightness is set high before the activity starts; with style 7, the page then keeps
        // classic_bg.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        final View timeline = startToday().findViewById(R.id.timeline_list);
        chooseStyle(7);
        assertEquals(R.drawable.classic_bg, shadowOf(timeline.getBackground()).getCreatedFromResId());

        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 40);
        // notifyChange reaches content observers registered on the brightness setting's URI; the
        // same timeline must then switch to black_bg within 5 s of clock.
        app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), null);
        assertTrue(AppTestSupport.waitFor(() ->
                shadowOf(timeline.getBackground()).getCreatedFromResId() == R.drawable.black_bg, 5000));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseLocaleLoadsTheClassicFont() throws Exception {
        final View card = startToday().findViewById(R.id.main_card);
        assertTrue(AppTestSupport.waitFor(() -> usesFont(card, "fonts/classic.otf"), 10000));
    }

    private MainActivity startToday() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        final MainActivity main = controller.get();
        assertTrue(AppTestSupport.waitFor(() -> main.findViewById(R.id.timeline_list) != null, 5000));
        return main;
    }

    /** Settings' style row, then the style's item in its dialog. */
    private void chooseStyle(int style) {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        controllers.add(controller);
        ListView list = (ListView) controller.get().findViewById(R.id.setting_list);
        // A fresh row view from the adapter, not a child of the list, is clicked; its own click
        // handler opens the dialog read on the next line.
        list.getAdapter().getView(STYLE_ROW, null, list).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(style, null, items), style, style);
    }

    private static boolean iconLoaded(String prefix) {
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            if (key.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches depth first: a TextView is checked before any children, and the first match ends
     * the search. For fonts created from assets, Robolectric's Typeface shadow keeps the asset
     * path as the family name, and that name is what is compared.
     */
    private static boolean usesFont(View view, String path) {
        if (view instanceof TextView) {
            Typeface face = ((TextView) view).getTypeface();
            if (face != null && path.equals(shadowOf(face).getFontDescription().getFamilyName())) {
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (usesFont(((ViewGroup) view).getChildAt(i), path)) {
                    return true;
                }
            }
        }
        return false;
    }
}
