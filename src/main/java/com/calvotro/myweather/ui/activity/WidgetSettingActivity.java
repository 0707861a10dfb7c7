/*
 * Lets the user configure one home-screen widget while showing a live preview of it. onCreate
 * reads the widget id from the launch intent, then calls the subclass hook initPreview to get the
 * preview layout and type code. Only after that does it call setupViews, which loads the saved
 * WidgetInfo for that id and hands it to the settings list adapter. When the adapter reports a
 * city change, the subclass redraws the preview through refreshPreview. The save button stores the
 * WidgetInfo as JSON keyed by widget id, returns RESULT_OK and asks the matching widget provider
 * to redraw.
 */
package com.calvotro.myweather.ui.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.models.WidgetInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.adapter.WidgetSettingListAdapter;
import com.calvotro.myweather.ui.widget.WidgetList;
import com.calvotro.myweather.ui.widget.WidgetSingleAqi;
import com.calvotro.myweather.ui.widget.WidgetSingleSmall;
import com.calvotro.myweather.ui.widget.WidgetSingleTemp;
import com.calvotro.myweather.ui.widget.WidgetSingleWeek;
import com.calvotro.myweather.ui.widget.WidgetTimeSingle;
import com.calvotro.myweather.ui.widget.WidgetTimeSquare;
import com.calvotro.myweather.ui.widget.WidgetTimeTemp;
import com.calvotro.myweather.utils.AnalyticsHelper;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.calvotro.myweather.utils.ViewHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Base screen for configuring one home-screen widget. Subclasses must set previewView and
 * widgetType in initPreview, which onCreate calls before setupViews reads both.
 */
public abstract class WidgetSettingActivity extends BaseActivity {
    @Bind(R.id.list_setting)
    ListView mSettingList;
    @Bind(R.id.widget_container)
    CardView mWidgetContainer;
    @Bind(R.id.view_pre_warpper)
    FrameLayout mViewWarpper;
    @Bind(R.id.image_bg)
    ImageView mImageBg;

