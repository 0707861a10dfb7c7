/*
 * Robolectric tests that drive the city screens from start to finish: adding a city by search or
 * by tag, deleting and reordering in the city editor, picking cities for a caller, and turning
 * located weather on or off. Each test starts as a returning user with the weather server running
 * and stops the server afterwards. Saved cities, cached weather, permissions and a device location
 * fix are set through Presenter, SharedPreferenceHelper and Robolectric shadows before the screens
 * are built. Every check on the screen goes through waitFor, which runs the main looper until the
 * app's asynchronous requests have shown their result. The static helpers at the end find
 * fragments, pages and views, and openAddCity, cityPage and today are also used by the contacts
 * tests.
 */
package com.calvotro.myweather;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.AddLocationActivity;
import com.calvotro.myweather.ui.activity.EditCityActivity;
import com.calvotro.myweather.ui.activity.FeedBackActivity;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.fragment.AddCityFragment;
import com.calvotro.myweather.ui.fragment.DetailFragment;
import com.calvotro.myweather.ui.fragment.TodayFragment;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    /**
     * Set again for each test by setUp. It is the same Application object that Robolectric hands
     * to every activity built in the test.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        // returningUser resets the app's static state before any activity exists. Without that
        // reset, state and event-bus listeners left by the previous test would carry over.
        app = AppTestSupport.returningUser();
    }

    @After
    public void tearDown() {
        // setUp starts the server again on the same default port for the next test, so each test
        // must stop its own.
        AppTestSupport.stopServer();
    }

    @Test
    public void searchOrTagAddsTheCityAndItsTodayPage() throws Exception {
        // setup() runs create, start and resume. The Today fragment and its pages still appear
        // later, through the looper.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddLocationActivity add = openAddCity(main);
        final View page = cityPage(add);
        final EditText search = (EditText) page.findViewById(R.id.search_edit);
        final ViewGroup important = (ViewGroup) page.findViewById(R.id.important_city).findViewById(R.id.tag_group);
        // Both the nine important-city tags and the hint only appear once the add screen finishes
        // loading. A plain assert right after setup could see an empty tag group.
        assertTrue(waitFor(() -> important.getChildCount() == 9 && page.findViewById(R.id.hint).isShown(), 5000));
        assertTrue(shownText(page.findViewById(R.id.hint)).length() > 0);
        assertTrue(search.getHint().length() > 0);

        // A partial name starts the search. The wait below expects exactly one match, which is
        // then picked as row 0.
        search.setText("shang");
        final ListView results = (ListView) page.findViewById(R.id.city_list);
        assertTrue(waitFor(() -> results.isShown() && results.getAdapter().getCount() == 1, 5000));
        shadowOf(results).performItemClick(0);
        // Picking a result finishes the add screen and saves the city as the first saved location.
        // The main screen, which is still alive, then gains its page.
        assertTrue(add.isFinishing());
        assertEquals("shanghai", new Presenter(app).getSavedLocationInfos().get(0).getToken());
        final ViewPager pager = (ViewPager) fragmentOf(main, TodayFragment.class).getView().findViewById(R.id.view_pager_detail);
        assertTrue(waitFor(() -> shownText(pager).contains("Shanghai"), 5000));

        // the nearby tags come from the added city's place; a tag adds its city as a further page
        assertTrue(waitFor(() -> new Presenter(app).getCacheWeatherInfo("shanghai") != null, 8000));
        // This add screen is built only once the city's weather is cached. That way its nearby-tag
        // group has data to fill when it loads.
        AddLocationActivity again = Robolectric.buildActivity(AddLocationActivity.class).setup().get();
        final View page2 = cityPage(again);
        final ViewGroup near = (ViewGroup) page2.findViewById(R.id.near_city).findViewById(R.id.tag_group);
        // The wait expects three nearby tags, with the added city itself as the first one.
        assertTrue(waitFor(() -> near.isShown() && near.getChildCount() == 3, 5000));
        // shownText puts " | " after every text, so stripping it leaves the tag's bare label.
        assertEquals("Shanghai", shownText(near.getChildAt(0)).replace(" | ", ""));
        ((ViewGroup) page2.findViewById(R.id.important_city).findViewById(R.id.tag_group)).getChildAt(0).performClick();
        // A tag tap finishes the screen just as a search result does. The tapped city is appended,
        // so it becomes saved location 1 and a second Today page.
        assertTrue(again.isFinishing());
        assertTrue(waitFor(() -> pager.getAdapter().getCount() == 2, 5000));
        assertEquals("beijing", new Presenter(app).getSavedLocationInfos().get(1).getToken());
    }

    @Test
    public void deleteAsksAndDropsTheCacheReorderIsKept() throws Exception {
        Presenter presenter = new Presenter(app);
        // Saves three cities with indices 0 to 2, plus a cached weather entry for the middle one.
        // Deleting that city must also drop the cache entry.
        presenter.saveLocationInfos(new ArrayList<>(Arrays.asList(new LocationInfo("beijing", "北京", "Beijing", false, 0),
                new LocationInfo("shanghai", "上海", "Shanghai", false, 1), new LocationInfo("tokyo", "東京", "Tokyo", false, 2))));
        presenter.saveWeatherInfoString("shanghai", "{\"token\":\"shanghai\"}");
        // The controller is kept so the screen can later be paused, stopped and destroyed. The
        // reordered list is read from storage only after that point.
        ActivityController<EditCityActivity> edit = Robolectric.buildActivity(EditCityActivity.class).setup();
        final DragSortListView list = (DragSortListView) edit.get().findViewById(R.id.city_list);
        // The editor lays out four children for the three saved cities, one more than the number
        // of cities.
        assertTrue(waitFor(() -> list.getChildCount() == 4, 5000));
        // Because shownText joins texts with " | ", this checks that the three names appear next
        // to each other in saved order.
        assertTrue(shownText(list).contains("Beijing | Shanghai | Tokyo"));

        // Child 2 holds Shanghai's row, as the wait below confirms. The tap goes through the
        // DragSortListView's touch handling instead of performClick on the icon.
        tap(list, list.getChildAt(2).findViewById(R.id.delete_icon));
        // The deletion is not immediate; a confirmation dialog must show first.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button removes the row and the city's cached weather.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> !shownText(list).contains("Shanghai"), 5000));
        assertNull(presenter.getCacheWeatherInfo("shanghai"));

        // the drag ends in the list's drop: Tokyo before Beijing, kept once the screen is left
        list.moveItem(1, 0);
        // After the deletion the list is beijing, tokyo. moveItem(1, 0) moves tokyo to the front,
        // and the saved order is read only after the screen is destroyed.
        edit.pause().stop().destroy();
        List<String> saved = new ArrayList<>();
        for (LocationInfo info : presenter.getSavedLocationInfos()) {
            saved.add(info.getToken());
        }
        // The expected order is tokyo, beijing: position 1 was moved to position 0.
        assertEquals(Arrays.asList("tokyo", "beijing"), saved);
        // A fresh editor must show the order that was saved, not just the order held in the old
        // screen.
        final DragSortListView again = (DragSortListView) Robolectric.buildActivity(EditCityActivity.class).setup().get().findViewById(R.id.city_list);
        assertTrue(waitFor(() -> shownText(again).contains("Tokyo | Beijing"), 5000));
    }

    @Test
    public void pickingCitiesReturnsTheirTokens() throws Exception {
        // The same three saved cities. The Arg_Mode extra switches the editor into picking mode.
        new Presenter(app).saveLocationInfos(new ArrayList<>(Arrays.asList(new LocationInfo("beijing", "北京", "Beijing", false, 0),
                new LocationInfo("shanghai", "上海", "Shanghai", false, 1), new LocationInfo("tokyo", "東京", "Tokyo", false, 2))));
        // one city (push city, single-city widget): the current one is marked, a tap returns the tapped one
        EditCityActivity one = Robolectric.buildActivity(EditCityActivity.class, new Intent(app, EditCityActivity.class)
                .putExtra("Arg_Mode", 1).putExtra("Arg_Tokens", new String[]{"beijing"})).setup().get();
        // In picking mode the list has exactly one row per saved city: three rows here, not four.
        final ListView list = (ListView) one.findViewById(R.id.city_list);
        assertTrue(waitFor(() -> list.getChildCount() == 3, 5000));
        // Row 0 is checked because "beijing" was passed in Arg_Tokens as the current pick.
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox_checked)).isChecked());
        // In single mode a tap on row 1 finishes at once, with no confirm step.
        shadowOf(list).performItemClick(1);
        assertTrue(one.isFinishing());
        // The result is a one-element array holding the tapped city's token.
        assertArrayEquals(new String[]{"shanghai"}, shadowOf(one).getResultIntent().getStringArrayExtra("Arg_Result"));

        // several (list widget): taps toggle rows, the toolbar's confirm returns the chosen ones
        EditCityActivity several = Robolectric.buildActivity(EditCityActivity.class, new Intent(app, EditCityActivity.class)
                .putExtra("Arg_Mode", 2).putExtra("Arg_Tokens", new String[]{"beijing", "shanghai"})).setup().get();
        // Mode 2 starts with beijing and shanghai already chosen.
        final ListView rows = (ListView) several.findViewById(R.id.city_list);
        final Toolbar toolbar = (Toolbar) several.findViewById(R.id.toolbar);
        // The toolbar's confirm item appears later than the rows, so the wait covers both.
        assertTrue(waitFor(() -> rows.getChildCount() == 3 && withText(toolbar, several.getString(R.string.confirm)) != null, 5000));
        // the list wraps each row in its drag frame; the finger lands on the row inside
        ((ViewGroup) rows.getChildAt(2)).getChildAt(0).performClick();
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        // Worked example: the chosen set starts as beijing and shanghai. Tapping row 2 adds tokyo
        // and tapping row 0 removes beijing. Confirm returns shanghai and tokyo, in list order.
        withText(toolbar, several.getString(R.string.confirm)).performClick();
        assertTrue(several.isFinishing());
        assertArrayEquals(new String[]{"shanghai", "tokyo"}, shadowOf(several).getResultIntent().getStringArrayExtra("Arg_Result"));
    }

    @Test
    public void pickingSeveralStillConfirmsAfterTheScreenTurns() throws Exception {
        new Presenter(app).saveLocationInfos(new ArrayList<>(Arrays.asList(new LocationInfo("beijing", "北京", "Beijing", false, 0),
                new LocationInfo("tokyo", "東京", "Tokyo", false, 1))));
        // The same intent is used for both instances, so the recreated editor receives the same
        // mode and tokens.
        Intent intent = new Intent(app, EditCityActivity.class).putExtra("Arg_Mode", 2).putExtra("Arg_Tokens", new String[]{"beijing"});
        ActivityController<EditCityActivity> before = Robolectric.buildActivity(EditCityActivity.class, intent).setup();
        Bundle state = new Bundle();
        // Saving state before destroying the screen is what Android does on rotation.
        before.saveInstanceState(state).pause().stop().destroy();

        // setup(state) hands the bundle to onCreate, as happens when the screen is recreated after
        // turning.
        EditCityActivity turned = Robolectric.buildActivity(EditCityActivity.class, intent).setup(state).get();
        final Toolbar toolbar = (Toolbar) turned.findViewById(R.id.toolbar);
        final ListView rows = (ListView) turned.findViewById(R.id.city_list);
        assertTrue(waitFor(() -> rows.getChildCount() == 2 && withText(toolbar, turned.getString(R.string.confirm)) != null, 5000));
        // Exactly one fragment must exist after restore: the one restored from the bundle, with no
        // second copy added by onCreate.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
        ((ViewGroup) rows.getChildAt(1)).getChildAt(0).performClick();
        // Worked example: beijing is preselected and tapping row 1 adds tokyo, so confirm returns
        // beijing and tokyo.
        withText(toolbar, turned.getString(R.string.confirm)).performClick();
        assertArrayEquals(new String[]{"beijing", "tokyo"}, shadowOf(turned).getResultIntent().getStringArrayExtra("Arg_Result"));
    }

    @Test
    public void switchingLocationOnAddsTheLocatedPageForTheDevicesFix() throws Exception {
        // The permissions are granted before any screen exists, so turning the switch on raises no
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        giveShanghaiFix(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Today fragment is taken from the main screen now. The main screen stays alive while
        // the editor is open, and its pages are checked after the editor closes.
        final TodayFragment today = today(main);

        ActivityController<EditCityActivity> edit = Robolectric.buildActivity(EditCityActivity.class).setup();
        final ListView list = (ListView) edit.get().findViewById(R.id.city_list);
        // With no saved cities the editor lays out a single row, which carries the located switch.
        assertTrue(waitFor(() -> list.getChildCount() == 1, 5000));
        list.getChildAt(0).findViewById(R.id.located).performClick();
        // With the permission already granted, the click stores the located setting immediately.
        assertTrue(SharedPreferenceHelper.isLocated(app));
        // Only after the editor is destroyed does the test wait for the main screen's located
        // page.
        edit.pause().stop().destroy();
        // The page must exist, have a view and show the city that matches the fix set by
        // giveShanghaiFix. The limit is 8 seconds because this waits on a lookup plus a weather
        // request.
        assertTrue(waitFor(() -> locatedPage(today) != null && shownText(locatedPage(today).getView()).contains("Shanghai"), 8000));
        // The resolved city is stored as the located token.
        assertEquals("shanghai", new Presenter(app).getLocatedToken());
    }

    @Test
    public void deniedLocationPermissionShowsLocateFailedOnTheLocatedPage() throws Exception {
        // Location is marked on and a located city is stored, but no location permission has been
        // granted.
        SharedPreferenceHelper.setIsLocated(app, true);
        // This is the stored form of the located city: its token, names, located set to true and
        // index -1.
        SharedPreferenceHelper.getDefaultPreference(app).edit().putString("preference_located_info",
                "{\"token\":\"beijing\",\"name\":\"北京\",\"nameEn\":\"Beijing\",\"located\":true,\"index\":-1}").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TodayFragment today = today(main);
        final String failed = main.getString(R.string.detail_locate_fail);
        // Without the permission, the located page shows the locate-failed text instead of
        // weather.
        assertTrue(waitFor(() -> locatedPage(today) != null && shownText(locatedPage(today).getView()).contains(failed), 8000));

        // the edit screen's switch asks again; denied, it goes back off with a hint
        EditCityActivity edit = Robolectric.buildActivity(EditCityActivity.class).setup().get();
        final ListView list = (ListView) edit.findViewById(R.id.city_list);
        assertTrue(waitFor(() -> list.getChildCount() > 0, 5000));
        SwitchCompat located = (SwitchCompat) list.getChildAt(0).findViewById(R.id.located);
        // The switch starts checked because it reads the stored setting.
        assertTrue(located.isChecked());
        // The switch is clicked twice, off and then on again; the click that turns it on produces
        // the permission request read below.
        located.performClick();
        located.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(edit).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Both requested permissions are answered with a denial.
        edit.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(located.isChecked());
        assertFalse(SharedPreferenceHelper.isLocated(app));
        // After the denial the switch, the stored setting and a hint toast must all agree.
        assertEquals(edit.getString(R.string.confirm_permission_to_locate), ShadowToast.getTextOfLatestToast());
    }

    /** The device's position, in Shanghai, as Android's location manager gives it. */
    static void giveShanghaiFix(Context app) {
        // The fix is built as a GPS reading because that is the provider enabled below.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        // The timestamp is the current time, taken when the test runs.
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and given this fix as its last known location. Asking the
        // location manager for the last GPS location then returns this fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The Today tab, once the main screen has added its fragments. */
    static TodayFragment today(MainActivity main) throws Exception {
        // The support fragment manager's list can be null before any fragment is added, so it is
        // null-checked before fragmentOf iterates it.
        assertTrue(waitFor(() -> main.getSupportFragmentManager().getFragments() != null
                && fragmentOf(main, TodayFragment.class) != null, 5000));
        return fragmentOf(main, TodayFragment.class);
    }

    /**
     * Returns the first child page of Today that is located and already has a view. It returns
     * null while Today or its child fragment manager has no pages yet, so waitFor can poll it
     * safely.
     */
    static DetailFragment locatedPage(TodayFragment today) {
        if (today == null || today.getChildFragmentManager().getFragments() == null) {
            return null;
        }
        for (Fragment page : today.getChildFragmentManager().getFragments()) {
            if (page instanceof DetailFragment && ((DetailFragment) page).isLocated() && page.getView() != null) {
                return (DetailFragment) page;
            }
        }
        return null;
    }

    /** The shown view under the given one that carries this text. */
    static View withText(View view, String text) {
        // The match is on the full text, and the search is depth-first, so the first view found in
        // layout order wins.
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap on the view, given to the list that owns the gesture. */
    static void tap(View list, View target) {
        // getLocationOnScreen gives window coordinates, while dispatchTouchEvent expects
        // coordinates relative to the list.
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        int[] listAt = new int[2];
        list.getLocationOnScreen(listAt);
        // Worked example: a 40×40 target at screen position (100, 500) is tapped at (120, 520).
        // With the list at (0, 200), the offset turns this into (120, 320) inside the list.
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // DOWN and then UP at the same point and time reach the list as a single tap.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            event.offsetLocation(-listAt[0], -listAt[1]);
            list.dispatchTouchEvent(event);
            // Each obtained event goes back to the pool once it has been dispatched.
            event.recycle();
        }
    }

    @Test
    public void searchingWhileTheWeatherLoadsLeavesTheWeatherToArrive() throws Exception {
        // Only Beijing is saved. It is the city whose weather must still arrive although a search
        // runs at the same time.
        final Presenter presenter = new Presenter(app);
        presenter.saveLocationInfos(new ArrayList<>(Arrays.asList(new LocationInfo("beijing", "北京", "Beijing", false, 0))));
        AddLocationActivity add = Robolectric.buildActivity(AddLocationActivity.class).setup().get();
        final View page = cityPage(add);
        // a refresh of the Today pages is under way when the user types
        presenter.requestWeatherInfos("");
        ((EditText) page.findViewById(R.id.search_edit)).setText("tok");
        // Both must come true within the limit: the refreshed weather for beijing is cached, and
        // the search results list Tokyo.
        assertTrue(waitFor(() -> presenter.getCacheWeatherInfo("beijing") != null
                && shownText(page.findViewById(R.id.city_list)).contains("Tokyo"), 8000));
    }

    @Test
    public void emptySearchOffersReportAndClearingBringsSuggestionsBack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddLocationActivity add = openAddCity(main);
        final View page = cityPage(add);
        EditText search = (EditText) page.findViewById(R.id.search_edit);
        // A name with no match shows the empty view, which carries the report button.
        search.setText("Atlantis");
        assertTrue(waitFor(() -> page.findViewById(R.id.empty_view).isShown(), 5000));
        page.findViewById(R.id.report_button).performClick();
        // The report button starts the feedback screen. Robolectric records the intent without
        // opening the screen.
        assertEquals(FeedBackActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        // These checks run without waitFor. Clearing the text must restore the suggestions and
        // hide the results and the empty view in the same call.
        search.setText("");
        assertTrue(page.findViewById(R.id.important_list).isShown());
        assertFalse(page.findViewById(R.id.empty_view).isShown());
        assertFalse(page.findViewById(R.id.city_list).isShown());
    }

    /**
     * Used by both test classes to enter the add screen the way a user does, through Today's add
     * button.
     */
    static AddLocationActivity openAddCity(MainActivity main) throws Exception {
        final View today = today(main).getView();
        // The add button is null or hidden until the Today page has loaded, so the test waits for
        // it before clicking.
        assertTrue(waitFor(() -> {
            View add = today.findViewById(R.id.button_add);
            return add != null && add.isShown();
        }, 5000));
        today.findViewById(R.id.button_add).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddLocationActivity.class.getName(), intent.getComponent().getClassName());
        // The add screen is built from the intent the main screen recorded, so any extras that
        // intent carries reach it.
        return Robolectric.buildActivity(AddLocationActivity.class, intent).setup().get();
    }

    /** The city tab of the add screen, once its fragments are added. */
    static View cityPage(AddLocationActivity add) throws Exception {
        // Fragments are added after setup returns, so the city fragment is polled for until it
        // appears.
        assertTrue(waitFor(() -> add.getSupportFragmentManager().getFragments() != null
                && fragmentOf(add, AddCityFragment.class) != null, 5000));
        return fragmentOf(add, AddCityFragment.class).getView();
    }
}
