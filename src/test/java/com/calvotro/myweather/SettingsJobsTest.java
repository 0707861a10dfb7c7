/*
 * Drives the settings screen through Robolectric and checks that each choice reaches the rest of
 * the app: the temperature unit, the language, the update check, the location switch, the module
 * list and the feedback page. Each test starts from a returning user with Beijing saved as a city.
 * Tests that need the main screen call startMain first, and openSettings then enters settings
 * through the More tab; otherwise it builds SettingActivity on its own. Rows are reached by
 * building the list adapter's view at a fixed position and clicking it, so the row constants must
 * match the adapter's order. The server is stopped after each test.
 */
package com.calvotro.myweather;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calvotro.myweather.config.CommonApi;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.FeedBackActivity;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.activity.SettingActivity;
import com.calvotro.myweather.ui.activity.SettingModuleActivity;
import com.calvotro.myweather.ui.fragment.MoreFragment;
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

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Scanner;

import static com.calvotro.myweather.AppTestSupport.shownText;
import static com.calvotro.myweather.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (J12), module settings (J13) and feedback (J14), followed from the More tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    // rows of SettingActivity's list
    private static final int ROW_IS_CELSIUS = 3;
    /**
     * These are adapter positions, not visible children: clickRow builds the row view itself, so a
     * row that would be off screen can still be clicked.
     */
    private static final int ROW_LOCATION = 7;
    private static final int ROW_MODULE = 9;
    private static final int ROW_LANGUAGE = 16;
    private static final int ROW_FEEDBACK = 20;
    private static final int ROW_VERSION = 21;

    private Application app;
    /**
     * Stays null unless startMain runs, and openSettings picks its path on that.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.returningUser();
        // Saved at index 0 under the token that the tests later read the cache and the feedback
        // address with.
        new Presenter(app).saveLocationInfo(new LocationInfo("beijing", "Beijing", "Beijing", false, 0));
    }

    private void startMain() throws Exception {
        // setup() runs create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait gives the pager up to 5 s to hold at least four fragments, since the tests look
        // fragments up by class.
        assertTrue(waitFor(() -> main.getSupportFragmentManager().getFragments() != null
                && main.getSupportFragmentManager().getFragments().size() >= 4, 5000));
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer();
    }

    @Test
    public void unitChangeReachesTheTodayPage() throws Exception {
        startMain();
        final View today = AppTestSupport.fragmentOf(main, TodayFragment.class).getView();
        // The cached weather and the city name must both be present before the current
        // temperatures are read, or getCacheWeatherInfo would return null below.
        assertTrue(waitFor(() -> new Presenter(app).getCacheWeatherInfo("beijing") != null
                && shownText(today).contains("Beijing"), 8000));
        final int curC = new Presenter(app).getCacheWeatherInfo("beijing").getCur_c();
        final int curF = new Presenter(app).getCacheWeatherInfo("beijing").getCur_f();
        // The leading space keeps a value from matching inside a longer number: with curC 5, " 5°"
        // does not match "15°".
        assertTrue(shownText(today).contains(" " + curC + "°"));

        ActivityController<SettingActivity> setting = openSettings();
        clickRow(setting.get(), ROW_IS_CELSIUS);
        // Item 1 of the unit dialog turns Celsius off, as the next assertion checks through
        // isCelsius.
        chooseItem(1);
        assertFalse(SharedPreferenceHelper.isCelsius(app));
        // Closing settings hands control back to the main screen, and the Today page must then
        // show the Fahrenheit value within 8 s.
        setting.pause().stop().destroy();
        assertTrue(shownText(today), waitFor(() -> shownText(today).contains(" " + curF + "°"), 8000));
    }

    @Test
    public void languageChangeRestartsTheAppInIt() throws Exception {
        startMain();
        ActivityController<SettingActivity> setting = openSettings();
        clickRow(setting.get(), ROW_LANGUAGE);
        // Choosing item 1 must store language type 1, finish settings and report RESULT_OK.
        chooseItem(1);
        assertTrue(setting.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting.get()).getResultCode());
        assertEquals(1, SharedPreferenceHelper.getLanguageType(app));

        // MainActivity recreates itself on this result (Robolectric's recreate fails under the paused
        // choreographer), so the screen is built again as recreate builds it
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Language type 1 shows up as Simplified Chinese in the rebuilt activity's configuration.
        assertEquals(Locale.SIMPLIFIED_CHINESE, restarted.getResources().getConfiguration().locale);
        // the requests and the presenter's texts follow it too
        assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().locale);
        assertTrue(waitFor(() -> AppTestSupport.fragmentOf(restarted, TodayFragment.class) != null, 5000));
        String tabs = shownText(AppTestSupport.fragmentOf(restarted, TodayFragment.class).getView().findViewById(R.id.tabbar));
        // The tab bar's labels must come out in the new language, while the check expects the
        // WORLD label unchanged.
        assertTrue(tabs, tabs.startsWith("今天 | ") && tabs.contains(" | 世界 | WORLD | 分享 | 发送天气 | 更多 | "));
        // Page 3 is the More tab; the move is made without animation.
        restarted.getViewPager().setCurrentItem(3, false);
        assertEquals("设置", ((TextView) AppTestSupport.fragmentOf(restarted, MoreFragment.class).getView().findViewById(R.id.button_setting)).getText().toString());
    }

    @Test
    public void updateCheckShowsTheDialogOrItsFailure() throws Exception {
        // main is null in this test, so openSettings builds SettingActivity on its own.
        SettingActivity setting = openSettings().get();
        clickRow(setting, ROW_VERSION);
        // The dialog may appear only after the version row's check finishes, hence the wait of up
        // to 5 s.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shownText(dialog.getWindow().getDecorView()), shownText(dialog.getWindow().getDecorView())
                .contains(setting.getString(R.string.update_title)));
        // The neutral button must store an ignored version, which has to read 18 within 2 s.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(waitFor(() -> SharedPreferenceHelper.getIgnoreVersion(app) == 18, 2000));

        // With the server down, the same row must end in the update_failed toast instead of a
        // dialog.
        AppTestSupport.stopServer();
        clickRow(setting, ROW_VERSION);
        assertTrue(waitFor(() -> setting.getString(R.string.update_failed).equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    @Test
    public void locationSwitchTurnsOnOnlyWithThePermissionAndAddsTheLocatedPage() throws Exception {
        // Set before the main screen starts, so the located page that the switch adds is expected
        // to show Shanghai.
        CityJobsTest.giveShanghaiFix(app);
        startMain();
        final TodayFragment today = AppTestSupport.fragmentOf(main, TodayFragment.class);
        ActivityController<SettingActivity> setting = openSettings();
        View row = clickRow(setting.get(), ROW_LOCATION);
        // The switch is the first child of the row's widget_frame; its state is read after each
        // permission answer.
        SwitchCompat locate = (SwitchCompat) ((android.view.ViewGroup) row.findViewById(R.id.widget_frame)).getChildAt(0);
        // Clicking the row asks for the location permission instead of turning the switch on at
        // once.
        ShadowActivity.PermissionsRequest request = shadowOf(setting.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Denials must leave both the switch and the stored flag off and show the
        // confirm_permission_to_locate toast.
        setting.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(locate.isChecked());
        assertFalse(SharedPreferenceHelper.isLocated(app));
        assertEquals(setting.get().getString(R.string.confirm_permission_to_locate), ShadowToast.getTextOfLatestToast());

        // A second click asks again.
        row.performClick();
        request = shadowOf(setting.get()).getLastRequestedPermission();
        // The permissions are granted in the shadow app before the callback, so later permission
        // checks pass as well.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        setting.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(SharedPreferenceHelper.isLocated(app));
        // Once settings closes, the Today page must gain a located page that shows Shanghai within
        // 8 s.
        setting.pause().stop().destroy();
        assertTrue(waitFor(() -> CityJobsTest.locatedPage(today) != null
                && shownText(CityJobsTest.locatedPage(today).getView()).contains("Shanghai"), 8000));
    }

    @Test
    public void moduleChoiceAndOrderAreKept() throws Exception {
        SettingActivity setting = openSettings().get();
        clickRow(setting, ROW_MODULE);
        // The module row starts SettingModuleActivity through this intent, which is reused below
        // to open it a second time.
        Intent intent = shadowOf(setting).getNextStartedActivity();
        ActivityController<SettingModuleActivity> modules = Robolectric.buildActivity(SettingModuleActivity.class, intent).setup();
        final ListView list = (ListView) modules.get().findViewById(R.id.module_list);
        // Nine modules are expected once the adapter has loaded.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 9, 8000));
        assertEquals("Today's overview", moduleTitle(list, 1));
        // a drag of the overview under the changes, then "Sunrise and sunset" unticked
        Field drop = DragSortListView.class.getDeclaredField("mDropListener");
        drop.setAccessible(true);
        ((DragSortListView.DropListener) drop.get(list)).drop(1, 2);
        // Position 5 is untouched by that drop and holds Sunrise and sunset; clicking its box
        // unticks it.
        moduleRow(list, 5).findViewById(R.id.checkbox_checked).performClick();
        modules.pause().stop().destroy();

        // Rebuilding the activity from the same intent shows whether the new order and the
        // unticked box were stored, not just held in the old adapter.
        modules = Robolectric.buildActivity(SettingModuleActivity.class, intent).setup();
        final ListView again = (ListView) modules.get().findViewById(R.id.module_list);
        assertTrue(waitFor(() -> again.getAdapter().getCount() == 9, 8000));
        assertEquals("Weather changes", moduleTitle(again, 1));
        assertEquals("Today's overview", moduleTitle(again, 2));
        assertEquals("Sunrise and sunset", moduleTitle(again, 5));
        assertFalse(((CheckBox) moduleRow(again, 5).findViewById(R.id.checkbox_checked)).isChecked());
    }

    @Test
    public void foldedModuleShowsItsItemsWhenTickedAgain() throws Exception {
        SettingActivity setting = openSettings().get();
        clickRow(setting, ROW_MODULE);
        Intent intent = shadowOf(setting).getNextStartedActivity();
        SettingModuleActivity modules = Robolectric.buildActivity(SettingModuleActivity.class, intent).setup().get();
        final ListView list = (ListView) modules.findViewById(R.id.module_list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 9, 8000));
        int living = 0;
        // Finds Daily index by its title rather than by a fixed position.
        while (!moduleTitle(list, living).equals("Daily index")) {
            living++;
        }
        View folded = moduleRow(list, living);
        // Unticking folds the row, so its UV item must no longer be in the shown text.
        folded.findViewById(R.id.checkbox_checked).performClick();
        assertFalse(shownText(folded).contains("UV | "));

        // moduleRow passes no convertView, so this is a fresh view of the now unticked module;
        // ticking it again must bring its items back.
        View unticked = moduleRow(list, living);
        unticked.findViewById(R.id.checkbox_checked).performClick();
        assertTrue(shownText(unticked).contains("UV | Sport | "));
        // the list reuses the folded row's view for the ticked module
        assertTrue(shownText(list.getAdapter().getView(living, folded, list)).contains("UV | Sport | "));
    }

    @Test
    public void feedbackLoadsTheFeedbackPage() throws Exception {
        SettingActivity setting = openSettings().get();
        clickRow(setting, ROW_FEEDBACK);
        Intent intent = shadowOf(setting).getNextStartedActivity();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        // FeedBackActivity puts its WebView as the first child of the web_view container.
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) feedback.findViewById(R.id.web_view)).getChildAt(0);
        // The shadow WebView only records the address handed to loadUrl, so the page is fetched
        // separately below.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals(CommonApi.getFeedBackApi(app, "beijing"), url);
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body.
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page, page.contains("City: Beijing") && page.contains("<form"));
        }
    }

    /** From the More tab when the main screen is up, else as the app opens it. */
    private ActivityController<SettingActivity> openSettings() throws Exception {
        if (main == null) {
            // Without a main screen, SettingActivity is built with no intent.
            return Robolectric.buildActivity(SettingActivity.class).setup();
        }
        main.getViewPager().setCurrentItem(3, false);
        AppTestSupport.fragmentOf(main, MoreFragment.class).getView().findViewById(R.id.button_setting).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        // Settings must be started for a result with request code 24; its intent is then used to
        // build the activity.
        assertEquals(24, started.requestCode);
        return Robolectric.buildActivity(SettingActivity.class, started.intent).setup();
    }

    private static View clickRow(SettingActivity setting, int position) {
        ListView list = (ListView) setting.findViewById(R.id.setting_list);
        // A null convertView gives a new row. The returned view is the one that callers read
        // children from, such as the location switch.
        View row = list.getAdapter().getView(position, null, list);
        row.performClick();
        return row;
    }

    /** Picks an item of the single-choice dialog the row opened. */
    private static void chooseItem(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = ((AlertDialog) dialog).getListView();
        // Position and id are both passed as which, so the dialog's listener sees the same index
        // either way.
        items.performItemClick(null, which, which);
    }

    private static View moduleRow(ListView list, int position) {
        // A new view is built on each call, so two calls for one position give two separate views.
        return list.getAdapter().getView(position, null, list);
    }

    private static String moduleTitle(ListView list, int position) {
        return ((android.widget.TextView) moduleRow(list, position).findViewById(R.id.title)).getText().toString();
    }
}
