/*
 * Runs the welcome flow twice against one MainActivity and checks its weather card. The first run
 * starts from the activity MainActivity opens for a result, chooses the single area and hands
 * RESULT_OK back. The second starts from a Settings row and keeps page 1's default, after which
 * the card is double. runWelcome confirms both pages and checks the pager position, the finishing
 * and the result code. A last test reads ViewPager's private scroller by reflection.
 */
package com.calvotro.myweather;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.activity.SettingActivity;
import com.calvotro.myweather.ui.activity.WelcomeActivity;
import com.calvotro.myweather.ui.fragment.Welcome1Fragment;
import com.calvotro.myweather.ui.fragment.Welcome2Fragment;
import com.calvotro.myweather.ui.views.FixedSpeedScroller;
import com.calvotro.myweather.ui.views.MainWeatherCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;

import static com.calvotro.myweather.AppTestSupport.fragmentOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        // Frames only when the clock moves: the weather card's endless animations would keep idle() busy.
        ShadowChoreographer.setPaused(true);
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void welcomeChoiceSetsTheTodayCard() throws Exception {
        new Presenter(RuntimeEnvironment.getApplication())
                .saveLocationInfo(new LocationInfo("beijing", "Beijing", "Beijing", false, 0));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> main.findViewById(R.id.main_card) != null, 5000));
        MainWeatherCard card = (MainWeatherCard) main.findViewById(R.id.main_card);
        // This is the welcome activity MainActivity started for a result on this first run; its
        // intent is used both to build it and to answer it.
        ShadowActivity.IntentForResult firstRun = shadowOf(main).getNextStartedActivityForResult();
        runWelcome(firstRun.intent, true);
        // Once RESULT_OK reaches MainActivity's onActivityResult, the single choice shows as a
        // single card.
        shadowOf(main).receiveResult(firstRun.intent, Activity.RESULT_OK, new Intent());
        assertFalse(card.isDoubleCard());

        // Again from Settings' "show welcome", keeping page 1's default: the double card.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = (ListView) setting.findViewById(R.id.setting_list);
        list.getAdapter().getView(19, null, list).performClick();
        // No result goes back to MainActivity here; the card must become double through this
        // second run alone.
        runWelcome(shadowOf(setting).getNextStartedActivity(), false);
        assertTrue(card.isDoubleCard());
    }

    private static void runWelcome(Intent intent, boolean single) throws Exception {
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        final WelcomeActivity welcome = controller.get();
        // Fragments are searched only after the list exists, and the wait lasts until the pager
        // has also created page 2.
        assertTrue(AppTestSupport.waitFor(() -> welcome.getSupportFragmentManager().getFragments() != null
                && fragmentOf(welcome, Welcome2Fragment.class) != null, 5000));
        Welcome1Fragment page1 = fragmentOf(welcome, Welcome1Fragment.class);
        if (single) {
            page1.getView().findViewById(R.id.area_single).performClick();
        }
        page1.getView().findViewById(R.id.button_confirm).performClick();
        // Page 1's confirm moves the pager to page 2 (index 1); page 2's confirm must then finish
        // the activity with RESULT_OK.
        assertEquals(1, welcome.getViewPager().getCurrentItem());
        fragmentOf(welcome, Welcome2Fragment.class).getView().findViewById(R.id.button_confirm).performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        // The activity is taken down here so it does not outlive its run.
        controller.pause().stop().destroy();
    }

    @Test
    public void welcomePagerScrollsWithTheFixedSpeedScroller() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // mScroller is ViewPager's private scroller field; getDeclaredField throws
        // NoSuchFieldException when the support library has no field of that name, which fails the
        // test.
        Field scroller = ViewPager.class.getDeclaredField("mScroller");
        scroller.setAccessible(true);
        assertTrue(scroller.get(welcome.getViewPager()) instanceof FixedSpeedScroller);
    }
}
