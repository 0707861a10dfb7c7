/*
 * Drives MainActivity under Robolectric to the More page and checks its behaviour end to end
 * against a local server that each test starts. Every test begins from a fresh process state, with
 * the static preference and style caches reset. Every activity created by launch is recorded so
 * that tearDown can destroy all of them before the server stops. openMore must run before the
 * style, button and honour-wall helpers, because they read from the fragment it stores in more.
 * Flows that depend on time pass real wall-clock time through AppTestSupport.waitFor with a
 * condition that never holds.
 */
package com.calvotro.myweather;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.calvotro.clover_app.HonoredView;
import com.calvotro.clover_app.RecommendView;
import com.calvotro.clover_app.modles.HonoredModel;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.activity.FeedBackActivity;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.activity.SettingActivity;
import com.calvotro.myweather.ui.application.AppApplication;
import com.calvotro.myweather.ui.fragment.MoreFragment;
import com.calvotro.myweather.ui.views.FancyCoverFlow;
import com.calvotro.myweather.ui.views.GuideTab;
import com.calvotro.myweather.ui.views.MoreBubbleView;
import com.calvotro.myweather.ui.views.StyleSelectView;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The More tab against the stand-in server: styles and their locks (black and warm unlock by
 * sharing, pixel by installing Clover Pixel, aqua by installing Clover Clock), the honour wall,
 * sharing the app, the settings and feedback buttons, the badge and the banner alert.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    /**
     * These are indexes into the style_types array. select uses them as the offset within one
     * cover-flow cycle, and the tests compare them with SharedPreferenceHelper.getStyleType.
     */
    private static final int BLACK = 1;
    private static final int TRADITIONAL = 3;
    private static final int PIXEL = 5;

    /**
     * Holds every controller created by launch, including those later replaced in controller.
     * Tests that launch several times keep all of them alive until tearDown takes each one through
     * pause, stop and destroy.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    /**
     * Always the most recent launch, and main is its activity. more is set only by openMore, so
     * the helpers that read it fail if called before openMore.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private MoreFragment more;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        AppTestSupport.startServer();
        // The caches are reset on both sides of each test, so neither an earlier test nor this one
        // carries over a stored style or the preference flag.
        resetStaticCaches();
    }

    @After
    public void tearDown() throws Exception {
        // Destroys every activity this test launched, not only the last one, before the server is
        // stopped.
        for (ActivityController<MainActivity> c : started) {
            c.pause().stop().destroy();
        }
        AppTestSupport.stopServer();
        resetStaticCaches();
    }

    /** The preference and style caches are static and outlive a test's app. */
    private static void resetStaticCaches() throws Exception {
        // The field is static, which is why setBoolean takes a null target; setting it to false
        // makes the helper redo whatever the flag guards on its next use.
        Field initialized = SharedPreferenceHelper.class.getDeclaredField("preferencesInitialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        // Puts the stored style back to 0. installUnlocks relies on this when it checks that
        // tapping a locked style leaves the stored value at 0.
        StyleController.setStyleType(RuntimeEnvironment.getApplication(), 0);
    }

    @Test
    public void applyStyle() throws Exception {
        openMore();
        select(TRADITIONAL);
        // A free style shows Use before it is applied and In use afterwards. The toast, the stored
        // type and the StyleController's setter class are all checked, so the preference and the
        // live controller must agree.
        assertEquals("Use", button().getText().toString());
        button().performClick();
        assertEquals("Style applied", ShadowToast.getTextOfLatestToast());
        assertEquals("In use", button().getText().toString());
        assertEquals(TRADITIONAL, SharedPreferenceHelper.getStyleType(main));
        assertEquals("TraditionalStyleSetter",
                StyleController.getInstance(main).getStyleSetter().getClass().getSimpleName());

        // Kept: the next start shows it in use.
        launch();
        // main now points at the new activity, so openMore skips its own launch and opens More on
        // the fresh instance.
        openMore();
        // The view's first shown text is the centred style's name, so the flow must reopen at the
        // stored style rather than at the first one.
        assertTrue(AppTestSupport.shownText(styleView()).startsWith("Traditional | "));
        assertEquals("In use", button().getText().toString());
    }

    @Test
    public void shareUnlocksAfterEightSecondsAway() throws Exception {
        // Storage is granted up front, so the share button goes straight to the chooser instead of
        // asking for permission.
        grantStorage();
        openMore();
        shareFromPicker(BLACK);
        // Waits 8.3 s of real time with a condition that is never true, a little over the eight
        // seconds away that the unlock needs.
        AppTestSupport.waitFor(() -> false, 8300);
        // Coming back through restart and resume is what runs the unlock check and shows its
        // toast.
        controller.restart().resume();
        assertEquals("Style unlocked", ShadowToast.getTextOfLatestToast());
        assertEquals("Use", button().getText().toString());
        button().performClick();
        assertEquals(BLACK, SharedPreferenceHelper.getStyleType(main));
    }

    @Test
    public void shareUnlockRefusedWhenDeniedOrBackTooSoon() throws Exception {
        openMore();
        // The permission request stays open past 8 s and is denied: nothing was shared.
        select(BLACK);
        button().performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Discards the permission-request activity, so later getNextStartedActivity calls see only
        // what is started afterwards.
        shadowOf(main).getNextStartedActivity();
        // The activity stays paused while the request is open and is resumed only after the denial
        // is delivered, more than 8 s later.
        controller.pause();
        AppTestSupport.waitFor(() -> false, 8300);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        controller.resume();
        assertEquals("Share to unlock", button().getText().toString());

        // Second case: a real share, but the activity is restarted at once, well under eight
        // seconds after leaving.
        grantStorage();
        shareFromPicker(BLACK);
        controller.restart().resume();
        assertEquals("Share to unlock", button().getText().toString());
        // Unlock state is stored per style, keyed by the style number as a string. Reading false
        // shows that nothing was written, not only that the button text stayed the same.
        assertFalse(SharedPreferenceHelper.getStyleUnLockedPreference(main).getBoolean(String.valueOf(BLACK), false));

        // A plain share from the toolbar never unlocks, however long the app is away.
        ((Toolbar) more.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        assertNotNull(waitForChooser());
        controller.pause().stop();
        AppTestSupport.waitFor(() -> false, 8300);
        controller.restart().resume();
        assertEquals("Share to unlock", button().getText().toString());
    }

    @Test
    public void installUnlocks() throws Exception {
        openMore();
        select(PIXEL);
        assertEquals("Download Clover Pixel", button().getText().toString());
        button().performClick();
        // The locked button opens the store page for the companion package instead of changing the
        // style.
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.calvotro.cloverpixel", market.getDataString());
        // Returning without the package installed keeps the download button, and tapping it again
        // leaves the stored style at 0.
        controller.pause().stop().restart().resume();
        assertEquals("Download Clover Pixel", button().getText().toString());
        button().performClick();
        assertEquals(0, SharedPreferenceHelper.getStyleType(main));

        // The package is added while the activity is stopped, so the check made on resume is what
        // turns the button into Use.
        controller.pause().stop();
        install("com.calvotro.cloverpixel");
        controller.restart().resume();
        assertEquals("Use", button().getText().toString());
        button().performClick();
        assertEquals(PIXEL, SharedPreferenceHelper.getStyleType(main));
    }

    @Test
    public void honourWall() throws Exception {
        // Installed before opening, so its cell offers Open instead of a store link.
        install("com.calvotro.clovernotes");
        openMore();
        HonoredView wall = honoredView();
        String text = AppTestSupport.shownText(wall);
        assertTrue(text, text.startsWith("Featured | Clover Clock "));
        assertTrue(text, text.contains("More apps | Clover Clock"));
        assertTrue(text, text.contains("Clover Notes | Plain notes, synced nowhere. | Plain notes, synced nowhere. | Open"));
        // The banners follow: one wide banner, then a left and right pair.
        assertEquals(6, wall.getChildCount());

        // Child 3 is the grid of paired cells. Each cell must be within a tenth of half the grid
        // width: a 1000 px grid gives half 500 and allows widths from 450 to 550.
        GridLayout grid = (GridLayout) wall.getChildAt(3);
        int half = grid.getWidth() / 2;
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertTrue("cell " + i + " is " + grid.getChildAt(i).getWidth() + " of " + grid.getWidth(),
                    Math.abs(grid.getChildAt(i).getWidth() - half) <= half / 10);
        }

        // The cell of an installed app launches it through the launcher activity that install
        // registered; the cell of an app that is not installed opens its store page.
        cell(grid, "Clover Notes").performClick();
        Intent launched = shadowOf(main).getNextStartedActivity();
        assertEquals("com.calvotro.clovernotes", launched.getComponent().getPackageName());
        cell(grid, "Clover Steps").performClick();
        assertEquals("market://details?id=com.calvotro.cloversteps", shadowOf(main).getNextStartedActivity().getDataString());

        // Child 4 is polled for up to 5 s until it has a click listener, and only then tapped.
        View banner = wall.getChildAt(4);
        assertTrue(AppTestSupport.waitFor(banner::hasOnClickListeners, 5000));
        banner.performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://details?id=com.calvotro.clover"));
    }

    @Test
    public void shareTheAppAndButtons() throws Exception {
        openMore();
        ((Toolbar) more.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        // Without the storage permission, the toolbar share first starts Robolectric's
        // permission-request activity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow storage access to share", ShadowToast.getTextOfLatestToast());

        // The permission is granted in the shadow and the same request is redelivered as granted;
        // this resumes the share, which opens a chooser wrapping an image send.
        grantStorage();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent send = waitForChooser();
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("Check the weather with MyWeather, a simple weather app.", send.getStringExtra(Intent.EXTRA_TEXT));

        // Storage is granted by now, so the page's own share button goes straight to the chooser.
        more.getView().findViewById(R.id.button_share).performClick();
        assertNotNull(waitForChooser());

        more.getView().findViewById(R.id.button_setting).performClick();
        ShadowActivity.IntentForResult setting = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), setting.intent.getComponent().getClassName());
        assertEquals(24, setting.requestCode);
        more.getView().findViewById(R.id.button_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badgeClearedAndBannerAlert() throws Exception {
        launch();
        AppApplication app = (AppApplication) main.getApplication();
        // The badge arrives asynchronously, so the test waits until the application holds it.
        assertTrue(AppTestSupport.waitFor(() -> app.getTabMoreBadge() != null, 5000));
        AppTestSupport.waitFor(() -> false, 300);
        // Reads the tab bar from pager page 1; its last tab shows NEW while the badge is pending.
        GuideTab worldTabs = (GuideTab) main.getViewPager().getChildAt(1).findViewById(R.id.tabbar);
        assertTrue(AppTestSupport.shownText(worldTabs).endsWith("More | NEW | "));
        assertNotNull(find(main.getWindow().getDecorView(), MoreBubbleView.class));
        // The alert comes on every third start: not on the first.
        assertNull(find(main.getWindow().getDecorView(), RecommendView.class));

        openMore();
        AppTestSupport.waitFor(() -> false, 300);
        // Opening More clears the badge, switches the tab label to MORE, removes the bubble view
        // and stores a time stamp above 0.
        assertNull(app.getTabMoreBadge());
        assertTrue(AppTestSupport.shownText(worldTabs).endsWith("More | MORE | "));
        assertNull(find(main.getWindow().getDecorView(), MoreBubbleView.class));
        assertTrue(SharedPreferenceHelper.getTimeStamp(main) > 0);

        // On the second start the badge stays cleared and no alert appears; the third start shows
        // an alert that names Clover Steps.
        launch();
        AppTestSupport.waitFor(() -> false, 1500);
        assertNull(app.getTabMoreBadge());
        assertNull(find(main.getWindow().getDecorView(), RecommendView.class));
        launch();
        assertTrue(AppTestSupport.waitFor(() -> find(main.getWindow().getDecorView(), RecommendView.class) != null, 5000));
        RecommendView alert = find(main.getWindow().getDecorView(), RecommendView.class);
        assertTrue(AppTestSupport.shownText(alert), AppTestSupport.shownText(alert).contains("Clover Steps"));
        alert.findViewById(com.calvotro.clover_app.R.id.button_close).performClick();
        // Closing the alert detaches it from its parent, and the fourth start shows none again.
        assertTrue(AppTestSupport.waitFor(() -> alert.getParent() == null, 3000));
        launch();
        AppTestSupport.waitFor(() -> false, 1500);
        assertNull(find(main.getWindow().getDecorView(), RecommendView.class));

        // an alert that comes without a count of starts is never due
        HonoredModel.BannerAlertEntity uncounted = new HonoredModel.BannerAlertEntity();
        uncounted.setAlert_id("uncounted");
        uncounted.setBundle_id("com.calvotro.cloversteps");
        HonoredModel model = new HonoredModel();
        model.setBanner_alert(Arrays.asList(uncounted));
        // The entity has an alert id and a bundle id but no start count, so tryToShow must add
        // nothing to the decor view.
        RecommendView.tryToShow(model, (ViewGroup) main.getWindow().getDecorView(), null);
        assertNull(find(main.getWindow().getDecorView(), RecommendView.class));
    }

    private void launch() {
        // setup takes the activity through create, start, resume and visible before it becomes the
        // current one.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        started.add(controller);
        main = controller.get();
    }

    /** Opens the More page, as its tab does, once the honour wall has arrived. */
    private void openMore() throws Exception {
        // Launches only when no activity exists yet, so a test that launched on its own keeps its
        // instance.
        if (main == null) {
            launch();
        }
        AppTestSupport.waitFor(() -> false, 500);
        // Moves to page 3 without smooth scrolling, as tapping the More tab does.
        main.getViewPager().setCurrentItem(3, false);
        more = AppTestSupport.fragmentOf(main, MoreFragment.class);
        // Waits up to 8 s for the honour wall to be filled, because the other helpers and the
        // tests read its children.
        assertTrue(AppTestSupport.waitFor(() -> honoredView() != null && honoredView().getChildCount() > 0, 8000));
        AppTestSupport.waitFor(() -> false, 300);
        // The welcome screen of the first start is left aside.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    /** Brings the style to the centre of the cover flow, as a swipe does. */
    private void select(int style) throws Exception {
        // Child 0 of the StyleSelectView is the cover flow and child 1 is its name label.
        FancyCoverFlow flow = (FancyCoverFlow) styleView().getChildAt(0);
        int position = flow.getSelectedItemPosition();
        // Positions are treated as cycles of nine, and position - position % 9 is the start of the
        // current cycle. From 1000 this gives 999, plus 3 for TRADITIONAL, so 1002: the flow stays
        // near where it was.
        flow.setSelection(position - position % 9 + style, false);
        String name = main.getResources().getStringArray(R.array.style_types)[style];
        // Selection is done once the label shows that style's name from style_types, within 3 s.
        assertTrue(AppTestSupport.waitFor(() -> ((TextView) styleView().getChildAt(1)).getText().toString().equals(name), 3000));
    }

    /** Selects a share-locked style, taps its button and leaves for the chooser. */
    private void shareFromPicker(int style) throws Exception {
        select(style);
        assertEquals("Share to unlock", button().getText().toString());
        button().performClick();
        assertNotNull(waitForChooser());
        // Stops the activity as leaving for the chooser would, so the caller decides how long the
        // app stays away before restart.
        controller.pause().stop();
    }

    private Intent waitForChooser() throws Exception {
        final Intent[] chooser = new Intent[1];
        // The one-element array lets the lambda keep the started intent; each poll consumes one
        // started activity.
        AppTestSupport.waitFor(() -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null, 5000);
        if (chooser[0] == null) {
            return null;
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // Returns the wrapped send intent rather than the chooser itself. null means nothing was
        // started within 5 s.
        return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void grantStorage() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Package info alone does not make the app launchable. A launcher activity named after the
        // package plus .Main, with a MAIN/LAUNCHER filter, lets a launch intent resolve: for
        // com.calvotro.clovernotes the component is com.calvotro.clovernotes.Main.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private StyleSelectView styleView() {
        return (StyleSelectView) more.getView().findViewById(R.id.style_selecter);
    }

    private Button button() {
        // Child 3 of the StyleSelectView is the action button whose text follows the lock state.
        return (Button) styleView().getChildAt(3);
    }

    private HonoredView honoredView() {
        // Searches the fragment's view tree, so the result is null until the wall has been added.
        return find(more.getView(), HonoredView.class);
    }

    private static View cell(ViewGroup grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Matching the name plus the separator keeps a name from matching a longer name that
            // begins with it.
            if (AppTestSupport.shownText(grid.getChildAt(i)).startsWith(name + " | ")) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + name);
    }

    /**
     * Searches depth first, checking a parent before its children, and returns the first match or
     * null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
