/*
 * Shows two time rows, one for today's push and one for tomorrow's, and lets the user change each
 * through a 24-hour time picker. onCreate binds the views and creates the presenter before calling
 * initTimeRows. initTimeRows reads both stored times and shows them, then wires click listeners
 * whose callbacks write the new time back through SharedPreferenceHelper and refresh the summary.
 * Each row owns one Calendar that its listener keeps updating, so the picker opens at the last
 * chosen time. The toolbar's home button closes the screen.
 */
package com.calvotro.myweather.ui.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import java.util.Calendar;
import java.util.Random;

public class SettingPushTimeActivity extends BaseActivity {

    Presenter presenter;
    @Bind(R.id.today_time)
    View mTimeTodayView;
    @Bind(R.id.tomorrow_time)
    View mTimeTomorrowView;
    @Bind(R.id.line1)
    ImageView mLine1;
    @Bind(R.id.line2)
    ImageView mLine2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_push_time);
        // Binding must happen before initTimeRows, because that method dereferences the bound row
        // and line views.
        ButterKnife.bind(this);

        setToolbarTitle(getString(R.string.setting_push_time_title));
        presenter = new Presenter(this);
        initTimeRows();
    }

    /**
     * Builds the two time rows, loads their saved values, wires
     * the pickers and applies the theme.
     */
    private void initTimeRows() {
        // Both rows use the same inner layout, so the title and summary ids are looked up inside
        // each row view rather than in the activity.
        final TextView textTodayTitle = (TextView) mTimeTodayView.findViewById(R.id.title);
        final TextView textTomorrowTitle = (TextView) mTimeTomorrowView.findViewById(R.id.title);

        final TextView textTodaySummary = (TextView) mTimeTodayView.findViewById(R.id.summary);
        final TextView textTomorrowSummary = (TextView) mTimeTomorrowView.findViewById(R.id.summary);

        textTodayTitle.setText(getString(R.string.setting_push_time_today));
        textTomorrowTitle.setText(getString(R.string.setting_push_time_tomorrow));

        long pushTodayTime = SharedPreferenceHelper.getPushTimeToday(this);
        long pushTomorrowTime = SharedPreferenceHelper.getPushTimeTomorrow(this);

        final Calendar calendarToday = Calendar.getInstance();
        final Calendar calendarTomorrow = Calendar.getInstance();
        // A stored value of 0 is treated as no setting, and the row shows a default time on the
        // current date: 08:00:00 for today and 17:00:00 for tomorrow. Any other value restores the
        // stored instant, including its date.
        if (pushTodayTime != 0) {
            calendarToday.setTimeInMillis(pushTodayTime);
        } else {
            calendarToday.set(Calendar.HOUR_OF_DAY, 8);
            calendarToday.set(Calendar.MINUTE, 0);
            calendarToday.set(Calendar.SECOND, 0);
        }
        if (pushTomorrowTime != 0) {
            calendarTomorrow.setTimeInMillis(pushTomorrowTime);
        } else {
            calendarTomorrow.set(Calendar.HOUR_OF_DAY, 17);
            calendarTomorrow.set(Calendar.MINUTE, 0);
            calendarTomorrow.set(Calendar.SECOND, 0);
        }

        textTodaySummary.setText(FormateHelper.getTimeString(this, calendarToday));
        textTomorrowSummary.setText(FormateHelper.getTimeString(this, calendarTomorrow));

        mTimeTodayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final true argument opens the picker in 24-hour mode. The initial hour and
                // minute come from calendarToday, so a row saved at 07:45 reopens at 07:45.
                new TimePickerDialog(SettingPushTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Only the hour, minute and second change, and the calendar keeps the date
                        // it was loaded with. The saved millis therefore carry that date plus the
                        // picked time; for example, picking 06:30 may store 06:30:17.
                        calendarToday.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendarToday.set(Calendar.MINUTE, minute);
                        Random random = new Random();//生成0-30（不包括30）的随机数
                        calendarToday.set(Calendar.SECOND, random.nextInt(30));
                        // The time is persisted first and the summary refreshed second, so the
                        // text matches what was stored.
                        SharedPreferenceHelper.setPushTimeToday(SettingPushTimeActivity.this, calendarToday.getTimeInMillis());
                        textTodaySummary.setText(FormateHelper.getTimeString(SettingPushTimeActivity.this, calendarToday));
                    }
                }, calendarToday.get(Calendar.HOUR_OF_DAY), calendarToday.get(Calendar.MINUTE), true).show();
            }
        });

        mTimeTomorrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the today listener, but reads and writes calendarTomorrow and the
                // tomorrow preference.
                new TimePickerDialog(SettingPushTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendarTomorrow.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendarTomorrow.set(Calendar.MINUTE, minute);
                        Random random = new Random();//生成0-30（不包括30）的随机数
                        calendarTomorrow.set(Calendar.SECOND, random.nextInt(30));
                        SharedPreferenceHelper.setPushTimeTomorrow(SettingPushTimeActivity.this, calendarTomorrow.getTimeInMillis());
                        textTomorrowSummary.setText(FormateHelper.getTimeString(SettingPushTimeActivity.this, calendarTomorrow));
                    }
                }, calendarTomorrow.get(Calendar.HOUR_OF_DAY), calendarTomorrow.get(Calendar.MINUTE), true).show();
            }
        });


        // Styling is applied after the text is set; the numeric codes select styles inside
        // styleController.
        styleController.setTextStyle(textTodayTitle, 50);
        styleController.setTextStyle(textTomorrowTitle, 50);
        styleController.setTextStyle(textTodaySummary, 51);
        styleController.setTextStyle(textTomorrowSummary, 51);

        styleController.setToolBarStyle(toolbar, 6);
        styleController.setViewBackground(getWindow().getDecorView(), 0);

        // Both divider images take the same image resource type from styleController.
        mLine1.setImageResource(styleController.getImageResByType(4));
        mLine2.setImageResource(styleController.getImageResByType(4));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button finishes the activity; any other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
