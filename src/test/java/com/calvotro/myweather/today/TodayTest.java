package com.calvotro.myweather.today;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calvotro.myweather.AppTestSupport;
import com.calvotro.myweather.R;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.fragment.DetailFragment;
import com.calvotro.myweather.ui.fragment.TodayFragment;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;


import in.srain.cube.views.ptr.PtrFrameLayout;

import static com.calvotro.myweather.AppTestSupport.shownText;
import static com.calvotro.myweather.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Today tab (jobs J3, J4) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TodayTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        // the card's endless animations would otherwise keep the looper busy within one instant
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        SharedPreferenceHelper.getDefaultPreference(app).edit().putBoolean("preference_first_open", false)
                .putBoolean("preference_located_open", false)
                // format 1 keeps the card on today's forecast until it is tapped
                .putInt("preference_push_overview_formate", 1).commit();
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void unreachableServerShowsFailureAndRetryFetchesAgain() throws Exception {
        AppTestSupport.stopServer();
        MainActivity main = start("beijing", "Beijing");
        final DetailFragment page = page(main, "beijing");
        final View root = page.getView();
        // the failure leaves the page empty: the retry view instead of a spinning refresh
        assertTrue(waitFor(() -> root.findViewById(R.id.button_add) != null && root.findViewById(R.id.button_add).isShown(), 60000));
        assertFalse(((PtrFrameLayout) root.findViewById(R.id.refresh_frame)).isRefreshing());
        assertTrue(shownText(root).contains(app.getString(R.string.detail_empty_title)));

        AppTestSupport.startServer();
        root.findViewById(R.id.button_add).performClick();
        final View card = root.findViewById(R.id.main_card);
        assertTrue(waitFor(() -> card.isShown() && shownText(card).contains("~"), 60000));
    }

    private MainActivity start(String token, String name) throws Exception {
        new Presenter(app).saveLocationInfo(new LocationInfo(token, name, name, false, 1));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> AppTestSupport.fragmentOf(main, TodayFragment.class) != null
                && AppTestSupport.fragmentOf(main, TodayFragment.class).getChildFragmentManager().getFragments() != null, 5000));
        return main;
    }

    private static DetailFragment page(MainActivity main, String token) {
        TodayFragment today = AppTestSupport.fragmentOf(main, TodayFragment.class);
        for (Fragment f : today.getChildFragmentManager().getFragments()) {
            if (f instanceof DetailFragment && token.equals(((DetailFragment) f).getCityToken())) {
                return (DetailFragment) f;
            }
        }
        throw new AssertionError("no page for " + token);
    }
}
