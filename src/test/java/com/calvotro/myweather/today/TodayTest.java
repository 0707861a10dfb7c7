/*
 * Exercises the Today tab's city pages against the local server. It covers the failure and retry
 * path, the card's today and now forms under the overview format settings, reuse of timeline rows,
 * a hidden ad, the alarm row's link and sharing. Each test saves one city through start, which
 * calls open to build MainActivity and wait for TodayFragment's child pages; page then finds the
 * DetailFragment for a city token. chooseOverviewFormat changes the format the way Settings does.
 * tearDown stops the server, also in the test that stops it first.
 */
package com.calvotro.myweather.today;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.calvotro.myweather.AppTestSupport;
import com.calvotro.myweather.R;
import com.calvotro.myweather.WorldTabTest;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.models.EventBusMessageSetOverviewFormat;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.models.WeatherInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.FeedBackActivity;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.adapter.MainTimeLineListAdapter;
import com.calvotro.myweather.ui.fragment.DetailFragment;
import com.calvotro.myweather.ui.fragment.TodayFragment;
import com.calvotro.myweather.ui.views.WeatherAnimView;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;


import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrFrameLayout;

import static com.calvotro.myweather.AppTestSupport.shownText;
import static com.calvotro.myweather.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Today tab (jobs J3, J4) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TodayTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.returningUser();
        // format 1 keeps the card on today's forecast until it is tapped
        SharedPreferenceHelper.getDefaultPreference(app).edit().putInt("preference_push_overview_formate", 1).commit();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void unreachableServerShowsFailureAndRetryFetchesAgain() throws Exception {
        // The server is stopped before the activity starts, so the page's first fetch fails.
        AppTestSupport.stopServer();
        MainActivity main = start("beijing", "Beijing");
        final DetailFragment page = page(main, "beijing");
        final View root = page.getView();
        // the failure leaves the page empty: the retry view instead of a spinning refresh
        assertTrue(waitFor(() -> root.findViewById(R.id.button_add) != null && root.findViewById(R.id.button_add).isShown(), 60000));
        assertFalse(((PtrFrameLayout) root.findViewById(R.id.refresh_frame)).isRefreshing());
        assertTrue(shownText(root).contains(app.getString(R.string.detail_empty_title)));
        // the card has no weather yet when Settings turns the overview to automatic
        chooseOverviewFormat(0);
        // 11 s is longer than the automatic format's 5 s delay plus one 5 s round, so at least one
        // turn of the card fires while it has no weather; the test only needs to keep running
        // through it.
        waitFor(() -> false, 11000);
        // Format 1 again, so the card stays on today's forecast once the weather arrives.
        chooseOverviewFormat(1);

        AppTestSupport.startServer();
        // With the server running again, the retry view's button must start a new fetch that fills
        // the card.
        root.findViewById(R.id.button_add).performClick();
        final View card = root.findViewById(R.id.main_card);
        // The today form shows a low~high range and the now form does not (the card-turning test
        // checks this), so "~" marks today's forecast as shown.
        assertTrue(waitFor(() -> card.isShown() && shownText(card).contains("~"), 60000));
    }

    @Test
    public void savedCityPageShowsTheServersWeather() throws Exception {
        JSONObject today = JSON.parseObject(WorldTabTest.get("weather?tokens=beijing")).getJSONObject("ws")
                .getJSONObject("beijing").getJSONArray("future").getJSONObject(0);
        MainActivity main = start("beijing", "Beijing");
        final View card = page(main, "beijing").getView().findViewById(R.id.main_card);
        assertTrue(waitFor(() -> card.isShown() && shownText(card).contains("~"), 60000));
        String text = shownText(card);
        // For example, low_c 3 and high_c 10 must appear as "3°~10°"; the message argument prints
        // the card's text on failure.
        assertTrue(text, text.contains(today.getIntValue("low_c") + "°~" + today.getIntValue("high_c") + "°"));
        // FormateHelper turns the entry's weather code into the text the card should show.
        assertTrue(text, text.contains(FormateHelper.getWeatherTextByCode(app, today.getIntValue("code"))));
    }

    @Test
    public void tappingTheCardTurnsItBetweenTodayAndNow() throws Exception {
        JSONObject info = JSON.parseObject(WorldTabTest.get("weather?tokens=beijing")).getJSONObject("ws")
                .getJSONObject("beijing");
        MainActivity main = start("beijing", "Beijing");
        final View card = page(main, "beijing").getView().findViewById(R.id.main_card);
        assertTrue(waitFor(() -> card.isShown() && shownText(card).contains("~"), 60000));
        assertTrue(shownText(card).contains(app.getString(R.string.today) + " · "));

        // The card's first child is the view that toggles between today and now on a tap.
        View todayView = ((ViewGroup) card).getChildAt(0);
        todayView.performClick();
        String now = shownText(card);
        assertTrue(now, now.contains(app.getString(R.string.current) + " · "));
        // The now form shows the server's cur_c followed by "° | " and no range.
        assertTrue(now, now.contains(info.getIntValue("cur_c") + "° | "));
        assertFalse(now, now.contains("~"));

        todayView.performClick();
        assertTrue(shownText(card).contains(app.getString(R.string.today) + " · "));
    }

    @Test
    public void pinnedThenAutomaticFormatAlternatesTheCardAgain() throws Exception {
        // Format 0 is set before MainActivity starts, then set to 1 and back to 0 once the weather
        // has loaded.
        SharedPreferenceHelper.setOverviewFormat(app, 0);
        MainActivity main = start("beijing", "Beijing");
        final View card = page(main, "beijing").getView().findViewById(R.id.main_card);
        assertTrue(waitFor(() -> card.isShown() && shownText(card).contains("~"), 60000));
        chooseOverviewFormat(1);
        chooseOverviewFormat(0);
        // the card turns to now after its 5 s delay and one 5 s round
        assertTrue(waitFor(() -> shownText(card).contains(app.getString(R.string.current) + " · "), 15000));
    }

    @Test
    public void recycledTimelineRowsShowOnlyTheirOwnItem() throws Exception {
        MainActivity main = start("beijing", "Beijing");
        ListView list = (ListView) page(main, "beijing").getView().findViewById(R.id.timeline_list);
        // This picture is served by the local server and loaded through ImageLoader for the Linked
        // row.
        String picture = "http://127.0.0.1:8765/img/3366cc.png?w=40&h=20";
        WeatherInfo info = JSON.parseObject("{\"token\":\"beijing\",\"timezone\":\"Asia/Shanghai\",\"timeline\":["
                + "{\"type\":1,\"priority\":9,\"code\":1,\"title\":\"Top\"},"
                + "{\"type\":1,\"priority\":0,\"code\":1,\"title\":\"Plain\"},"
                + "{\"type\":1,\"priority\":0,\"code\":1,\"title\":\"Linked\",\"link\":\"http://127.0.0.1:8765/alarm?token=hotan&lang=0\","
                + "\"pic\":{\"url\":\"" + picture + "\",\"width\":40,\"height\":20}}]}", WeatherInfo.class);
        // The adapter is built directly from three rows: Top with priority 9, then Plain and
        // Linked with priority 0. Only Linked has a link and a picture.
        MainTimeLineListAdapter adapter = new MainTimeLineListAdapter(main, Presenter.getTimeLineData(app, info));
        // a top-priority row and a plain one have different inner layouts
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));

        // the linked row's view, reused for the plain row while its picture still loads
        View row = adapter.getView(2, null, list);
        // Row 2's view is passed back as the convertView for row 1, as the list does when it
        // recycles a row of the same type.
        adapter.getView(1, row, list);
        row.findViewById(R.id.content).performClick();
        // Plain has no link, so a tap on the recycled row must start no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Waits until Linked's picture, requested by the first bind, is in the memory cache, whose
        // keys begin with the URL.
        assertTrue(waitFor(() -> {
            for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
                if (key.startsWith(picture)) {
                    return true;
                }
            }
            return false;
        }, 5000));
        // A further 200 ms of clock lets any callback of that finished load run.
        waitFor(() -> false, 200);
        ImageView image = (ImageView) row.findViewById(R.id.image_pic);
        // The late picture must not land in the row now showing Plain, and no click listener of
        // Linked may remain there.
        assertNull(image.getDrawable());
        assertFalse(image.hasOnClickListeners());
    }

    @Test
    public void aHiddenAdStaysHiddenAfterTheNextLoad() throws Exception {
        MainActivity main = start("beijing", "Beijing");
        final ListView list = (ListView) page(main, "beijing").getView().findViewById(R.id.timeline_list);
        // A count above 5 is taken as the server's timeline having loaded.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 5, 60000));
        int ad = adPosition(list);
        assertTrue(ad >= 0);
        // The hide control is clicked on a fresh view of the ad row; the adapter must drop the row
        // at once.
        list.getAdapter().getView(ad, null, list).findViewById(R.id.text_hide).performClick();
        assertEquals(-1, adPosition(list));

        // A second MainActivity loads the same city again; the ad must still be missing, so the
        // hiding outlives the first activity.
        MainActivity again = open();
        final ListView list2 = (ListView) page(again, "beijing").getView().findViewById(R.id.timeline_list);
        assertTrue(waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() > 5, 60000));
        assertEquals(-1, adPosition(list2));
    }

    @Test
    public void tappingTheAlarmRowOpensItsPageInFeedBack() throws Exception {
        // Hotan's air is bad every day, so its timeline has an alarm row
        MainActivity main = start("hotan", "Hotan");
        final ListView list = (ListView) page(main, "hotan").getView().findViewById(R.id.timeline_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 5, 60000));
        View alarm = null;
        // Stops at the first row showing both the alert title and its text.
        for (int i = 0; i < list.getAdapter().getCount() && alarm == null; i++) {
            View row = list.getAdapter().getView(i, null, list);
            alarm = shownText(row).contains("Weather alert | ") && shownText(row).contains("Take care when going out") ? row : null;
        }
        alarm.findViewById(R.id.content).performClick();

        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        // The link arrives as the PARAM_LINK extra and is fetched again from the server to check
        // the page it opens.
        String link = feedback.getStringExtra("PARAM_LINK");
        assertEquals("http://127.0.0.1:8765/alarm?token=hotan&lang=0", link);
        String html = WorldTabTest.get(link.substring("http://127.0.0.1:8765/".length()));
        assertTrue(html, html.contains("<h3>Weather alert</h3><p>Take care when going out</p>"));
    }

    @Test
    public void shareSendsTheTimelineImageWithCityDateAndWeather() throws Exception {
        Robolectric.buildContentProvider(WorldTabTest.MediaProvider.class).create(MediaStore.AUTHORITY);
        ByteArrayOutputStream imageBytes = new ByteArrayOutputStream();
        // MediaProvider gives the first image insert row 1, so the shared picture's bytes go to
        // imageBytes.
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), imageBytes);
        MainActivity main = start("beijing", "Beijing");
        final View root = page(main, "beijing").getView();
        // Sharing waits for the weather, so the shared text includes the forecast range checked
        // below.
        assertTrue(waitFor(() -> shownText(root.findViewById(R.id.main_card)).contains("~"), 60000));

        ((Toolbar) root.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        // performIdentifierAction runs the share item's handler as a tap would, and that handler
        // asks for storage permission first.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // The permission is granted in the shadow app and the callback is then called directly,
        // since Robolectric shows no permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text begins with the city name, " @ " and today's date as yyyy-MM-dd from the device
        // clock.
        assertTrue(text, text.startsWith("Beijing @ " + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertTrue(text, text.contains("~"));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(imageBytes.size() > 0);
    }

    @Test
    public void starAnimationInAThinCardViewBuildsItsStars() {
        // the card's smaller form lays its animation view out 320 x 34 px
        WeatherAnimView anim = new WeatherAnimView(app);
        // The view is laid out directly, without a parent, so it has its size before the animation
        // type is set.
        anim.layout(0, 0, 320, 34);
        // Choosing type 4 and unpausing must add the child views counted below; the failure
        // message is the count.
        anim.setAnimType(4).setAnimPaused(false);
        // the big star, the shooting star and 5 to 8 dots
        assertTrue(String.valueOf(anim.getChildCount()), anim.getChildCount() >= 7 && anim.getChildCount() <= 10);
    }

    /** What the Settings row does when a format is picked. */
    private void chooseOverviewFormat(int format) {
        // The preference is written before the event is posted, so any subscriber that reads it
        // sees the new format.
        SharedPreferenceHelper.setOverviewFormat(app, format);
        EventBus.getDefault().post(new EventBusMessageSetOverviewFormat(format));
    }

    /** The row of the timeline's ad, the one with an ad picture; -1 without one. */
    private static int adPosition(ListView list) {
        // Builds a fresh view for each position rather than reading the list's children, so rows
        // off screen count too; the first match is returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getView(i, null, list).findViewById(R.id.image_ad) != null) {
                return i;
            }
        }
        return -1;
    }

    private MainActivity start(String token, String name) throws Exception {
        // The city is saved before MainActivity is built, so page can look for a DetailFragment
        // with this token.
        new Presenter(app).saveLocationInfo(new LocationInfo(token, name, name, false, 1));
        return open();
    }

    private MainActivity open() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until TodayFragment exists and its child fragment list is not null, since page
        // iterates that list.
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
        // A missing page fails the test with the token in the message.
        throw new AssertionError("no page for " + token);
    }
}
