/*
 * Settings screen for push notifications. Four rows (bad, stay, today, tomorrow) each get a
 * SwitchCompat inflated at runtime, and each switch writes its state to SharedPreferenceHelper as
 * it changes. One more row opens SettingPushTimeActivity, and another picks a text style from a
 * single-choice dialog. onCreate binds the views and runs initViews, which must come before
 * onResume because onResume writes into the two time texts that initViews looks up. onResume
 * refreshes those times every time the screen comes back, for example after the time screen.
 * onDestroy starts PushService.
 */
package com.calvotro.myweather.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.service.PushService;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import java.util.Calendar;

public class SettingPushActivity extends BaseActivity {

    @Bind(R.id.push_bad) View mPushBadView;
    @Bind(R.id.push_stay) View mPushStayView;
    @Bind(R.id.push_today) View mPushTodayView;
    @Bind(R.id.push_tomorrow) View mPushTomorrowView;
    @Bind(R.id.push_time) View mPushTimeView;
    @Bind(R.id.push_style) View mPushStyleView;
    @Bind(R.id.line1) ImageView mLine1;
    @Bind(R.id.line2) ImageView mLine2;
    @Bind(R.id.line3) ImageView mLine3;
    @Bind(R.id.line4) ImageView mLine4;
    @Bind(R.id.line5) ImageView mLine5;
    @Bind(R.id.line6) ImageView mLine6;
    @Bind(R.id.hint) TextView mHintText;

    /**
     * Sub-title views of the today and tomorrow rows. initViews finds them, and onResume fills
     * them with times.
     */
    TextView todayTimeText;
    TextView tomorrowTimeText;

