/*
 * Checks the Share tab of the main screen. Each page of its card pager must show the chosen city's
 * forecast range, and a caption typed on one page must appear on all of them. Share saves the card
 * as an image and sends it through a chooser, with a text that starts with the city name. start
 * saves one city, builds MainActivity, waits until every saved city has cached weather and then
 * moves to page 2, the Share tab. The storage permission decides the path: a request when it is
 * not granted, a toast on denial, and straight to the chooser once it is granted. Native graphics
 * mode lets the card be drawn into real bitmap pixels, and the image byte check relies on that.
 */
package com.calvotro.myweather;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.models.WeatherInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.AddLocationActivity;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.fragment.AddCityFragment;
import com.calvotro.myweather.ui.fragment.ShareDetailFragment;
import com.calvotro.myweather.ui.fragment.ShareFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.calvotro.myweather.AppTestSupport.fragmentOf;
import static com.calvotro.myweather.AppTestSupport.shownText;
import static com.calvotro.myweather.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the Share tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTabTest {

    private Application app;
    /**
     * Set by start or by the empty-city test; every helper below reads its fragments.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.returningUser();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void cardOfTheFirstCityIsSharedAsImageWithCityAndDate() throws Exception {
        start("beijing", "Beijing");
        assertEquals("Beijing", cityName().getText().toString());
        // Every page is waited on, not only the shown one, since each detail page fills its own
        // card.
        for (ShareDetailFragment page : pages()) {
            assertTrue(waitFor(() -> shownText(card(page)).contains(range("beijing")), 10000));
        }

        // the caption typed on the shown page shows on the other one too
        shownPage().getInfoText().setText("Sunny walk");
        for (ShareDetailFragment page : pages()) {
            assertEquals("Sunny walk", page.getInfoText().getText().toString());
        }

        // Registers WorldTabTest's provider under the MediaStore authority, so inserting the image
        // into the media store has a provider to answer it.
        Robolectric.buildContentProvider(WorldTabTest.MediaProvider.class).create(MediaStore.AUTHORITY);
        ByteArrayOutputStream imageBytes = new ByteArrayOutputStream();
        Uri imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        // Bytes written to this address land in imageBytes, which the last assertion uses to see
        // that an image was written.
        shadowOf(main.getContentResolver()).registerOutputStream(imageUri, imageBytes);
        ShadowActivity.PermissionsRequest request = clickShare();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A condition that never holds makes waitFor act only as a 300 ms pause for the share work
        // to run.
        waitFor(() -> false, 300);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, which carries the text and the image address.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Beijing @ "));
        assertEquals(imageUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(imageBytes.size() > 0);
    }

    @Test
    public void choosingACityAddedLaterFillsBothCardsWithItsWeather() throws Exception {
        final Presenter presenter = new Presenter(app);
        // Saved at index 1 before start, which then saves Beijing at index 0, so the screen opens
        // with two cities.
        presenter.saveLocationInfo(new LocationInfo("shanghai", "上海", "Shanghai", false, 1));
        start("beijing", "Beijing");
        // added as AddCityFragment does; the Today pager has not built (nor loaded) its third page
        presenter.saveLocationInfo(new LocationInfo("guangzhou", "广州", "Guangzhou", false, 2));
        // Tapping the city name opens a popup list that must already count the city saved after
        // start; position 2 picks it.
        cityName().performClick();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 2, 0);
        assertEquals("Guangzhou", cityName().getText().toString());
        for (ShareDetailFragment page : pages()) {
            assertTrue(waitFor(() -> presenter.getCacheWeatherInfo("guangzhou") != null
                    && shownText(card(page)).contains(range("guangzhou")), 10000));
        }
        // The ranges differ, so the waits above could not have passed on Beijing's card.
        assertNotEquals(range("beijing"), range("guangzhou"));

        // with the permission already given, Share goes straight to the chooser
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No permission request is checked here; the chooser's wrapped intent is read right after
        // the pause.
        fragmentOf(main, ShareFragment.class).getView().findViewById(R.id.button_share).performClick();
        waitFor(() -> false, 300);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Guangzhou @ "));
    }

    @Test
    public void deniedStoragePermissionShowsTheToastAndSharesNothing() throws Exception {
        start("beijing", "Beijing");
        ShadowActivity.PermissionsRequest request = clickShare();
        shadowOf(app).denyPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> false, 300);
        assertEquals(app.getString(R.string.confirm_permission_to_share), ShadowToast.getTextOfLatestToast());
        // Drains every started intent, so a chooser anywhere in the queue fails the test.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
    }

    @Test
    public void withNoCityTheEmptyViewAddsOneAndTheTabThenShowsItsCard() throws Exception {
        // No city is saved in this test, so the Share tab must show its empty text and hide the
        // scroll view.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        assertTrue(waitFor(() -> fragmentOf(main, ShareFragment.class).getView() != null, 5000));
        main.getViewPager().setCurrentItem(2);
        waitFor(() -> false, 300);
        final View root = fragmentOf(main, ShareFragment.class).getView();
        assertTrue(root.findViewById(R.id.text_empty).isShown());
        assertFalse(root.findViewById(R.id.scroll_view).isShown());

        root.findViewById(R.id.button_add).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddLocationActivity.class.getName(), intent.getComponent().getClassName());
        // Main is paused and stopped as it would be when AddLocationActivity covers it, and it is
        // restarted below once the city is added.
        controller.pause().stop();
        final AddLocationActivity add = Robolectric.buildActivity(AddLocationActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> add.getSupportFragmentManager().getFragments() != null, 5000));
        final ListView results = (ListView) fragmentOf(add, AddCityFragment.class).getView().findViewById(R.id.city_list);
        ((EditText) fragmentOf(add, AddCityFragment.class).getView().findViewById(R.id.search_edit)).setText("Beijing");
        assertTrue(waitFor(() -> results.isShown() && results.getAdapter().getCount() > 0, 5000));
        results.performItemClick(null, 0, 0);
        assertTrue(add.isFinishing());
        controller.restart().start().resume();
        waitFor(() -> false, 300);

        assertEquals("Beijing", cityName().getText().toString());
        // root was taken before the city was added, so this same view must switch from the empty
        // text to the scroll view.
        assertTrue(root.findViewById(R.id.scroll_view).isShown());
        assertFalse(root.findViewById(R.id.text_empty).isShown());
        for (ShareDetailFragment page : pages()) {
            assertTrue(waitFor(() -> new Presenter(app).getCacheWeatherInfo("beijing") != null
                    && shownText(card(page)).contains(range("beijing")), 10000));
        }
    }

    private void start(String token, String name) throws Exception {
        new Presenter(app).saveLocationInfo(new LocationInfo(token, name, name, false, 0));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the Today tab, shown first, loads the cities' weather
        final Presenter presenter = new Presenter(app);
        // The counts are equal only when every saved city has cached weather, and range later
        // reads from that cache.
        assertTrue(waitFor(() -> presenter.getAllCacheWeatherInfos().size() == presenter.getAllLocationInfos().size(), 10000));
        // Page 2 is the Share tab.
        main.getViewPager().setCurrentItem(2);
        waitFor(() -> false, 300);
    }

    private ShadowActivity.PermissionsRequest clickShare() {
        fragmentOf(main, ShareFragment.class).getView().findViewById(R.id.button_share).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The request must hold exactly one permission, WRITE_EXTERNAL_STORAGE.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        return request;
    }

    private ShareDetailFragment shownPage() {
        ViewPager pager = (ViewPager) fragmentOf(main, ShareFragment.class).getView().findViewById(R.id.view_pager_share);
        // Returns the page at the pager's current item, the one on screen.
        return (ShareDetailFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    private TextView cityName() {
        return (TextView) fragmentOf(main, ShareFragment.class).getView().findViewById(R.id.city_name);
    }

    private String range(String token) {
        // The token must already be cached; element 0 of the forecast is today.
        WeatherInfo.FutureEntity today = new Presenter(app).getCacheWeatherInfo(token).getFuture().get(0);
        // Built as the card shows it: low 3 and high 12 give "3°~12°".
        return today.getLow_c() + "°~" + today.getHigh_c() + "°";
    }

    private static View card(ShareDetailFragment page) {
        return page.getView().findViewById(R.id.main_card);
    }

    private List<ShareDetailFragment> pages() {
        List<ShareDetailFragment> pages = new ArrayList<>();
        for (Fragment f : fragmentOf(main, ShareFragment.class).getChildFragmentManager().getFragments()) {
            // Every child fragment of ShareFragment is cast to a detail page, so any other kind of
            // child would make this throw.
            pages.add((ShareDetailFragment) f);
        }
        return pages;
    }
}