    /**
     * Home-screen widget id from the launch extras, also used as the preference key under which
     * this widget's settings are stored.
     */
    int widgetId;
    /**
     * Type code set by the subclass; it picks the setting rows in setupViews and the provider
     * updated in saveWidget.
     */
    int widgetType;
    int[] settingTypes;
    SharedPreferences widgetPreferences;
    WidgetInfo widgetInfo;
    /**
     * City tokens taken from the saved settings, left null when none were saved.
     */
    List<String> tokens;
    /**
     * Preview layout inflated by the subclass, placed inside mWidgetContainer and redrawn by
     * refreshPreview.
     */
    View previewView;
    WidgetSettingListAdapter settingAdapter;

    Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_setting);
        ButterKnife.bind(this);

        setToolbarTitle(getString(R.string.widget_setting_title));

        widgetPreferences = SharedPreferenceHelper.getWidgetPreference(this);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Falls back to INVALID_APPWIDGET_ID when the extra is absent; with no extras at all
            // widgetId keeps its default of 0.
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
            );
            // A start-from value of 2 logs the visit as an analytics event; the default of 1 sends
            // nothing.
            if (extras.getInt("extra_widget_start_from", 1) == 2) {
                AnalyticsHelper.sendEvent(getClass().getName(), "Sections", "ClickWidgetSetting");
            }
        }

        presenter = new Presenter(this);

        // Must run before setupViews, which adds previewView to the container and reads
        // widgetType.
        initPreview();

        setupViews();
    }

    /**
     * Subclasses use this to inflate the preview layout and set the widget type code.
     */
    protected abstract void initPreview();

    private void setupViews() {
        // Missing settings for this id give a fresh WidgetInfo, and the type is then overwritten
        // either way so the stored data matches this screen.
        String str = widgetPreferences.getString(String.valueOf(widgetId), null);
        if (str != null) widgetInfo = JSON.parseObject(str, WidgetInfo.class);
        else widgetInfo = new WidgetInfo();
        widgetInfo.setWidgetType(widgetType);
        if (widgetInfo.getTokens() != null && widgetInfo.getTokens().size() > 0) {
            tokens = widgetInfo.getTokens();
        }

        mWidgetContainer.addView(previewView);

        // Posted so it runs after layout, when the wrapper has a measured height; read earlier,
        // the height would still be 0 and the background would collapse.
        mImageBg.post(new Runnable() {
            @Override
            public void run() {
                int height = mViewWarpper.getMeasuredHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mImageBg.getLayoutParams();
                params.height = height;

                mImageBg.setLayoutParams(params);
                mImageBg.setBackgroundResource(R.drawable.bg_widgetsetting);
            }
        });

        // Chooses the setting rows the adapter shows: type 5 gets {5,2,3,4}, type 2 gets
        // {1,3,4,6}, and every other type gets {1,2,3,4}; the adapter interprets the codes.
        if (widgetType == 5) {
            settingTypes = new int[] {5, 2, 3, 4};
        } else if (widgetType == 2) {
            settingTypes = new int[] {1, 3, 4, 6};
        } else {
            settingTypes = new int[] {1, 2, 3, 4};
        }
        settingAdapter = new WidgetSettingListAdapter(this, widgetInfo);
        settingAdapter.setSettingTypes(settingTypes);
        settingAdapter.setPreviewView(previewView);
        settingAdapter.setBackgroundView((ImageView) previewView.findViewById(R.id.background_image));
        // Null or empty token lists are ignored, so subclasses can read tokens.get(0). The
        // listener's own view argument is unused, and the activity's previewView is redrawn
        // instead.
        settingAdapter.setOnCityChangeListener(new WidgetSettingListAdapter.OnCityChangeListener() {
            @Override
            public void onCityChange(List<String> tokens, View previewView) {
                if (tokens == null || tokens.size() == 0) return;

                refreshPreview(WidgetSettingActivity.this.previewView, tokens);
            }
        });
        mSettingList.setAdapter(settingAdapter);
        // Only Chinese-language devices get this gray 12sp footer note; footer dividers are turned
        // off so it sits apart from the setting rows.
        if (FormateHelper.isLanguageZh(this)) {
            TextView footView = new TextView(this);
            footView.setText("为保证通知与挂件功能的正常使用，请允许「我的天气」显示通知及在后台运行(自启动)，我们会尽量节省电量与流量消耗。");
            int pad = ViewHelper.dp2px(8);
            footView.setPadding(pad, pad, pad, pad);
            footView.setTextColor(getResources().getColor(R.color.gray));
            footView.setTextSize(12);
            mSettingList.addFooterView(footView);
            mSettingList.setFooterDividersEnabled(false);
        }

        // Layouts without a setting_container, or settings without a style, keep the container's
        // default visibility.
        View v = previewView.findViewById(R.id.setting_container);
        if (v != null && widgetInfo.getWidgetStyle() != null)
            v.setVisibility(widgetInfo.getWidgetStyle().getHideSetting() ? View.GONE : View.VISIBLE);

        styleController.setViewBackground(getWindow().getDecorView(), 0);
    }

    protected abstract void refreshPreview(View preView, List<String> tokens);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_contacts, menu);

        // Replaces the save item's action view with a button inside a horizontal layout, so taps
        // go straight to saveWidget rather than through onOptionsItemSelected.
        styleController.setToolBarStyle(toolbar, 6);
        Button save = (Button) getLayoutInflater().inflate(R.layout.include_save_button, toolbar, false);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWidget();
            }
        });
        styleController.setButtonStyle(save, 7);

        {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Left padding is 8 raw pixels, while the right side is converted from 8 dp.
            layout.setPadding(8, 0, ViewHelper.dp2px(8), 0);
            layout.addView(save, 0);
            MenuItem item = toolbar.getMenu().findItem(R.id.action_save);
            item.setActionView(layout);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            ret = true;
        } else if (id == R.id.action_save) {
            // Consumes the save item without acting on it; saving happens through the button's
            // click listener.
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * The result is set before finish so the host receives the widget id with RESULT_OK. apply
     * updates the in-memory preferences at once and writes to disk in the background.
     */
    private void saveWidget() {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(Activity.RESULT_OK, resultValue);

        widgetInfo.setWidgetId(widgetId);

        SharedPreferences.Editor editor = widgetPreferences.edit();
        editor.putString(String.valueOf(widgetId), JSON.toJSONString(widgetInfo));
        editor.apply();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Type codes 1 to 8 map to one provider each; any other code saves the settings but
        // redraws no widget.
        switch (widgetType) {
            case 1:
                WidgetSingleAqi.updateAppWidget(this, appWidgetManager, widgetId);
                break;
            case 2:
                WidgetSingleSmall.updateAppWidget(this, appWidgetManager, widgetId);
                break;
            case 3:
                WidgetSingleWeek.updateAppWidget(this, appWidgetManager, widgetId);
                break;
            case 4:
                WidgetSingleTemp.updateAppWidget(this, appWidgetManager, widgetId);
                break;
            case 5:
                WidgetList.updateAppWidget(this, appWidgetManager, widgetId);
                break;
            case 6:
                WidgetTimeTemp.updateAppWidget(this, appWidgetManager, widgetId);
                break;
            case 7:
                WidgetTimeSquare.updateAppWidget(this, appWidgetManager, widgetId);
                break;
            case 8:
                WidgetTimeSingle.updateAppWidget(this, appWidgetManager, widgetId);
                break;
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker returns city tokens under "Arg_Result". A missing array clears the tokens in
        // both WidgetInfo and the adapter, and the list is redrawn to show the change.
        if (resultCode == Activity.RESULT_OK) {
            String[] result = data.getStringArrayExtra("Arg_Result");
            List<String> cityTokens = result == null ? null : Arrays.asList(result);
            widgetInfo.setTokens(cityTokens);
            settingAdapter.setCityTokens(cityTokens);
            settingAdapter.notifyDataSetChanged();
        }
    }
}
