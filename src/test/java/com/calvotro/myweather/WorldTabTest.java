/*
 * Covers MainActivity's World tab with two saved cities. setUp saves them, starts MainActivity,
 * moves its pager to the World page and waits for the list's three rows. The row test compares the
 * rows with the server's own JSON, read directly through get, and taps a city to reach its Today
 * page. The share test installs MediaProvider as the media store and routes the saved image into
 * an in-memory stream, then answers the storage permission request by hand. get and MediaProvider
 * are public so other tests can reuse them.
 */
package com.calvotro.myweather;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.fragment.TodayFragment;
import com.calvotro.myweather.ui.fragment.WorldFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

import static com.calvotro.myweather.AppTestSupport.fragmentOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: the World tab with two saved cities, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldTabTest {

    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        AppTestSupport.startServer();
        // the weather animations repeat forever: frames then run only as waitFor moves the clock
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // Beijing is saved first and Shanghai second; the row positions and the Today page index
        // asserted below match that order.
        new Presenter(app).saveLocationInfos(Arrays.asList(new LocationInfo("beijing", "北京", "Beijing", false, 0),
                new LocationInfo("shanghai", "上海", "Shanghai", false, 1)));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitFor(() -> main.getSupportFragmentManager().getFragments() != null, 3000);
        main.getViewPager().setCurrentItem(1);
        list = (ListView) fragmentOf(main, WorldFragment.class).getView().findViewById(R.id.world_list);
        // The list holds two city rows plus a third row, whose add view starts sharing in the
        // share test.
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 3, 5000));
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void rowsShowTheServersWeatherAndATapOpensThatCitysTodayPage() throws Exception {
        JSONObject ws = JSON.parseObject(get("weather?tokens=beijing,shanghai")).getJSONObject("ws");
        assertEquals("Beijing", text(0, R.id.title));
        // The expected text is the server's cur_c for that city plus a degree sign; for example,
        // 12 becomes 12°.
        assertEquals(ws.getJSONObject("beijing").getIntValue("cur_c") + "°", text(0, R.id.text_temp));
        assertEquals("Shanghai", text(1, R.id.title));
        assertEquals(ws.getJSONObject("shanghai").getIntValue("cur_c") + "°", text(1, R.id.text_temp));

        list.getChildAt(1).performClick();
        // Lets 300 ms of clock pass so the switch to the Today tab takes effect before the pager
        // positions are read.
        AppTestSupport.waitFor(() -> false, 300);
        assertEquals(0, main.getViewPager().getCurrentItem());
        // Row 1 is Shanghai, the second saved city, so Today's inner pager must show the page at
        // index 1.
        assertEquals(1, fragmentOf(main, TodayFragment.class).getViewPager().getCurrentItem());
    }

    @Test
    public void shareAsksForStorageThenSendsTheListImageWithTheCityNames() throws Exception {
        // Registering MediaProvider under the media authority gives MediaStore.insertImage a
        // numbered row URI, so the first image lands at .../1.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        // the image bytes go to this stream (closing a real file descriptor fails on this JDK)
        ByteArrayOutputStream imageBytes = new ByteArrayOutputStream();
        // Opening an output stream for that URI then yields imageBytes, which the last assertion
        // checks is not empty.
        shadowOf(main.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), imageBytes);
        list.getChildAt(2).findViewById(R.id.add).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // Robolectric shows no permission dialog, so the permission is granted in the shadow app
        // and the callback is called directly with a granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must name both saved cities in saved order, joined by a comma.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Beijing, Shanghai"));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), image);
        assertTrue(imageBytes.size() > 0);
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    public static String get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:8765/" + path).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body; an empty body makes next() throw NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /** The phone's media store as MediaStore.insertImage uses it: numbered rows. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Row number for the next insert. It starts at 1 and goes up by one per insert, so the
         * first insert returns .../1 and the second .../2.
         */
        private int next = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(next++));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // update and delete report one row changed whatever the arguments; query returns no
            // cursor.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }
}
