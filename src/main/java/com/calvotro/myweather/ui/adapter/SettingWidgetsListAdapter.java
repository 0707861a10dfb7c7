/*
 * Lists widgets by id and reads each widget's settings as JSON from the widget SharedPreferences,
 * keyed by the id's decimal string. A row shows a label for the widget type and the name of the
 * location for the widget's first token, which Presenter resolves. Clicking a row opens the
 * settings activity for that type through startActivityForResult on the hosting BaseActivity. Ids
 * with no stored settings produce an empty placeholder View instead of a row.
 */
package com.calvotro.myweather.ui.adapter;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calvotro.myweather.R;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.models.WidgetInfo;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.activity.BaseActivity;
import com.calvotro.myweather.ui.activity.WidgetSettingListActivity;
import com.calvotro.myweather.ui.activity.WidgetSingleAqiActivity;
import com.calvotro.myweather.ui.activity.WidgetSingleSmallActivity;
import com.calvotro.myweather.ui.activity.WidgetSingleTempActivity;
import com.calvotro.myweather.ui.activity.WidgetSingleWeekActivity;
import com.calvotro.myweather.ui.activity.WidgetTimeSingleActivity;
import com.calvotro.myweather.ui.activity.WidgetTimeSquareActivity;
import com.calvotro.myweather.ui.activity.WidgetTimeTempActivity;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import java.util.List;

public class SettingWidgetsListAdapter extends BaseAdapter {

    Context mContext;
    Presenter mPresenter;
    /**
     * Row positions index this list directly, and getCount returns its size, so the list must be
     * non-null when the adapter is attached.
     */
    List<Integer> mWidgetIdsList;
    /**
     * Holds one JSON string per widget, read in getView under String.valueOf of the widget id.
     */
    SharedPreferences mSharedPreferences;
    private LayoutInflater mLayoutInflater;

    StyleController mStyleController;

    public SettingWidgetsListAdapter(Context context, List<Integer> widgetIdsList) {
        mContext = context;
        mWidgetIdsList = widgetIdsList;
        mLayoutInflater = LayoutInflater.from(mContext);

        // Resolves a widget's first token to a LocationInfo for the city line.
        mPresenter = new Presenter(mContext);
        mSharedPreferences = SharedPreferenceHelper.getWidgetPreference(mContext);
        mStyleController = StyleController.getInstance(context);
    }

    @Override
    public int getCount() {
        return mWidgetIdsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (mWidgetIdsList != null) {
            ViewHolder viewHolder;
            // a recycled placeholder has no holder, so a row is inflated in its place
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();

                convertView = mLayoutInflater.inflate(R.layout.item_widgets_list, null);

                viewHolder.widgetName = (TextView) convertView.findViewById(R.id.text_widget_name);
                viewHolder.cityName = (TextView) convertView.findViewById(R.id.text_city_name);

                mStyleController.setTextStyle(viewHolder.widgetName, 55);
                mStyleController.setTextStyle(viewHolder.cityName, 56);

                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A position past the end of the id list returns the row without binding any data.
            if (position >= mWidgetIdsList.size()) {
                view = convertView;
            }
            else {
                // For example, widget id 42 is looked up under the key "42"; a missing key yields
                // null, which sends the row to the placeholder branch.
                String infoJson = mSharedPreferences.getString(String.valueOf(mWidgetIdsList.get(position)), null);

                if (infoJson != null) {
                    // fastjson maps the stored JSON onto WidgetInfo, which supplies the tokens,
                    // the type and the widget id used below.
                    WidgetInfo widgetInfo = JSON.parseObject(infoJson, WidgetInfo.class);

                    LocationInfo locationInfo = null;
                    // Only the first token is used. A null or empty token list, or a token
                    // Presenter cannot resolve, shows the city_is_invalid text.
                    if (widgetInfo.getTokens() != null && widgetInfo.getTokens().size() > 0) {
                        locationInfo = mPresenter.getLocationInfoByToken(widgetInfo.getTokens().get(0));
                    }

                    if (locationInfo != null) {
                        viewHolder.cityName.setText(locationInfo.getName());
                    }
                    else {
                        viewHolder.cityName.setText(mContext.getString(R.string.city_is_invalid));
                    }

                    Intent intent = null;
                    // Maps the widget type to its label and settings activity, and each intent
                    // carries the widget id under EXTRA_APPWIDGET_ID. Type 5 also clears the city
                    // line. A type not listed leaves intent null, so the row keeps whatever label
                    // and click listener it already had.
                    switch (widgetInfo.getWidgetType()) {
                        case 4:
                            viewHolder.widgetName.setText(mContext.getString(R.string.widget_type_temp));
                            intent = new Intent(mContext, WidgetSingleTempActivity.class);
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.getWidgetId());
                            break;

                        case 2:
                            viewHolder.widgetName.setText(mContext.getString(R.string.widget_type_small));
                            intent = new Intent(mContext, WidgetSingleSmallActivity.class);
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.getWidgetId());
                            break;

                        case 1:
                            viewHolder.widgetName.setText(mContext.getString(R.string.widget_type_aqi));
                            intent = new Intent(mContext, WidgetSingleAqiActivity.class);
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.getWidgetId());
                            break;

                        case 3:
                            viewHolder.widgetName.setText(mContext.getString(R.string.widget_type_week));
                            intent = new Intent(mContext, WidgetSingleWeekActivity.class);
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.getWidgetId());
                            break;

                        case 5:
                            viewHolder.widgetName.setText(mContext.getString(R.string.widget_type_list));
                            viewHolder.cityName.setText("");
                            intent = new Intent(mContext, WidgetSettingListActivity.class);
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.getWidgetId());
                            break;

                        case 6:
                            viewHolder.widgetName.setText(mContext.getString(R.string.widget_type_time_temp));
                            intent = new Intent(mContext, WidgetTimeTempActivity.class);
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.getWidgetId());
                            break;

                        case 7:
                            viewHolder.widgetName.setText(mContext.getString(R.string.widget_type_time_square));
                            intent = new Intent(mContext, WidgetTimeSquareActivity.class);
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.getWidgetId());
                            break;

                        case 8:
                            viewHolder.widgetName.setText(mContext.getString(R.string.widget_type_time_single));
                            intent = new Intent(mContext, WidgetTimeSingleActivity.class);
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.getWidgetId());
                            break;
                    }

                    // A new listener is set on every bind and replaces the one left on a recycled
                    // row, so a click opens the widget now shown. The cast requires mContext to be
                    // a BaseActivity, and the result comes back with request code 0.
                    if (intent != null) {
                        final Intent settingsIntent = intent;
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((BaseActivity)mContext).startActivityForResult(settingsIntent, 0);
                            }
                        });
                    }

                    view = convertView;
                }
                else {
                    // With no saved settings for the id, an empty placeholder View is returned. It
                    // has no tag, so a recycled one is not used as a row.
                    view = new View(mContext);
                }
            }

        }

        return view;
    }

    public static class ViewHolder {
        public TextView widgetName, cityName;
    }
}
