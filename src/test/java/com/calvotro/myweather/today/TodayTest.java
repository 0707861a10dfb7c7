package com.calvotro.myweather.today;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.calvotro.myweather.AppTestSupport;
import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.models.WeatherInfo;
import com.calvotro.myweather.net.NetController;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static com.calvotro.myweather.AppTestSupport.shownText;
import static com.calvotro.myweather.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Today tab (jobs J3, J4) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TodayTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // the card's endless animations would otherwise keep the looper busy within one instant
        ShadowChoreographer.setPaused(true);
        // singletons kept from an earlier test in this sandbox
        Object net = field(Class.forName(NetController.class.getName() + "$ControllerHolder"), "instance").get(null);
        field(NetController.class, "context").set(net, null);
        field(NetController.class, "weatherRequestInProgress").set(null, false);
        field(SharedPreferenceHelper.class, "preferencesInitialized").set(null, false);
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
        assertTrue(waitFor(() -> shownText(root).contains(app.getString(R.string.detail_refresh_failed)), 60000));
        assertFalse(((PtrFrameLayout) root.findViewById(R.id.refresh_frame)).isRefreshing());
        View retry = root.findViewById(R.id.button_add);
        assertTrue(waitFor(() -> root.findViewById(R.id.button_add) != null && root.findViewById(R.id.button_add).isShown(), 3000));
        assertTrue(shownText(root).contains(app.getString(R.string.detail_empty_title)));

        AppTestSupport.startServer();
        root.findViewById(R.id.button_add).performClick();
        final View card = root.findViewById(R.id.main_card);
        assertTrue(waitFor(() -> card.isShown() && shownText(card).contains("~"), 60000));
    }

    @Test
    public void shareFromSecondCityAsksStorageThenSendsItsTimeline() throws Exception {
        new Presenter(RuntimeEnvironment.getApplication()).saveLocationInfo(new LocationInfo("beijing", "北京", "Beijing", false, 0));
        MainActivity main = start("shanghai", "Shanghai");
        TodayFragment today = AppTestSupport.fragmentOf(main, TodayFragment.class);
        today.getViewPager().setCurrentItem(1, false);
        waitFor(() -> false, 300);
        final DetailFragment page = page(main, "shanghai");
        final View card = page.getView().findViewById(R.id.main_card);
        assertTrue(waitFor(() -> shownText(card).contains("~"), 60000));

        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Toolbar toolbar = (Toolbar) page.getView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        assertTrue(text, text.startsWith("Shanghai @ " + day));
        WeatherInfo info = new Presenter(app).getCacheWeatherInfo("shanghai");
        assertTrue(text, text.contains(FormateHelper.getWeatherTextByCode(app, info.getFuture().get(0).getCode())));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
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

    /** Stands in for the phone's media store, which the share image is written to. */
    public static class MediaProvider extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri u) { return "image/jpeg"; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return android.content.ContentUris.withAppendedId(u, 1); }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 1; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 1; }
        @Override public android.os.ParcelFileDescriptor openFile(android.net.Uri u, String mode) throws java.io.FileNotFoundException {
            try {
                java.io.File f = java.io.File.createTempFile("share", ".jpg");
                f.deleteOnExit();
                return android.os.ParcelFileDescriptor.open(f, android.os.ParcelFileDescriptor.parseMode(mode));
            } catch (java.io.IOException e) {
                throw new java.io.FileNotFoundException(e.getMessage());
            }
        }
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
