/*
 * Builds a settings list from an int array of setting-type codes. getCount and getView read that
 * array by position, and each code decides how a shared base row (icon, title, summary and a frame
 * for a trailing control) is filled and what tapping it does. Current values are read from
 * SharedPreferenceHelper and shown as summaries or switch states. Changes are written back there
 * and then passed on through a Presenter refresh, an EventBus post, a service start or a new
 * activity. Dialog rows keep their chosen index in adapter fields, so each dialog opens on the
 * latest choice, and they need the label arrays that only the two-argument constructor loads. Some
 * rows cast the context to an activity type, so the adapter must be built with a matching
 * activity.
 */
package com.calvotro.myweather.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.EventBusMessageRefreshWeather;
import com.calvotro.myweather.models.EventBusMessageSetDoubleCard;
import com.calvotro.myweather.models.EventBusMessageSetOverviewFormat;
import com.calvotro.myweather.models.EventBusMessageStyleChange;
import com.calvotro.myweather.net.NetController;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.activity.BaseActivity;
import com.calvotro.myweather.ui.activity.EditCityActivity;
import com.calvotro.myweather.ui.activity.FeedBackActivity;
import com.calvotro.myweather.ui.activity.SettingActivity;
import com.calvotro.myweather.ui.activity.SettingModuleActivity;
import com.calvotro.myweather.ui.activity.SettingPushActivity;
import com.calvotro.myweather.ui.activity.SettingWidgetsActivity;
import com.calvotro.myweather.ui.activity.WelcomeActivity;
import com.calvotro.myweather.ui.fragment.MoreFragment;
import com.calvotro.myweather.ui.service.PushService;
import com.calvotro.myweather.utils.AnalyticsHelper;
import com.calvotro.myweather.utils.LocationHelper;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SettingListAdapter extends BaseAdapter{
    /**
     * Row kind codes, one per kind of setting. The order of the codes in mSettingTypes sets the
     * order of the rows, and getView switches on them.
     */
    public static final int SETTING_TYPE_DOUBLE_CARD = 1;
    public static final int SETTING_TYPE_IS_CELSIUS = 2;
    public static final int SETTING_TYPE_WIND_SPEED = 3;
    public static final int SETTING_TYPE_LOCATION = 4;
    public static final int SETTING_TYPE_24_HOUR = 5;
    public static final int SETTING_TYPE_HOCKY_FEEDBACK = 6;
    public static final int SETTING_TYPE_WIDGET_LIST = 7;
    public static final int SETTING_TYPE_PUSH = 8;
    public static final int SETTING_TYPE_SEPARATOR = 9;
    public static final int SETTING_TYPE_PUSH_CITY = 10;
    public static final int SETTING_TYPE_STYLE = 11;
    public static final int SETTING_TYPE_VERSION = 12;
    public static final int SETTING_TYPE_CLEAR_AD_HIDE = 13;
    public static final int SETTING_TYPE_LANGUAGE_SELECT = 14;
    public static final int SETTING_TYPE_EDIT_CITY = 15;
    public static final int SETTING_TYPE_SHOW_WELCOME = 16;
    public static final int SETTING_TYPE_OVERVIEW_FORMAT = 17;
    public static final int SETTING_TYPE_MODULE = 18;

    /**
     * Index of the current choice for each dialog row. It is read from preferences when the row
     * binds and changed when the user picks. The dialog uses it as the preselected item, and it
     * indexes the matching label array below, so a stored value must lie inside that array.
     */
    int mStyleType;
    int mLanguageType;
    int mCelsiusType;
    int mSpeedType;
    int mOverviewFormatType;

    /**
     * Labels shown as summaries and dialog choices. They are loaded only by the two-argument
     * constructor, so with the one-argument constructor they stay null.
     */
    String[] mSpeedTypes;
    String[] mCelsiusTypes;
    String[] mStyleTypes;
    String[] mLanguageTypes;
    String[] mOverviewFormatTypes;

    SharedPreferences mSharedPreferences;
    MoreFragment mFragment;
    private LayoutInflater mLayoutInflater;
    Context mContext;
    Presenter mPresenter;
    StyleController mStyleController;
    /**
     * Codes of the rows in display order; null makes the list empty.
     */
    int[] mSettingTypes;

    public MoreFragment getFragment() {
        return mFragment;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public SettingListAdapter setFragment(MoreFragment fragment) {
        this.mFragment = fragment;
        return this;
    }

    public int[] getSettingTypes() {
        return mSettingTypes;
    }

    /**
     * Replaces the rows; the list only shows the change after the adapter is told its data
     * changed.
     */
    public void setSettingTypes(int[] settingTypes) {
        this.mSettingTypes = settingTypes;
    }

    /**
     * Sets up what every row kind needs: the inflater, the default preferences, a Presenter for
     * refreshes and the shared StyleController.
     */
    public SettingListAdapter(Context context){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mSharedPreferences = SharedPreferenceHelper.getDefaultPreference(context);
        mPresenter = new Presenter(context);
        mStyleController = StyleController.getInstance(context);

    }

    /**
     * Adds the row codes and the label arrays that the celsius, wind speed, style, language and
     * overview format rows index into.
     */
    public SettingListAdapter(Context context, int[] types){
        this(context);
        mSettingTypes = types;
        mCelsiusTypes = context.getResources().getStringArray(R.array.celsius_types);
        mSpeedTypes = context.getResources().getStringArray(R.array.speed_types);
        mStyleTypes = context.getResources().getStringArray(R.array.style_types);
        mLanguageTypes = context.getResources().getStringArray(R.array.language_types);
        mOverviewFormatTypes = context.getResources().getStringArray(R.array.overview_format_types);
    }

    @Override
    public int getCount() {
        // A null array counts as no rows, so in normal use getView's own null check is never
        // reached.
        return null == mSettingTypes ? 0 : mSettingTypes.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows have no backing objects, so callers go by position and getSettingTypes instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the views of item_setting_base so a recycled row is rebound without new lookups.
     * widgetFrame holds the row's trailing control, such as a switch.
     */
    public static class ViewHolder{
        public ImageView icon;
        public TextView title;
        public TextView summary;
        public LinearLayout widgetFrame;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null == mSettingTypes){
            return null;
        }

        ViewHolder viewHolder;
        // A new row inflates the base layout, looks up and styles its views once and keeps them in
        // the tag. The text style is not reapplied when the row is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_setting_base, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.summary = (TextView) convertView.findViewById(R.id.summary);
            viewHolder.widgetFrame = (LinearLayout) convertView.findViewById(R.id.widget_frame);
            mStyleController.setTextStyle(viewHolder.title, 50);
            mStyleController.setTextStyle(viewHolder.summary, 51);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled view may carry no holder, because the separator row returns its own
            // layout without a tag. Such a view is dropped and a base row inflated in its place.
            if(null == viewHolder){
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.item_setting_base, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.summary = (TextView) convertView.findViewById(R.id.summary);
                viewHolder.widgetFrame = (LinearLayout) convertView.findViewById(R.id.widget_frame);
                mStyleController.setTextStyle(viewHolder.title, 50);
                mStyleController.setTextStyle(viewHolder.summary, 51);
                convertView.setTag(viewHolder);
            }
        }

        // The trailing frame is cleared on each bind, since a recycled row may still hold the
        // switch of the setting it showed before. Switch rows then add a freshly inflated switch.
        final int type = mSettingTypes[position];
        viewHolder.widgetFrame.removeAllViews();

        // Each case sets the title and summary and attaches its own click listener to the row.
        // This replaces the listener left by the row's previous binding.
        switch (type) {
            case SETTING_TYPE_DOUBLE_CARD:
                // A row click flips the switch and the switch listener does the work, so tapping
                // the row or the switch takes one path.
                final SwitchCompat switchCompat = (SwitchCompat) mLayoutInflater.inflate(R.layout.include_setting_switch, null);
                viewHolder.widgetFrame.addView(switchCompat);
                viewHolder.summary.setText("");
                viewHolder.title.setText(mContext.getString(R.string.setting_is_double_card));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switchCompat.setChecked(!switchCompat.isChecked());
                    }
                });

                // The saved state is set before the listener is attached, so showing the row
                // writes nothing and posts no event.
                boolean isDouble = SharedPreferenceHelper.isDoubleCard(mContext);
                switchCompat.setChecked(isDouble);

                switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // The flag is flipped from its saved value rather than taken from
                        // isChecked, and the switch is forced to match; setChecked with the state
                        // the switch already has fires no further change. Example: saved false,
                        // user taps, the saved flag becomes true, the switch stays on and
                        // EventBusMessageSetDoubleCard(true) is posted.
                        boolean isDouble = SharedPreferenceHelper.isDoubleCard(mContext);
                        SharedPreferenceHelper.setIsDoubleCard(mContext, !isDouble);
                        switchCompat.setChecked(!isDouble);

                        EventBus.getDefault().post(new EventBusMessageSetDoubleCard(!isDouble));
                    }
                });

                break;


            case SETTING_TYPE_IS_CELSIUS:
                viewHolder.title.setText(mContext.getString(R.string.setting_is_celsius));
                // Celsius maps to index 0 and the other unit to 1 in mCelsiusTypes.
                final boolean isCelsius = SharedPreferenceHelper.isCelsius(mContext);
                mCelsiusType = isCelsius ? 0 : 1;

                viewHolder.summary.setText(mCelsiusTypes[mCelsiusType]);
                final ViewHolder celsiusHolder = viewHolder;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.setting_is_celsius)).setSingleChoiceItems(mCelsiusTypes, mCelsiusType, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Picking closes the dialog at once. The tapped index decides the
                                // unit: which 0 saves Celsius and which 1 saves the other unit.
                                // Everything that shows temperatures is then refreshed: current
                                // and world-list weather through the Presenter, PushService and
                                // all widgets. Cancel changes nothing.
                                dialog.dismiss();
                                mCelsiusType = which;
                                boolean isCelsius = (which == 0);
                                SharedPreferenceHelper.setCelsius(mContext, isCelsius);
                                celsiusHolder.summary.setText(mCelsiusTypes[mCelsiusType]);
                                mPresenter.requestWeatherInfos("");
                                mPresenter.requestWorldListWeatherInfos();
                                Intent pushService = new Intent(mContext, PushService.class);
                                mContext.startService(pushService);
                                mPresenter.refreshAllWidgets();
                            }
                        }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
                    }
                });
                break;

            case SETTING_TYPE_WIND_SPEED:
                viewHolder.title.setText(mContext.getString(R.string.setting_wind_speed));
                // The stored wind speed value is used directly as the index into mSpeedTypes.
                mSpeedType = SharedPreferenceHelper.getWindSpeed(mContext);

                viewHolder.summary.setText(mSpeedTypes[mSpeedType]);
                final ViewHolder speedHolder = viewHolder;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.setting_wind_speed)).setSingleChoiceItems(mSpeedTypes, mSpeedType, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The tapped index is saved as is, and only the weather info
                                // request is repeated; the world list and widgets are not
                                // refreshed here.
                                mSpeedType = which;
                                SharedPreferenceHelper.setWindSpeed(mContext, mSpeedType);
                                speedHolder.summary.setText(mSpeedTypes[mSpeedType]);
                                mPresenter.requestWeatherInfos("");
                            }
                        }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
                    }
                });

                break;

            case SETTING_TYPE_LOCATION:
                viewHolder.title.setText(mContext.getString(R.string.setting_location));
                viewHolder.summary.setText("");

                // The switch is set from the saved flag before its listener is attached, so
                // binding the row triggers no permission check or refresh.
                final SwitchCompat switchLocation = (SwitchCompat) mLayoutInflater.inflate(R.layout.include_setting_switch, null);
                viewHolder.widgetFrame.addView(switchLocation);
                switchLocation.setChecked(SharedPreferenceHelper.isLocated(mContext));

                switchLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Turning location on from Android M upward needs both fine and coarse
                    // location permission. Turning it off, or any change on older versions, just
                    // saves the flag and posts a refresh.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isChecked) {
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(mContext,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                            // With permission granted the flag is saved and locating starts; the
                            // located page joins Today once the city is found.
                            SharedPreferenceHelper.setIsLocated(mContext, isChecked);
                            LocationHelper.getLocationInfo((SettingActivity) mContext);
                        } else {
                            // Without permission, the system request is sent with request code 2
                            // and the switch is passed to SettingActivity through
                            // setLocatedSwitch. This needs the context to be a SettingActivity.
                            if (mContext != null) {
                                ((Activity)mContext).requestPermissions(new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION},
                                        2);
                                ((SettingActivity) mContext).setLocatedSwitch(switchLocation);
                            }

                            // Unchecking re-enters this listener with isChecked false. That takes
                            // the else branch below, saves the flag as false and posts a refresh,
                            // so the switch and the saved flag both end up off.
                            switchLocation.setChecked(false);
                        }
                    } else {
                        // EventBusMessageRefreshWeather is posted with true whether location was
                        // turned on or off.
                        SharedPreferenceHelper.setIsLocated(mContext, isChecked);
                        EventBus.getDefault().post(new EventBusMessageRefreshWeather(true));
                    }
                }
            });
                // As with the other switch rows, a tap on the row flips the switch and goes
                // through the listener above.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switchLocation.setChecked(!switchLocation.isChecked());
                    }
                });

                break;
            case SETTING_TYPE_24_HOUR:
                viewHolder.title.setText(mContext.getString(R.string.setting_is_24));

                final SwitchCompat switch24Hour = (SwitchCompat) mLayoutInflater.inflate(R.layout.include_setting_switch, null);
                viewHolder.widgetFrame.addView(switch24Hour);
                viewHolder.summary.setText("");

                // Set before the listener so binding neither saves nor refreshes. A later change
                // saves isChecked and requests weather info again.
                switch24Hour.setChecked(SharedPreferenceHelper.is24Hour(mContext));
                switch24Hour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        SharedPreferenceHelper.setIs24Hour(mContext, isChecked);
                        mPresenter.requestWeatherInfos("");
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch24Hour.setChecked(!switch24Hour.isChecked());
                    }
                });
                break;

            case SETTING_TYPE_HOCKY_FEEDBACK:
                viewHolder.title.setText(mContext.getString(R.string.setting_feed_back));
                viewHolder.summary.setText("");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens FeedBackActivity with a plain intent; nothing is read or saved.
                        Intent intent = new Intent(mContext, FeedBackActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case SETTING_TYPE_WIDGET_LIST:
                viewHolder.title.setText(mContext.getString(R.string.setting_widget_list));
                viewHolder.summary.setText("");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens SettingWidgetsActivity with a plain intent; nothing is read or
                        // saved.
                        Intent intent = new Intent(mContext, SettingWidgetsActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;

            case SETTING_TYPE_VERSION:
                viewHolder.title.setText(mContext.getString(R.string.setting_version));
                // The version text is a fixed literal, not read from the package info.
                viewHolder.summary.setText("0.3.2");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping asks NetController for update information, passing true.
                        NetController.getInstance(mContext).requestUpdateInfo(true);
                    }
                });
                break;

            case SETTING_TYPE_PUSH:
                viewHolder.title.setText(mContext.getString(R.string.setting_push));
                viewHolder.summary.setText("");

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens SettingPushActivity; the row itself stores nothing.
                        Intent intent = new Intent(mContext, SettingPushActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;

            case SETTING_TYPE_PUSH_CITY:
                viewHolder.title.setText(mContext.getString(R.string.setting_push_city));
                // With no saved push city, the first location token from the Presenter becomes the
                // default and is saved, so later binds read it from preferences. If the Presenter
                // returns no tokens, token stays null and nothing is saved.
                String token = SharedPreferenceHelper.getPushCityToken(mContext);
                if(token == null) {
                    List<String> tokenList = mPresenter.getAllLocationTokens();
                    if (tokenList.size() > 0) {
                        token = tokenList.get(0);
                        SharedPreferenceHelper.setPushCityToken(mContext, token);
                    }
                }
                // The current token is sent to EditCityActivity as a one-element String array
                // under Arg_Tokens, together with Arg_Mode 1.
                final String[] tokens = {token};
                viewHolder.summary.setText(mPresenter.getCityNameByToken(token));

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker is started for a result with
                        // SettingActivity.cityPickRequestCode, so the picked city returns to the
                        // activity, not to this adapter. This needs the context to be an Activity.
                        Intent intent = new Intent(mContext, EditCityActivity.class);
                        intent.putExtra("Arg_Mode", 1);
                        intent.putExtra("Arg_Tokens", tokens);
                        ((Activity)mContext).startActivityForResult(intent, SettingActivity.cityPickRequestCode);
                    }
                });
                break;

            case SETTING_TYPE_STYLE:
                viewHolder.title.setText(mContext.getString(R.string.setting_style));
                // The stored style value indexes mStyleTypes and preselects the dialog choice.
                mStyleType = SharedPreferenceHelper.getStyleType(mContext);
                viewHolder.summary.setText(mStyleTypes[mStyleType]);
                final ViewHolder styleHolder = viewHolder;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.setting_style)).setSingleChoiceItems(mStyleTypes, mStyleType, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Picking the current style again does nothing. A new style is
                                // saved, applied through StyleController and announced with
                                // EventBusMessageStyleChange, and then the world list weather is
                                // requested again.
                                if (mStyleType != which) {
                                    mStyleType = which;
                                    SharedPreferenceHelper.setStyleType(mContext, mStyleType);
                                    styleHolder.summary.setText(mStyleTypes[mStyleType]);
                                    StyleController.setStyleType(mContext, mStyleType);

                                    EventBus.getDefault().post(new EventBusMessageStyleChange(mStyleType));
                                    mPresenter.requestWorldListWeatherInfos();
                                }

                            }
                        }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
                    }
                });
                break;

            case SETTING_TYPE_CLEAR_AD_HIDE:
                viewHolder.title.setText(mContext.getString(R.string.setting_clear_ad_hide));
                viewHolder.summary.setText(null);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the whole ad-hide preference file with apply, which writes in the
                        // background, then confirms with a toast.
                        SharedPreferenceHelper.getAdHidePreference(mContext).edit().clear().apply();
                        Toast.makeText(mContext, mContext.getString(R.string.clear_ad_hide_success), Toast.LENGTH_SHORT).show();
                    }
                });
                break;

            case SETTING_TYPE_EDIT_CITY:
                viewHolder.title.setText(mContext.getString(R.string.setting_edit_city));
                viewHolder.summary.setText("");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Here this is the anonymous click listener, so the class name sent is
                        // that of the listener class, not of the adapter.
                        AnalyticsHelper.sendEvent(this.getClass().getName(), "Sections", "EditCity");
                        Intent intent = new Intent(mContext, EditCityActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;

            case SETTING_TYPE_LANGUAGE_SELECT:
                viewHolder.title.setText(mContext.getString(R.string.setting_language_setting));
                // The stored language value indexes mLanguageTypes and preselects the dialog
                // choice.
                mLanguageType = SharedPreferenceHelper.getLanguageType(mContext);
                viewHolder.summary.setText(mLanguageTypes[mLanguageType]);
                final ViewHolder languageHolder = viewHolder;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.setting_language_setting_title)).setSingleChoiceItems(mLanguageTypes, mLanguageType, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only a new choice acts: it is saved, the last-modified
                                // preferences are cleared and the activity finishes with
                                // RESULT_OK, so whoever started it receives that result. This
                                // needs the context to be a BaseActivity.
                                if (mLanguageType != which) {
                                    mLanguageType = which;
                                    SharedPreferenceHelper.setLanguageType(mContext, mLanguageType);
                                    languageHolder.summary.setText(mLanguageTypes[mLanguageType]);
                                    SharedPreferences preferences = SharedPreferenceHelper.getLastModifiedPreference(mContext);
                                    preferences.edit().clear().apply();
                                    ((BaseActivity) mContext).setResult(Activity.RESULT_OK);
                                    ((BaseActivity) mContext).finish();

                                }
                            }
                        }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
                    }
                });
                break;

            case SETTING_TYPE_SEPARATOR:
                // The separator replaces the row with its own layout and skips the holder. That
                // view has no tag, which is why recycled views are checked for a missing holder
                // above.
                convertView = mLayoutInflater.inflate(R.layout.include_more_seperator, null);
                convertView.setClickable(false);
                break;

            case SETTING_TYPE_SHOW_WELCOME:
                viewHolder.title.setText(mContext.getString(R.string.setting_show_welcome));
                viewHolder.summary.setText("");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens WelcomeActivity on each tap; no preference is changed.
                        Intent intentWelcome = new Intent(mContext, WelcomeActivity.class);
                        mContext.startActivity(intentWelcome);
                    }
                });

                break;

            case SETTING_TYPE_OVERVIEW_FORMAT:
                viewHolder.title.setText(mContext.getString(R.string.setting_overview_format));

                // The stored format value indexes mOverviewFormatTypes and preselects the dialog
                // choice.
                mOverviewFormatType = SharedPreferenceHelper.getOverviewFormat(mContext);
                viewHolder.summary.setText(mOverviewFormatTypes[mOverviewFormatType]);

                final ViewHolder formatHolder = viewHolder;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.setting_overview_format)).setSingleChoiceItems(mOverviewFormatTypes, mOverviewFormatType, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Unlike the style and language rows, every pick is saved and
                                // posted, even the current one. EventBusMessageSetOverviewFormat
                                // carries the chosen index.
                                mOverviewFormatType = which;
                                formatHolder.summary.setText(mOverviewFormatTypes[mOverviewFormatType]);
                                SharedPreferenceHelper.setOverviewFormat(mContext, mOverviewFormatType);
                                EventBus.getDefault().post(new EventBusMessageSetOverviewFormat(mOverviewFormatType));
                            }

                        }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
                    }
                });

                break;

            case SETTING_TYPE_MODULE:
                // The summary is cleared, so a recycled row drops the text of the setting it
                // showed before.
                viewHolder.title.setText(mContext.getString(R.string.setting_module));
                viewHolder.summary.setText("");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens SettingModuleActivity with a plain intent; nothing is read or
                        // saved.
                        Intent moduleSettingIntent = new Intent(mContext, SettingModuleActivity.class);
                        mContext.startActivity(moduleSettingIntent);
                    }
                });
                break;

            default:
                break;
        }

        // Returns the bound row, or for a separator the newly inflated separator view.
        return convertView;
    }

    /**
     * Finishes the given activity and schedules its package's launch intent through AlarmManager,
     * so the app starts again after delay milliseconds; a delay of 0 becomes 100. The context must
     * be an Activity. FLAG_ONE_SHOT lets the pending intent fire only once, and RTC times it by
     * the wall clock without waking the device.
     */
    private void restart(Context context, int delay) {
        if (delay == 0) {
            delay = 100;
        }
        ((Activity)context).finish();

        Intent intent = context
                .getPackageManager()
                .getLaunchIntentForPackage(
                        context.getPackageName()
                );
        PendingIntent restartIntent = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, restartIntent); // relaunch the app after the delay
    }
}
