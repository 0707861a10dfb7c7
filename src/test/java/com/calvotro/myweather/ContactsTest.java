/*
 * Robolectric tests of the add screen's contacts tab and the contact editor. They list names from
 * the phone book once READ_CONTACTS is granted, search those names, tie a name to a city, and
 * save, edit or delete that contact; each result is checked as a Today page. setUp starts a
 * returning user and registers PhoneBook under the contacts authority, so the app's contact
 * queries get two fixed names. Permission requests are answered by calling
 * onRequestPermissionsResult directly, and screens the app starts are built from the intent it
 * recorded. Helpers open the tab, build the editor, pick a city through the editor's embedded
 * AddCityFragment and press toolbar buttons found by their text.
 */
package com.calvotro.myweather;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.activity.AddLocationActivity;
import com.calvotro.myweather.ui.activity.EditContactsActivity;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.fragment.AddCityFragment;
import com.calvotro.myweather.ui.fragment.AddContactsFragment;
import com.calvotro.myweather.ui.fragment.DetailFragment;
import com.calvotro.myweather.ui.fragment.EditContactsFragment;
import com.calvotro.myweather.ui.fragment.TodayFragment;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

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

import static com.calvotro.myweather.AppTestSupport.fragmentOf;
import static com.calvotro.myweather.AppTestSupport.shownText;
import static com.calvotro.myweather.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Contacts tab of Add a city and the contact editor (job J8). */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Set again for each test by setUp. It is the same Application object that Robolectric hands
     * to every activity built in the test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.returningUser();
        // The provider is created under ContactsContract.AUTHORITY. Contact queries sent to that
        // authority then reach PhoneBook.query.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void pickedNameWithChosenCityBecomesATodayPage() throws Exception {
        MainActivity main = startMain();
        AddLocationActivity add = CityJobsTest.openAddCity(main);
        View page = openContactsTab(add);
        // the phone asks for the contacts permission and the person allows it
        ShadowActivity.PermissionsRequest request = shadowOf(add).getLastRequestedPermission();
        // Opening the tab on its own is what triggers the contacts permission request.
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        // The permission is granted at the shadow level as well as in the result. Later permission
        // checks inside the app then see it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        add.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        final ListView list = (ListView) page.findViewById(R.id.contacts_list);
        // The names appear only after the grant has been delivered.
        assertTrue(waitFor(() -> row(list, "Bob Li") != null, 5000));

        ((EditText) page.findViewById(R.id.search_edit)).setText("Ali");
        final ListView result = (ListView) page.findViewById(R.id.search_result);
        // "Ali" matches only Alice. The next line checks that Bob is filtered out of the results.
        assertTrue(waitFor(() -> result.isShown() && row(result, "Alice Wang") != null, 5000));
        assertEquals(null, row(result, "Bob Li"));
        // Tapping a result starts the editor. openEditor builds the editor from the intent the add
        // screen recorded.
        row(result, "Alice Wang").performClick();

        EditContactsActivity edit = openEditor(add);
        // The editor's name field is filled from the contact that was tapped.
        assertEquals("Alice Wang", ((EditText) edit.findViewById(R.id.contact_name)).getText().toString());
        // no city yet: Save changes nothing
        clickToolbarButton(edit, "Save");
        // Without a city, Save leaves the editor open and stores no contact.
        assertFalse(edit.isFinishing());
        assertEquals(0, new Presenter(app).getSavedContactInfos().size());
        chooseCity(edit, "Shanghai");
        clickToolbarButton(edit, "Save");
        assertTrue(edit.isFinishing());

        final TodayFragment today = fragmentOf(main, TodayFragment.class);
        // The contact becomes a Today page keyed by its city's token. That page shows the
        // contact's name, not only the city.
        assertTrue(waitFor(() -> todayPage(today, "shanghai") != null
                && todayPage(today, "shanghai").getView() != null
                && shownText(todayPage(today, "shanghai").getView()).contains("Alice Wang"), 5000));
        final View card = todayPage(today, "shanghai").getView().findViewById(R.id.main_card);
        // The main card must be shown and contain a "~". The 30-second limit covers the weather
        // request made for the new page.
        assertTrue(waitFor(() -> card.isShown() && shownText(card).contains("~"), 30000));
    }

    @Test
    public void deniedPermissionListsNoNamesAndSaysWhy() throws Exception {
        // The permission is denied before any screen exists. Opening the tab therefore cannot
        // succeed silently.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = startMain();
        AddLocationActivity add = CityJobsTest.openAddCity(main);
        // With the rationale flag set, opening the tab first shows an explanation dialog instead
        // of a direct request.
        shadowOf(add.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        View page = openContactsTab(add);

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(rationale);
        // Confirming the rationale is what leads to the permission request.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that always fails only runs the looper for 100 ms of real time. The false
        // return value is ignored.
        waitFor(() -> false, 100);
        ShadowActivity.PermissionsRequest request = shadowOf(add).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        add.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // After the denial the tab shows this exact toast text.
        assertEquals("请开启联系人权限以使用联系人功能", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.search_edit)).setText("Ali");
        // This gives the search time to run. Nothing may appear, either as results or anywhere
        // else on the page.
        waitFor(() -> false, 200);
        assertFalse(page.findViewById(R.id.search_result).isShown());
        assertFalse(shownText(page).contains("Alice"));
    }

    @Test
    public void editingASavedContactReplacesItAndDeleteRemovesIt() throws Exception {
        // The permission is granted up front, so opening the tab makes no request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The two contacts are stored both as contact entries and as saved locations, with indices
        // 0 and 1.
        saveContact("alice", "Alice Wang", "beijing", "Beijing", 0);
        saveContact("bob", "Bob Li", "shanghai", "Shanghai", 1);
        final ViewPager pager = (ViewPager) fragmentOf(startMain(), TodayFragment.class).getView().findViewById(R.id.view_pager_detail);
        // Add a city, as the city list's add button opens it
        ActivityController<AddLocationActivity> controller = Robolectric.buildActivity(AddLocationActivity.class).setup();
        AddLocationActivity add = controller.get();
        final ListView list = (ListView) openContactsTab(add).findViewById(R.id.contacts_list);
        // row matches a row's subtitle as well as its title, so "Beijing" finds the saved contact
        // by its city.
        assertTrue(waitFor(() -> row(list, "Beijing") != null, 5000));
        // The list opens with the saved-contacts section, and the phone-book section follows after
        // it.
        assertTrue(shownText(list).startsWith(app.getString(R.string.contacts_section_saved)));
        assertTrue(shownText(list).contains(app.getString(R.string.contacts_section_phone)));
        row(list, "Beijing").performClick();

        // The add screen is paused while the editor is in front, as it would be on a phone.
        controller.pause();
        EditContactsActivity edit = openEditor(add);
        chooseCity(edit, "Tokyo");
        clickToolbarButton(edit, "Save");

        Presenter presenter = new Presenter(app);
        // Worked example: Alice's city changes from beijing to tokyo. There are still two contacts
        // and two locations, and the edited one now sits second in both lists.
        assertEquals(2, presenter.getSavedContactInfos().size());
        assertEquals("tokyo", presenter.getSavedContactInfos().get(1).getToken());
        assertEquals(2, presenter.getAllLocationInfos().size());
        assertEquals("tokyo", presenter.getAllLocationInfos().get(1).getToken());

        // Resuming the add screen is what brings the edited contact's new city into its list.
        controller.resume();
        assertTrue(waitFor(() -> row(list, "Tokyo") != null, 5000));
        row(list, "Tokyo").performClick();
        controller.pause();
        edit = openEditor(add);
        // The delete button is found by its resource text, and pressing it finishes the editor at
        // once.
        clickToolbarButton(edit, app.getString(R.string.delete));
        assertTrue(edit.isFinishing());
        assertEquals(1, presenter.getSavedContactInfos().size());
        controller.resume();
        // Only the deleted contact's row is gone; Bob's Shanghai row stays.
        assertTrue(waitFor(() -> !shownText(list).contains("Tokyo") && shownText(list).contains("Shanghai"), 5000));
        // Today keeps only Bob's page
        assertTrue(waitFor(() -> pager.getAdapter().getCount() == 1 && shownText(pager).contains("Bob Li"), 5000));
        assertFalse(shownText(pager).contains("Alice Wang"));
        // The remaining location is Shanghai, now at position 0.
        assertEquals("shanghai", presenter.getAllLocationInfos().get(0).getToken());
    }

    @Test
    public void contactsPageOpenedFirstListsTheNamesAgainAfterThePagerRemakesIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // This extra opens the add screen on the contacts tab instead of the city tab.
        Intent intent = new Intent(app, AddLocationActivity.class).putExtra("ParamInitType", "InitTypeContacts");
        final AddLocationActivity add = Robolectric.buildActivity(AddLocationActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> add.getSupportFragmentManager().getFragments() != null
                && fragmentOf(add, AddContactsFragment.class).getView() != null, 5000));
        final AddContactsFragment contacts = fragmentOf(add, AddContactsFragment.class);
        assertTrue(waitFor(() -> row((ListView) contacts.getView().findViewById(R.id.contacts_list), "Bob Li") != null, 5000));

        // the pager drops the page's view off screen and makes a new one on the way back
        add.getSupportFragmentManager().beginTransaction().detach(contacts).commit();
        // Running the detach right away tears down the old view before the attach builds a new
        // one.
        add.getSupportFragmentManager().executePendingTransactions();
        add.getSupportFragmentManager().beginTransaction().attach(contacts).commit();
        add.getSupportFragmentManager().executePendingTransactions();
        // The view must be read again here: earlier references point at the discarded view.
        final View page = contacts.getView();
        // The names must be listed again in the new view, and the search must still work on it.
        assertTrue(waitFor(() -> row((ListView) page.findViewById(R.id.contacts_list), "Bob Li") != null, 5000));
        ((EditText) page.findViewById(R.id.search_edit)).setText("Ali");
        final ListView result = (ListView) page.findViewById(R.id.search_result);
        assertTrue(waitFor(() -> result.isShown() && row(result, "Alice Wang") != null, 5000));
    }

    @Test
    public void contactEditorKeepsOneFormAfterTheScreenTurns() throws Exception {
        // The name extra fills the editor's form, without any tap on a contact.
        Intent intent = new Intent(app, EditContactsActivity.class).putExtra("extra_contact_name", "Alice Wang");
        ActivityController<EditContactsActivity> before = Robolectric.buildActivity(EditContactsActivity.class, intent).setup();
        // This lets the editor finish building before its state is saved.
        waitFor(() -> false, 300);
        Bundle state = new Bundle();
        before.saveInstanceState(state).pause().stop().destroy();

        EditContactsActivity turned = Robolectric.buildActivity(EditContactsActivity.class, intent).setup(state).get();
        final Toolbar toolbar = (Toolbar) turned.findViewById(R.id.toolbar);
        assertTrue(waitFor(() -> toolbar.getMenu().findItem(R.id.action_save) != null, 5000));
        // After restore there must be one editor fragment, not the restored one plus a new one.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
        chooseCity(turned, "Shanghai");
        clickToolbarButton(turned, "Save");
        assertTrue(turned.isFinishing());
        // Saving from the restored editor stores the name that came in through the intent.
        assertEquals("Alice Wang", new Presenter(app).getSavedContactInfos().get(0).getName());
    }

    /**
     * Writes a contact in both places the app reads it from: as JSON under its id in the contact
     * preferences, and as a saved location with the given index.
     */
    private void saveContact(String id, String name, String token, String city, int index) {
        LocationInfo saved = new LocationInfo(token, name, city, false, index);
        saved.setCityName(city);
        saved.setId(id);
        SharedPreferenceHelper.getContactPreference(app).edit().putString(id, JSON.toJSONString(saved)).commit();
        new Presenter(app).saveLocationInfo(saved);
    }

    /**
     * Returns only once the Today fragment exists. Tests can then read its views without a null
     * check.
     */
    private static MainActivity startMain() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> main.getSupportFragmentManager().getFragments() != null
                && fragmentOf(main, TodayFragment.class) != null, 5000));
        return main;
    }

    /**
     * The first wait lets the add screen lay out its pages. Child 1 of the tab strip's container
     * is the second tab, which is tapped. The second wait lets the contacts fragment build its
     * view.
     */
    private static View openContactsTab(AddLocationActivity add) throws Exception {
        // the screen is shown (its pages laid out) before the tab is tapped
        waitFor(() -> false, 300);
        TabLayout tabs = (TabLayout) add.findViewById(R.id.tab);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> false, 500);
        return fragmentOf(add, AddContactsFragment.class).getView();
    }

    /**
     * Expects the last started screen to be the editor and builds it from that intent. It waits
     * for the Save item because the toolbar menu appears after setup.
     */
    private static EditContactsActivity openEditor(AddLocationActivity add) throws Exception {
        Intent intent = shadowOf(add).getNextStartedActivity();
        assertEquals(EditContactsActivity.class.getName(), intent.getComponent().getClassName());
        final EditContactsActivity edit = Robolectric.buildActivity(EditContactsActivity.class, intent).setup().get();
        final Toolbar toolbar = (Toolbar) edit.findViewById(R.id.toolbar);
        assertTrue(waitFor(() -> toolbar.getMenu().findItem(R.id.action_save) != null, 5000));
        return edit;
    }

    /**
     * Looks for the city picker among the editor's child fragments, keeping the last one found. It
     * searches by the given city name, picks the first result and checks that the editor shows
     * that city.
     */
    private static void chooseCity(EditContactsActivity edit, String city) throws Exception {
        EditContactsFragment editor = fragmentOf(edit, EditContactsFragment.class);
        AddCityFragment picker = null;
        for (Fragment f : editor.getChildFragmentManager().getFragments()) {
            if (f instanceof AddCityFragment) {
                picker = (AddCityFragment) f;
            }
        }
        final View root = picker.getView();
        ((EditText) root.findViewById(R.id.search_edit)).setText(city);
        final ListView cities = (ListView) root.findViewById(R.id.city_list);
        assertTrue(waitFor(() -> cities.isShown() && cities.getChildCount() > 0, 5000));
        // ListView.performItemClick is called with the first laid-out child. It runs the list's
        // click listener in the same way a tap on row 0 would.
        cities.performItemClick(cities.getChildAt(0), 0, 0);
        assertEquals(city, ((EditText) edit.findViewById(R.id.location_name)).getText().toString());
    }

    private static void clickToolbarButton(EditContactsActivity edit, String text) throws Exception {
        Toolbar toolbar = (Toolbar) edit.findViewById(R.id.toolbar);
        // The Save and Delete buttons are children of the action_save item's action view, so they
        // are matched by their text.
        ViewGroup buttons = (ViewGroup) toolbar.getMenu().findItem(R.id.action_save).getActionView();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View b = buttons.getChildAt(i);
            if (b instanceof Button && text.equals(((Button) b).getText().toString())) {
                b.performClick();
                return;
            }
        }
        // When no button matches, the error lists the texts of the buttons that do exist.
        throw new AssertionError("no button " + text + " in " + shownText(buttons));
    }

    /** The list's laid-out row whose title or subtitle shows this text. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[]{R.id.title, R.id.sub_title}) {
                TextView t = (TextView) row.findViewById(id);
                if (t != null && t.isShown() && text.equals(t.getText().toString())) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first Today child page whose city token matches, or null while that page does
     * not exist.
     */
    private static DetailFragment todayPage(TodayFragment today, String token) {
        for (Fragment f : today.getChildFragmentManager().getFragments()) {
            if (f instanceof DetailFragment && token.equals(((DetailFragment) f).getCityToken())) {
                return (DetailFragment) f;
            }
        }
        return null;
    }

    /** The phone book: two people. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            cursor.addRow(new Object[]{"Alice Wang"});
            cursor.addRow(new Object[]{"Bob Li"});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