    String[] pushStyles;
    /**
     * Index into pushStyles. It is read from preferences in initViews and replaced by the dialog
     * choice.
     */
    int selectedStyle;

    Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_push);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.setting_push_title));
        presenter = new Presenter(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        long pushTodayTime = SharedPreferenceHelper.getPushTimeToday(SettingPushActivity.this);
        long pushTomorrowTime = SharedPreferenceHelper.getPushTimeTomorrow(SettingPushActivity.this);
        Calendar calendarToday = Calendar.getInstance();
        Calendar calendarTomorrow = Calendar.getInstance();
        // A stored value of 0 means no time was saved. Today then falls back to 08:00:00 and
        // tomorrow to 17:00:00, both on the current date; with no saved tomorrow time, for
        // example, the row shows 17:00.
        if(pushTodayTime != 0) {
            calendarToday.setTimeInMillis(pushTodayTime);
        }else{
            calendarToday.set(Calendar.HOUR_OF_DAY, 8);
            calendarToday.set(Calendar.MINUTE, 0);
            calendarToday.set(Calendar.SECOND, 0);
        }

        if(pushTomorrowTime != 0) {
            calendarTomorrow.setTimeInMillis(pushTomorrowTime);
        }else{
            calendarTomorrow.set(Calendar.HOUR_OF_DAY, 17);
            calendarTomorrow.set(Calendar.MINUTE, 0);
            calendarTomorrow.set(Calendar.SECOND, 0);
        }

        // Both time texts are made visible on every resume, whatever the switch states.
        todayTimeText.setVisibility(View.VISIBLE);
        tomorrowTimeText.setVisibility(View.VISIBLE);

        todayTimeText.setText(FormateHelper.getTimeString(SettingPushActivity.this, calendarToday));
        tomorrowTimeText.setText(FormateHelper.getTimeString(SettingPushActivity.this, calendarTomorrow));
    }

    private void initViews() {
        TextView titleBad = (TextView) mPushBadView.findViewById(R.id.title);
        TextView titleStay = (TextView) mPushStayView.findViewById(R.id.title);
        TextView titleToday = (TextView) mPushTodayView.findViewById(R.id.title);
        TextView titleTomorrow = (TextView) mPushTomorrowView.findViewById(R.id.title);
        todayTimeText = (TextView) mPushTodayView.findViewById(R.id.sub_title);
        tomorrowTimeText = (TextView) mPushTomorrowView.findViewById(R.id.sub_title);
        TextView titleTime = (TextView) mPushTimeView.findViewById(R.id.title);
        final TextView titleStyle = (TextView) mPushStyleView.findViewById(R.id.title);

        pushStyles = getResources().getStringArray(R.array.push_text_styles);
        selectedStyle = SharedPreferenceHelper.getPushTextStyle(SettingPushActivity.this);
        final TextView textStyleSummary = (TextView) mPushStyleView.findViewById(R.id.summary);
        // The stored style index must lie inside the push_text_styles array, or this lookup throws
        // ArrayIndexOutOfBoundsException.
        textStyleSummary.setText(pushStyles[selectedStyle]);


        // The hint is shown only when the app language is Chinese. For other languages it is
        // removed from the layout with GONE.
        if(FormateHelper.isLanguageZh(SettingPushActivity.this)){
            mHintText.setVisibility(View.VISIBLE);
            mHintText.setText("\u4e3a\u4fdd\u8bc1\u901a\u77e5\u4e0e\u6302\u4ef6\u529f\u80fd\u7684\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u5141\u8bb8\u300c\u6211\u7684\u5929\u6c14\u300d\u663e\u793a\u901a\u77e5\u53ca\u5728\u540e\u53f0\u8fd0\u884c(\u81ea\u542f\u52a8)\uff0c\u6211\u4eec\u4f1a\u5c3d\u91cf\u8282\u7701\u7535\u91cf\u4e0e\u6d41\u91cf\u6d88\u8017\u3002");
        }else{
            mHintText.setVisibility(View.GONE);
        }
        titleBad.setText(getString(R.string.setting_push_text_bad));
        titleStay.setText(getString(R.string.setting_push_text_stay));
        titleToday.setText(getString(R.string.setting_push_text_today));
        titleTomorrow.setText(getString(R.string.setting_push_text_tomorrow));
        titleTime.setText(getString(R.string.setting_push_text_time));
        titleStyle.setText(getString(R.string.setting_push_text_style));

        // Each row gets its own switch, inflated without a parent and then added to that row's
        // widget_frame container.
        final SwitchCompat switchBad = (SwitchCompat) getLayoutInflater().inflate(R.layout.include_setting_switch, null);
        final SwitchCompat switchStay = (SwitchCompat) getLayoutInflater().inflate(R.layout.include_setting_switch, null);
        final SwitchCompat switchToday = (SwitchCompat) getLayoutInflater().inflate(R.layout.include_setting_switch, null);
        final SwitchCompat switchTomorrow = (SwitchCompat) getLayoutInflater().inflate(R.layout.include_setting_switch, null);

        LinearLayout containerBad = (LinearLayout) mPushBadView.findViewById(R.id.widget_frame);
        LinearLayout containerStay = (LinearLayout) mPushStayView.findViewById(R.id.widget_frame);
        LinearLayout containerToday = (LinearLayout) mPushTodayView.findViewById(R.id.widget_frame);
        LinearLayout containerTomorrow = (LinearLayout) mPushTomorrowView.findViewById(R.id.widget_frame);
        containerBad.addView(switchBad);
        containerStay.addView(switchStay);
        containerToday.addView(switchToday);
        containerTomorrow.addView(switchTomorrow);

        boolean checkedBad = SharedPreferenceHelper.isPushBadEnable(SettingPushActivity.this);
        boolean checkedStay = SharedPreferenceHelper.isPushStayEnable(SettingPushActivity.this);
        boolean checkedToday = SharedPreferenceHelper.isPushTodayEnable(SettingPushActivity.this);
        boolean checkedTomorrow = SharedPreferenceHelper.isPushTomorrowEnable(SettingPushActivity.this);

        // Tapping anywhere on the row flips its switch. The flip fires the checked listener below,
        // so the row and the switch store the value through one path.
        mPushBadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBad.setChecked(!switchBad.isChecked());
            }
        });
        // The stored state is applied before the listener is attached, so loading the screen does
        // not write the same value back to preferences.
        switchBad.setChecked(checkedBad);
        switchBad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Setting the value the switch already has changes nothing and does not call this
                // listener again. The preference write below does the real work.
                switchBad.setChecked(isChecked);
                SharedPreferenceHelper.setIsPushBadEnable(SettingPushActivity.this, isChecked);
            }
        });
        // The stay, today and tomorrow rows repeat the bad row's pattern, each with its own
        // preference setter.
        mPushStayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchStay.setChecked(!switchStay.isChecked());
            }
        });
        switchStay.setChecked(checkedStay);
        switchStay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchStay.setChecked(isChecked);
                SharedPreferenceHelper.setIsPushStayEnable(SettingPushActivity.this, isChecked);
            }
        });
        mPushTodayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToday.setChecked(!switchToday.isChecked());
            }
        });
        switchToday.setChecked(checkedToday);
        switchToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchToday.setChecked(isChecked);
                SharedPreferenceHelper.setIsPushTodayEnable(SettingPushActivity.this, isChecked);
            }
        });
        mPushTomorrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTomorrow.setChecked(!switchTomorrow.isChecked());
            }
        });
        switchTomorrow.setChecked(checkedTomorrow);
        switchTomorrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchTomorrow.setChecked(isChecked);
                SharedPreferenceHelper.setIsPushTomorrowEnable(SettingPushActivity.this, isChecked);
            }
        });

        // Times picked on the other screen appear here on return, because onResume reloads them
        // from preferences.
        mPushTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingPushActivity.this, SettingPushTimeActivity.class);
                startActivity(intent);
            }
        });

        mPushStyleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with selectedStyle preselected. Picking an item closes it,
                // stores the index and updates the summary at once. Cancel leaves everything
                // unchanged.
                new AlertDialog.Builder(SettingPushActivity.this)
                        .setTitle(getString(R.string.setting_push_text_style))
                        .setSingleChoiceItems(pushStyles, selectedStyle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                selectedStyle = which;
                                SharedPreferenceHelper.setPushTextStyle(SettingPushActivity.this, which);

                                textStyleSummary.setText(pushStyles[selectedStyle]);
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
            }
        });

        // All titles share one text style code, the two time texts and the hint share a second,
        // and the style summary uses a third.
        styleController.setTextStyle(titleBad, 50);
        styleController.setTextStyle(titleStay, 50);
        styleController.setTextStyle(titleToday, 50);
        styleController.setTextStyle(titleTomorrow, 50);
        styleController.setTextStyle(titleTime, 50);
        styleController.setTextStyle(titleStyle, 50);
        styleController.setTextStyle(todayTimeText, 52);
        styleController.setTextStyle(tomorrowTimeText, 52);
        styleController.setTextStyle(textStyleSummary, 51);
        styleController.setTextStyle(mHintText, 52);

        // All six divider lines use the same image type from the style controller.
        mLine1.setImageResource(styleController.getImageResByType(4));
        mLine2.setImageResource(styleController.getImageResByType(4));
        mLine3.setImageResource(styleController.getImageResByType(4));
        mLine4.setImageResource(styleController.getImageResByType(4));
        mLine5.setImageResource(styleController.getImageResByType(4));
        mLine6.setImageResource(styleController.getImageResByType(4));

        styleController.setToolBarStyle(toolbar, 6);
        styleController.setViewBackground(getWindow().getDecorView(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar home button closes the screen; other items go to the base class.
        if(item.getItemId() == android.R.id.home){
            finish();
            result = true;
        }else{
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Starts PushService every time this screen is destroyed, after any switch, time or style
        // changes made here have been written to preferences.
        Intent startServiceIntent = new Intent(this, PushService.class);
        startService(startServiceIntent);
    }
}
