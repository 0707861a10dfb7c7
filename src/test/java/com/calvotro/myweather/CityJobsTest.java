package com.calvotro.myweather;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.net.NetController;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.AddLocationActivity;
import com.calvotro.myweather.ui.activity.EditCityActivity;
import com.calvotro.myweather.ui.activity.FeedBackActivity;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.fragment.AddCityFragment;
import com.calvotro.myweather.ui.fragment.TodayFragment;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.calvotro.myweather.AppTestSupport.fragmentOf;
import static com.calvotro.myweather.AppTestSupport.shownText;
import static com.calvotro.myweather.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityJobsTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        resetStatics(app);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** The singletons keep the first test's application and flags in the shared sandbox. */
    static void resetStatics(Application app) throws Exception {
        SharedPreferenceHelper.initPreferences(app);
        SharedPreferenceHelper.isFirstOpen(app);
        NetController net = NetController.getInstance(app);
        net.setContext(app);
        net.setPresenter(new Presenter(app));
        Field inProgress = NetController.class.getDeclaredField("weatherRequestInProgress");
        inProgress.setAccessible(true);
        inProgress.setBoolean(null, false);
    }

    @Test
    public void emptySearchOffersReportAndClearingBringsSuggestionsBack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddLocationActivity add = openAddCity(main);
        final View page = fragmentOf(add, AddCityFragment.class).getView();
        EditText search = (EditText) page.findViewById(R.id.search_edit);
        search.setText("Atlantis");
        assertTrue(waitFor(() -> page.findViewById(R.id.empty_view).isShown(), 5000));
        page.findViewById(R.id.report_button).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        search.setText("");
        assertTrue(page.findViewById(R.id.important_list).isShown());
        assertFalse(page.findViewById(R.id.empty_view).isShown());
        assertFalse(page.findViewById(R.id.city_list).isShown());
    }

    static AddLocationActivity openAddCity(MainActivity main) throws Exception {
        final View today = fragmentOf(main, TodayFragment.class).getView();
        assertTrue(waitFor(() -> {
            View add = today.findViewById(R.id.button_add);
            return add != null && add.isShown();
        }, 5000));
        today.findViewById(R.id.button_add).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddLocationActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddLocationActivity.class, intent).setup().get();
    }
}
