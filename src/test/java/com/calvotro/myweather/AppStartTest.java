/*
 * Robolectric tests of app start-up. The first test follows a first run: MainActivity opens
 * WelcomeActivity for a result, both welcome pages are confirmed, and Today must then show its add
 * button. The second test opens the main screen three times, each time with a tab chosen before
 * layout, and checks that the tab's page gets its toolbar content. Each test starts from a fresh
 * process state and a local server from AppTestSupport, which is stopped afterwards. Conditions
 * that depend on asynchronous work are polled with a 5000 ms limit.
 */
package com.calvotro.myweather;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.activity.WelcomeActivity;
import com.calvotro.myweather.ui.fragment.MoreFragment;
import com.calvotro.myweather.ui.fragment.ShareFragment;
import com.calvotro.myweather.ui.fragment.TodayFragment;
import com.calvotro.myweather.ui.fragment.Welcome1Fragment;
import com.calvotro.myweather.ui.fragment.Welcome2Fragment;
import com.calvotro.myweather.ui.fragment.WorldFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static com.calvotro.myweather.AppTestSupport.fragmentOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // The first test depends on this reset: it expects MainActivity to start the welcome flow
        // as on a first run.
        AppTestSupport.freshProcess();
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // The server is stopped after each test so the next setUp can start it again.
        AppTestSupport.stopServer();
    }

    @Test
    public void firstRunShowsWelcomeThenTodayWithItsAddView() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The welcome screen is started for a result, which is fed back through receiveResult
        // below.
        ShadowActivity.IntentForResult welcomeIntent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WelcomeActivity.class.getName(), welcomeIntent.intent.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent.intent).setup().get();
        // Confirming the first page moves the pager to page 1; confirming the second finishes the
        // activity with RESULT_OK.
        confirm(welcome, Welcome1Fragment.class);
        assertEquals(1, welcome.getViewPager().getCurrentItem());
        confirm(welcome, Welcome2Fragment.class);
        assertTrue(welcome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());

        // Robolectric does not deliver the result by itself, so it is passed to main here; main
        // should then be on tab 0, Today.
        shadowOf(main).receiveResult(welcomeIntent.intent, Activity.RESULT_OK, new Intent());
        assertEquals(0, main.getViewPager().getCurrentItem());
        final View today = fragmentOf(main, TodayFragment.class).getView();
        // isShown is true only when the button and all its ancestors are visible.
        assertTrue(AppTestSupport.waitFor(() -> {
            View add = today.findViewById(R.id.button_add);
            return add != null && add.isShown();
        }, 5000));
    }

    @Test
    public void mainScreenOpenedOnAnotherTabSetsThatTabUp() throws Exception {
        Class<?>[] pages = {WorldFragment.class, ShareFragment.class, MoreFragment.class};
        // Tabs 1 to 3 map to pages[tab - 1]; each pass resets to a returning user, so no welcome
        // screen opens, and builds a new activity.
        for (int tab = 1; tab <= 3; tab++) {
            AppTestSupport.returningUser();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
            // the tab is chosen before the pager has laid out its pages
            controller.get().getViewPager().setCurrentItem(tab, false);
            // The remaining lifecycle steps run only after the tab has been chosen.
            final MainActivity main = controller.start().postCreate(null).resume().visible().get();
            final Class<? extends Fragment> page = pages[tab - 1].asSubclass(Fragment.class);
            // The page name labels a failure with its tab; the condition needs the fragment, its
            // view and exactly one child in toolbar_content.
            assertTrue(page.getSimpleName(), AppTestSupport.waitFor(() -> main.getSupportFragmentManager().getFragments() != null
                    && fragmentOf(main, page) != null && fragmentOf(main, page).getView() != null
                    && ((ViewGroup) fragmentOf(main, page).getView().findViewById(R.id.toolbar_content)).getChildCount() == 1, 5000));
        }
    }

    private static void confirm(WelcomeActivity welcome, Class<? extends Fragment> page) {
        // performClick runs the confirm button's listener at once, as a tap would.
        fragmentOf(welcome, page).getView().findViewById(R.id.button_confirm).performClick();
    }
}
