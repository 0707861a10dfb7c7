/*
 * Places each kind of home-screen widget on Robolectric's shadow AppWidgetManager, drives its
 * configure activity the way a user would, then inspects the views the widget last pushed to that
 * shadow home screen. Each test begins with a fresh process and a running server from setUp. Most
 * tests first seed cities through the Presenter and wait until their weather is cached, because
 * widget content is read from that cache. The helpers open a configure activity with only the
 * widget id extra and wait for its settings list to fill. They also find rows and the toolbar save
 * button, read TextView text, and check a clock against the current time.
 */
package com.calvotro.myweather.widget;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvotro.myweather.AppTestSupport;
import com.calvotro.myweather.R;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.EditCityActivity;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.activity.SettingWidgetsActivity;
import com.calvotro.myweather.ui.activity.WidgetSettingActivity;
import com.calvotro.myweather.ui.activity.WidgetSettingListActivity;
import com.calvotro.myweather.ui.activity.WidgetSingleTempActivity;
import com.calvotro.myweather.ui.activity.WidgetTimeSingleActivity;
import com.calvotro.myweather.ui.activity.WidgetTimeTempActivity;
import com.calvotro.myweather.ui.receiver.WidgetRefreshReceiver;
import com.calvotro.myweather.ui.widget.WidgetList;
import com.calvotro.myweather.ui.widget.WidgetSingleSmall;
import com.calvotro.myweather.ui.widget.WidgetSingleTemp;
import com.calvotro.myweather.ui.widget.WidgetTimeSingle;
import com.calvotro.myweather.ui.widget.WidgetTimeTemp;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widgets (jobs.md J16), with Robolectric's AppWidgetManager as the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class WidgetTest {
    private Application app;
    private Presenter presenter;
    /**
     * Shadow of the app's AppWidgetManager: createWidget places a widget of a provider class and
     * returns its id, and getViewFor returns the view that widget currently shows.
     */
    private ShadowAppWidgetManager home;

    @Before
    public void setUp() throws Exception {
        // Reset runs before the Presenter is built on the application, so each test starts with no
        // cities, widgets or cached weather from an earlier test.
        AppTestSupport.freshProcess();
        AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        presenter = new Presenter(app);
        home = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so each test starts its own.
        AppTestSupport.stopServer();
    }

    @Test
    public void singleTempWidgetIsPlacedConfiguredAndShowsItsCity() throws Exception {
        addCitiesWithWeather("beijing", "Beijing", "shanghai", "Shanghai");
        // With no stored settings the widget shows only its settings prompt.
        int id = home.createWidget(WidgetSingleTemp.class, R.layout.widget_single_temp);
        assertEquals("Widget settings | ", AppTestSupport.shownText(home.getViewFor(id)));

        WidgetSettingActivity settings = openSettings(WidgetSingleTempActivity.class, id);
        assertEquals("Beijing", text(settings, R.id.text_city));
        // The city row opens Edit city with the current city ticked; picking another one updates the preview.
        row(settings, 0).performClick();
        // Mode 1 is the single-city picker, while the list widget asks for mode 2. The tokens are
        // the cities currently chosen, so the picker can tick them.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(1, pick.getIntExtra("Arg_Mode", 0));
        assertArrayEquals(new String[]{"beijing"}, pick.getStringArrayExtra("Arg_Tokens"));
        EditCityActivity edit = Robolectric.buildActivity(EditCityActivity.class, pick).setup().get();
        final ListView cities = (ListView) edit.findViewById(R.id.city_list);
        // The picker's list fills asynchronously, with one row for each added city.
        assertTrue(AppTestSupport.waitFor(() -> cities.getChildCount() == 2, 3000));
        assertTrue(((CheckBox) cities.getChildAt(0).findViewById(R.id.checkbox_checked)).isChecked());
        // In single-city mode, tapping a city finishes the picker straight away with that choice.
        cities.performItemClick(cities.getChildAt(1), 1, 0);
        assertTrue(edit.isFinishing());
        // Robolectric does not pass results between activities, so the picker's result is fed into
        // the settings activity's onActivityResult by hand.
        shadowOf(settings).receiveResult(pick, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The condition never holds, so this only lets pending work run for about 200 ms before
        // the preview is read.
        AppTestSupport.waitFor(() -> false, 200);
        assertEquals("Shanghai", text(settings, R.id.text_city));

        // Show the header, black, 50% background.
        row(settings, 1).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_container).getVisibility());
        row(settings, 2).performClick();
        // The colour chooser has two entries, and entry 1 is Black, as the summary check below
        // shows.
        final ListView colours = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertTrue(AppTestSupport.waitFor(() -> colours.getChildCount() == 2, 2000));
        colours.performItemClick(colours.getChildAt(1), 1, 1);
        row(settings, 3).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar)).setProgress(50);
        // The opacity row's summary shows the slider's value once the dialog is dismissed.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(AppTestSupport.shownText(settings.findViewById(R.id.list_setting)).contains("Black | Background opacity | 50%"));

        // Saving must finish with RESULT_OK and the same widget id, which is what a configure
        // activity returns so the home screen keeps the widget.
        saveButton(settings).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(id, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        View widget = home.getViewFor(id);
        // Expected text comes from the Presenter's own cached data, so the check holds whatever
        // weather the server returned.
        String weather = presenter.getWidgetSingleTempData("shanghai").getTempString() + " "
                + presenter.getWidgetSingleTempData("shanghai").getWeatherString();
        assertTrue(AppTestSupport.shownText(widget), AppTestSupport.shownText(widget).contains("Shanghai | "));
        assertEquals(weather, text(widget, R.id.text_weather));
        assertEquals("Today", text(widget, R.id.date1));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.setting_container).getVisibility());
        // 50% opacity becomes image alpha 127: 255 × 50 / 100 = 127.5, truncated to 127.
        assertEquals(127, ((ImageView) widget.findViewById(R.id.background_image)).getImageAlpha());
        // Text colour is the widget_text_white resource when Black was chosen as the background.
        assertEquals(app.getResources().getColor(R.color.widget_text_white),
                ((TextView) widget.findViewById(R.id.text_weather)).getCurrentTextColor());

        // Its taps: the app at that city, its settings, a refresh.
        widget.findViewById(R.id.background_image).performClick();
        // The background tap starts MainActivity with the widget's city token, so the app opens at
        // Shanghai.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("shanghai", main.getStringExtra("extra_init_city_token"));
        widget.findViewById(R.id.icon_setting).performClick();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetSingleTempActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(id, again.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        widget.findViewById(R.id.icon_update).performClick();
        // Refresh goes out as a broadcast, so the last broadcast sent is the one to check.
        Intent refresh = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(WidgetRefreshReceiver.class.getName(), refresh.getComponent().getClassName());
    }

    @Test
    public void listWidgetShowsTwoCities() throws Exception {
        addCitiesWithWeather("beijing", "Beijing", "shanghai", "Shanghai");
        int id = home.createWidget(WidgetList.class, R.layout.widget_list);
        WidgetSettingActivity settings = openSettings(WidgetSettingListActivity.class, id);
        assertTrue(AppTestSupport.shownText(settings.findViewById(R.id.widget_container)).contains("Beijing | "));
        row(settings, 0).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        // Mode 2 is the multi-city picker, and both cities are passed in the order they were
        // added.
        assertEquals(2, pick.getIntExtra("Arg_Mode", 0));
        assertArrayEquals(new String[]{"beijing", "shanghai"}, pick.getStringArrayExtra("Arg_Tokens"));
        saveButton(settings).performClick();

        // The list widget has one row view for each configured city.
        ViewGroup rows = (ViewGroup) home.getViewFor(id).findViewById(R.id.container);
        assertEquals(2, rows.getChildCount());
        int[] days = {presenter.getWidgetListDatas(Arrays.asList("beijing")).get(0).getTempHighC(),
                presenter.getWidgetListDatas(Arrays.asList("shanghai")).get(0).getTempHighC()};
        // The regex strips the last "N° | " segment, which may be negative, so only name and high
        // temperature are compared; for example "Beijing | 30° | 21° | " becomes "Beijing | 30° |
        // ".
        assertEquals("Beijing | " + days[0] + "° | ", AppTestSupport.shownText(rows.getChildAt(0)).replaceAll("-?\\d+° \\| $", ""));
        assertEquals("Shanghai | " + days[1] + "° | ", AppTestSupport.shownText(rows.getChildAt(1)).replaceAll("-?\\d+° \\| $", ""));
        home.getViewFor(id).findViewById(R.id.background_image).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The list widget opens the app without an initial city.
        assertEquals(null, main.getStringExtra("extra_init_city_token"));
    }

    @Test
    public void clockWidgetShowsTheTimeAndFollowsTheTick() throws Exception {
        addCitiesWithWeather("beijing", "Beijing");
        // The 24-hour setting is forced, so the widget's time format is known in advance.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        int id = home.createWidget(WidgetTimeSingle.class, R.layout.widget_time_single);
        WidgetSettingActivity settings = openSettings(WidgetTimeSingleActivity.class, id);
        String badge = text(settings, R.id.text_badge);
        saveButton(settings).performClick();

        View widget = home.getViewFor(id);
        assertClock(widget, "HH:mm");
        assertEquals(badge, text(widget, R.id.text_badge));
        // The clock widget's data holds arrays of lows and highs, and index 0 is the one shown as
        // "low°-high°".
        int[] low = presenter.getWidgetSingleTempData("beijing").getTempLowC();
        int[] high = presenter.getWidgetSingleTempData("beijing").getTempHighC();
        assertEquals(low[0] + "°-" + high[0] + "°", text(widget, R.id.text_range));

        // The app's minute tick redraws the clock widgets, now in 12-hour form.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        // This is the app's own tick action, not the system's ACTION_TIME_TICK; the clock widget
        // redraws with the current 12-hour setting.
        app.sendBroadcast(new Intent("com.calvotro.myweather.ACTION_TIME_TICK"));
        AppTestSupport.waitFor(() -> false, 200);
        assertClock(home.getViewFor(id), "hh:mm");
    }

    @Test
    public void widgetsScreenShowsPreviewsThenListsPlacedWidgets() throws Exception {
        SettingWidgetsActivity empty = Robolectric.buildActivity(SettingWidgetsActivity.class).setup().get();
        // With no widgets placed, the list is hidden and the previews are shown instead.
        assertEquals(View.GONE, empty.findViewById(R.id.widget_list).getVisibility());
        assertTrue(empty.findViewById(R.id.image_widget1).isShown());
        // The empty screen is finished before the second instance is built.
        empty.finish();

        addCitiesWithWeather("beijing", "Beijing");
        int id = home.createWidget(WidgetTimeTemp.class, R.layout.widget_time_temp);
        // The widget is saved with its default settings, which picks the only city.
        saveButton(openSettings(WidgetTimeTempActivity.class, id)).performClick();
        SettingWidgetsActivity screen = Robolectric.buildActivity(SettingWidgetsActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.widget_list);
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 1, 2000));
        // Each row shows the widget's type title and its city.
        assertEquals("Clock and weather 4x2 | Beijing | ", AppTestSupport.shownText(list.getChildAt(0)));
        list.getChildAt(0).performClick();
        // Tapping a row reopens that widget's configure activity for result, with its id.
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(WidgetTimeTempActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // A widget placed but not set up has an empty row, whose view the list may reuse for another row.
        home.createWidget(WidgetSingleTemp.class, R.layout.widget_single_temp);
        SettingWidgetsActivity both = Robolectric.buildActivity(SettingWidgetsActivity.class).setup().get();
        ListView rows = (ListView) both.findViewById(R.id.widget_list);
        // Rows follow the order of getAllWidgetIds. With two widgets, placed is 0 or 1, so 1 -
        // placed is the row of the unconfigured one.
        int placed = presenter.getAllWidgetIds().indexOf(id);
        // A null convertView makes the adapter build the empty row of the unconfigured widget.
        View unset = rows.getAdapter().getView(1 - placed, null, rows);
        // Passing the empty row back as convertView checks that a recycled view still gets every
        // field of a configured row.
        assertEquals("Clock and weather 4x2 | Beijing | ", AppTestSupport.shownText(rows.getAdapter().getView(placed, unset, rows)));
    }

    @Test
    public void settingsStoredWithoutAStyleStillShowTheWeather() throws Exception {
        addCitiesWithWeather("beijing", "Beijing");
        final int id = home.createWidget(WidgetSingleSmall.class, R.layout.widget_single_small);
        // The stored settings hold only id, tokens and widgetType 2, with none of the style fields
        // that saving normally writes.
        SharedPreferenceHelper.getWidgetPreference(app).edit().putString(String.valueOf(id),
                "{\"widgetId\":" + id + ",\"tokens\":[\"beijing\"],\"widgetType\":2}").commit();
        // The widgets redraw from stored settings asynchronously, so the test waits for the city
        // view to appear.
        presenter.refreshAllWidgets();
        assertTrue(AppTestSupport.waitFor(() -> home.getViewFor(id).findViewById(R.id.text_city) != null, 3000));
        assertEquals("Beijing", text(home.getViewFor(id), R.id.text_city));
    }

    @Test
    public void widgetBeforeDataShowsItsEmptyViewThenTheWeather() throws Exception {
        // No cities and no weather exist yet, so the widget shows its empty view.
        int id = home.createWidget(WidgetTimeTemp.class, R.layout.widget_time_temp);
        // The empty view's container opens the widget's configure activity.
        home.getViewFor(id).findViewById(R.id.container).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetTimeTempActivity.class.getName(), open.getComponent().getClassName());

        // The city is saved without fetching weather, so the widget still has nothing to show.
        presenter.saveLocationInfo(new LocationInfo("beijing", "Beijing", "Beijing", false, 0));
        Activity settings = Robolectric.buildActivity(WidgetTimeTempActivity.class, open).setup().get();
        // This lets the settings activity load the saved city before save is pressed.
        AppTestSupport.waitFor(() -> false, 200);
        saveButton(settings).performClick();
        // Without weather, even a configured widget keeps its empty view.
        assertEquals("Widget settings | ", AppTestSupport.shownText(home.getViewFor(id)));

        // The weather arriving redraws the widget.
        presenter.requestWeatherInfosByNet(false);
        // text_time exists only in the full layout, so its appearance means the weather arrival
        // redrew the widget.
        assertTrue(AppTestSupport.waitFor(() -> home.getViewFor(id).findViewById(R.id.text_time) != null, 8000));
        assertEquals("Beijing", text(home.getViewFor(id), R.id.text_city));
    }

    @Test
    public void deletedWidgetForgetsItsSettings() throws Exception {
        addCitiesWithWeather("beijing", "Beijing");
        int id = home.createWidget(WidgetSingleTemp.class, R.layout.widget_single_temp);
        saveButton(openSettings(WidgetSingleTempActivity.class, id)).performClick();
        // Settings are stored under the widget id written as a string key.
        assertTrue(SharedPreferenceHelper.getWidgetPreference(app).contains(String.valueOf(id)));

        AppWidgetProvider provider = home.getAppWidgetProviderFor(id);
        // The deletion broadcast goes straight to the provider, as the home screen sends it;
        // AppWidgetProvider.onReceive passes it on to onDeleted.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertFalse(SharedPreferenceHelper.getWidgetPreference(app).contains(String.valueOf(id)));
    }

    /** Saves the cities as Add city does and lets the app load their weather. */
    private void addCitiesWithWeather(String... tokenAndName) throws Exception {
        // Arguments come in token-then-name pairs and must have an even count, or tokenAndName[i +
        // 1] throws. For two pairs, i is 0 and 2.
        for (int i = 0; i < tokenAndName.length; i += 2) {
            // The display name fills both name fields, and i / 2 gives positions 0, 1 and so on in
            // argument order.
            presenter.saveLocationInfo(new LocationInfo(tokenAndName[i], tokenAndName[i + 1], tokenAndName[i + 1], false, i / 2));
        }
        presenter.requestWeatherInfosByNet(false);
        // Polls for up to 8 s until every token has cached weather; the test fails if any is still
        // missing.
        assertTrue(AppTestSupport.waitFor(() -> {
            for (int i = 0; i < tokenAndName.length; i += 2) {
                if (presenter.getCacheWeatherInfo(tokenAndName[i]) == null) {
                    return false;
                }
            }
            return true;
        }, 8000));
    }

    /** What the home screen does after placing a widget: open its configure activity. */
    private WidgetSettingActivity openSettings(Class<? extends WidgetSettingActivity> type, int id) throws Exception {
        // The launch intent carries only EXTRA_APPWIDGET_ID, as the home screen's configure intent
        // does.
        WidgetSettingActivity settings = Robolectric.buildActivity(type,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        final ListView list = (ListView) settings.findViewById(R.id.list_setting);
        // Tests click rows 0 to 3, so at least four must be laid out. The failure message gives
        // the row count and list height to show whether the list was ever laid out.
        assertTrue(list.getChildCount() + " rows, height " + list.getHeight(), AppTestSupport.waitFor(() -> list.getChildCount() >= 4, 10000));
        return settings;
    }

    private static View row(Activity settings, int position) {
        // getChildAt counts visible child views, so position 0 is the first row on screen, and a
        // position past the last one gives null.
        return ((ListView) settings.findViewById(R.id.list_setting)).getChildAt(position);
    }

    private static View saveButton(Activity settings) {
        Toolbar toolbar = (Toolbar) settings.findViewById(R.id.toolbar);
        // Save is an action view, and its first child is the view that handles the click.
        return ((ViewGroup) toolbar.getMenu().findItem(R.id.action_save).getActionView()).getChildAt(0);
    }

    private static String text(Activity activity, int id) {
        // Searching the whole decor view also finds views outside the content area, such as the
        // toolbar.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        TextView text = (TextView) view.findViewById(id);
        // A missing view fails here with a clear assertion rather than a NullPointerException.
        assertNotNull(text);
        return text.getText().toString();
    }

    private static void assertClock(View widget, String pattern) {
        // The time is read before and after the widget text, so a minute rollover in between still
        // passes: before 10:59, shown 11:00, after 11:00 matches.
        String before = DateFormat.format(pattern, Calendar.getInstance()).toString();
        String shown = text(widget, R.id.text_time);
        String after = DateFormat.format(pattern, Calendar.getInstance()).toString();
        assertTrue(shown, shown.equals(before) || shown.equals(after));
    }
}
