/*
 * Shows the app's settings as one list that SettingListAdapter builds from a fixed sequence of row
 * types. It also handles the answers to requests the list's rows start through this activity. A
 * picked push city is stored and the push service is restarted for it. A granted location
 * permission switches on the switch that was waiting for it. Update-check answers arrive over
 * EventBus while the activity is registered, from onCreate to onDestroy, and showUpdateInfo shows
 * them; it is static and takes any Activity.
 */
package com.calvotro.myweather.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.EventBusMessageUpdateInfo;
import com.calvotro.myweather.ui.adapter.SettingListAdapter;
import com.calvotro.myweather.ui.service.PushService;
import com.calvotro.myweather.utils.ShareHelper;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import de.greenrobot.event.EventBus;

/**
 * Settings list. Finishes with RESULT_OK when the language changes, so the caller can restart.
 */
public class SettingActivity extends BaseActivity {

    /** Request code of the push-city picker (EditCityActivity mode 1) opened by the list. */
    public static int cityPickRequestCode = 1;
    /**
     * Only permission answers carrying this code are handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 2;

    /**
     * Row types in the order passed to SettingListAdapter; the five SEPARATOR entries split the
     * sequence into five groups of settings, so reordering or inserting here changes the screen's
     * layout.
     */
    private static final int[] SETTING_TYPES = {
            SettingListAdapter.SETTING_TYPE_SEPARATOR,
            SettingListAdapter.SETTING_TYPE_DOUBLE_CARD,
            SettingListAdapter.SETTING_TYPE_OVERVIEW_FORMAT,
            SettingListAdapter.SETTING_TYPE_IS_CELSIUS,
            SettingListAdapter.SETTING_TYPE_WIND_SPEED,
            SettingListAdapter.SETTING_TYPE_24_HOUR,
            SettingListAdapter.SETTING_TYPE_SEPARATOR,
            SettingListAdapter.SETTING_TYPE_LOCATION,
            SettingListAdapter.SETTING_TYPE_EDIT_CITY,
            SettingListAdapter.SETTING_TYPE_MODULE,
            SettingListAdapter.SETTING_TYPE_SEPARATOR,
            SettingListAdapter.SETTING_TYPE_PUSH,
            SettingListAdapter.SETTING_TYPE_PUSH_CITY,
            SettingListAdapter.SETTING_TYPE_WIDGET_LIST,
            SettingListAdapter.SETTING_TYPE_SEPARATOR,
            SettingListAdapter.SETTING_TYPE_STYLE,
            SettingListAdapter.SETTING_TYPE_LANGUAGE_SELECT,
            SettingListAdapter.SETTING_TYPE_CLEAR_AD_HIDE,
            SettingListAdapter.SETTING_TYPE_SEPARATOR,
            SettingListAdapter.SETTING_TYPE_SHOW_WELCOME,
            SettingListAdapter.SETTING_TYPE_HOCKY_FEEDBACK,
            SettingListAdapter.SETTING_TYPE_VERSION
    };

    ListView mSettingList;
    SettingListAdapter mAdapter;
    /** The location switch waiting for the permission answer. */
    SwitchCompat mLocatedSwitch;

    /**
     * Launches with startActivityForResult, so the caller receives this screen's result under the
     * caller's own request code.
     */
    public static void start(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Stores the switch so onRequestPermissionsResult can check it once the permission is granted;
     * until this is called, a grant changes no switch.
     */
    public void setLocatedSwitch(SwitchCompat locatedSwitch) {
        mLocatedSwitch = locatedSwitch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setToolbarTitle(getString(R.string.setting_title));

        mSettingList = (ListView) findViewById(R.id.setting_list);
        mAdapter = new SettingListAdapter(this, SETTING_TYPES);
        mSettingList.setAdapter(mAdapter);
        // The divider drawable comes from the current style, like the toolbar and the window
        // background set below.
        mSettingList.setDivider(getResources().getDrawable(styleController.getImageResByType(4)));

        styleController.setToolBarStyle(toolbar, 6);
        styleController.setViewBackground(getWindow().getDecorView(), 0);
        // Registration lets onEventMainThread receive update answers; onDestroy undoes it, and
        // without that EventBus would keep a reference to the destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen without calling setResult.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the push-city picker that carries data is handled; a
        // cancelled pick leaves the stored city unchanged.
        if (requestCode == cityPickRequestCode && resultCode == RESULT_OK && data != null) {
            // The picker returns its choice as a string array under Arg_Result; only the first
            // token is stored, so the push city is always a single city.
            String[] tokens = data.getStringArrayExtra("Arg_Result");
            if (tokens != null && tokens.length > 0 && tokens[0] != null) {
                SharedPreferenceHelper.setPushCityToken(this, tokens[0]);
                // The pushes are rearmed for the new city.
                startService(new Intent(this, PushService.class));
                // Rebinds every row after the stored city has changed.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            // An empty grant array, which Android delivers when the request is interrupted, counts
            // as a denial and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The switch's listener now finds the permission granted and stores location on.
                if (mLocatedSwitch != null) {
                    mLocatedSwitch.setChecked(true);
                }
            } else {
                Toast.makeText(this, getString(R.string.confirm_permission_to_locate), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * EventBus calls this on the main thread for each posted EventBusMessageUpdateInfo, so the
     * toast or dialog can be shown directly.
     */
    public void onEventMainThread(EventBusMessageUpdateInfo message) {
        showUpdateInfo(this, message);
    }

    /**
     * Answer of an update check: a dialog offering the new version (or to ignore it), "already
     * latest" when the check found none, or "check failed".
     */
    static void showUpdateInfo(final Activity activity, EventBusMessageUpdateInfo message) {
        if (!message.isSuccess()) {
            Toast.makeText(activity, activity.getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
        } else if (message.getInfo() == null) {
            Toast.makeText(activity, activity.getString(R.string.update_latest), Toast.LENGTH_SHORT).show();
        } else {
            // The version is final so that both button listeners below can capture it.
            final int version = message.getInfo().getVersion();
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.update_title))
                    .setMessage(activity.getString(R.string.update_message, version))
                    .setPositiveButton(activity.getString(R.string.update_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Passes this app's own package name to ShareHelper.getRecommendApp.
                            ShareHelper.getRecommendApp(activity, activity.getPackageName(), null);
                        }
                    })
                    .setNeutralButton(activity.getString(R.string.update_ignore), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Ignore stores this version number through SharedPreferenceHelper;
                            // Cancel has no listener and only closes the dialog.
                            SharedPreferenceHelper.setIgnoreVersion(activity, version);
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.cancel), null)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
