/*
 * Fills a settings list for one widget, with one row per entry of mSettingTypes. getView binds
 * each row's title, summary and click action by type. Edits go into the WidgetStyle held by
 * mWidgetInfo, and are also shown at once on mPreviewView and mBackgroundView. So setPreviewView
 * and setBackgroundView must be called before rows that touch them are bound. The two city rows
 * start EditCityActivity for a result through the hosting BaseActivity. On each bind they pass the
 * current token list to OnCityChangeListener.
 */
package com.calvotro.myweather.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.models.WidgetInfo;
import com.calvotro.myweather.models.WidgetSingleTempData;
import com.calvotro.myweather.models.WidgetStyle;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.activity.BaseActivity;
import com.calvotro.myweather.ui.activity.EditCityActivity;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class WidgetSettingListAdapter extends BaseAdapter {

    /**
     * Row kinds stored in mSettingTypes; each value selects one case in getView.
     */
    public static final int SETTING_TYPE_SELECT_CITY = 1;
    public static final int SETTING_TYPE_HIDE_WIDGET = 2;
    public static final int SETTING_TYPE_WIDGET_COLOR = 3;
    public static final int SETTING_TYPE_BACKGROUND_ALPHA = 4;
    public static final int SETTING_TYPE_SELECT_CITY_LIST = 5;
    public static final int SETTING_TYPE_TEMP_TYPE = 6;

    Presenter mPresenter;
    Context mContext;
    StyleController mStyleController;
    private LayoutInflater mLayoutInflater;
    //外部
    OnCityChangeListener mOnCityChangeListener;
    /**
     * One entry per row, in display order; null gives an empty list.
     */
    int[] mSettingTypes;
    ViewGroup mPreviewView;
    View mBackgroundView;
    int mWidgetId;
    /**
     * Set by the single-city row; it only changes when a stored location's token matches
     * mCityToken or when the fallback picks the first location.
     */
    String mCityName;
    /**
     * Starts as the same list object returned by widgetInfo.getTokens(). City rows may replace it
     * with a new list and write that back with setTokens.
     */
    List<String> mCityTokens;
    /**
     * First token of mCityTokens; used by the single-city row and to load preview data for the
     * temperature row.
     */
    String mCityToken;
    WidgetStyle mWidgetStyle;
    WidgetInfo mWidgetInfo;
    /**
     * Indexed by WidgetStyle.getWidgetColor(), so every stored color value must be a valid index
     * here.
     */
    String[] mWidgetColors;
    /**
     * Indexed by WidgetStyle.getMiniTempStyle(), which likewise must stay inside the array.
     */
    String[] mTempTypes;

    public OnCityChangeListener getOnCityChangeListener() {
        return mOnCityChangeListener;
    }

    public void setOnCityChangeListener(OnCityChangeListener onCityChangeListener) {
        mOnCityChangeListener = onCityChangeListener;
    }

    public int[] getSettingTypes() {
        return mSettingTypes;
    }

    public void setSettingTypes(int[] settingTypes) {
        mSettingTypes = settingTypes;
    }

    public View getPreviewView() {
        return mPreviewView;
    }

    public void setPreviewView(View previewView) {
        // The cast throws ClassCastException if the view is not a ViewGroup; traversalView and the
        // row handlers need it as a container.
        mPreviewView = (ViewGroup) previewView;
    }

    public View getBackgroundView() {
        return mBackgroundView;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public WidgetSettingListAdapter setBackgroundView(View backgroundView) {
        mBackgroundView = backgroundView;
        return this;
    }

    public List<String> getCityTokens() {
        return mCityTokens;
    }

    /**
     * Null or empty input leaves the previous mCityToken in place. mCityName is recomputed on the
     * next bind only if a stored location matches the new token.
     */
    public void setCityTokens(List<String> cityTokens) {
        mCityTokens = cityTokens;
        if ((mCityTokens != null) && (mCityTokens.size() > 0)) {
            mCityToken = mCityTokens.get(0);
        }
    }

    /**
     * Rows read and write mWidgetStyle directly, so edits land in the WidgetInfo passed in.
     */
    public WidgetSettingListAdapter(Context context, WidgetInfo widgetInfo) {
        mContext = context;
        mPresenter = new Presenter(mContext);
        mLayoutInflater = LayoutInflater.from(mContext);
        mStyleController = StyleController.getInstance(context);

        mWidgetId = widgetInfo.getWidgetId();
        mWidgetStyle = widgetInfo.getWidgetStyle();
        mCityTokens = widgetInfo.getTokens();
        mWidgetInfo = widgetInfo;
        // A missing style is replaced by a default one attached to widgetInfo, so later rows can
        // dereference mWidgetStyle.
        if (mWidgetStyle == null) {
            mWidgetStyle = new WidgetStyle();
            mWidgetInfo.setWidgetStyle(mWidgetStyle);
        }
        if ((mCityTokens != null) && (mCityTokens.size() > 0)) {
            mCityToken = mCityTokens.get(0);
        }
        mWidgetColors = mContext.getResources().getStringArray(R.array.widget_color);
        mTempTypes = mContext.getResources().getStringArray(R.array.widget_temp_type);
    }

    /**
     * Cached in each row's tag so that recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView summary;
        public LinearLayout widgetFrame;
    }

    @Override
    public int getCount() {
        return mSettingTypes == null ? 0 : mSettingTypes.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows are identified only by position; no item object or stable id is provided.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With no setting types the list is empty anyway, since getCount returns 0.
        if (mSettingTypes == null)
            return null;
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mLayoutInflater.inflate(R.layout.item_setting_base, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.summary = (TextView) convertView.findViewById(R.id.summary);
            viewHolder.widgetFrame = (LinearLayout) convertView.findViewById(R.id.widget_frame);
            // Text styles are applied once, when the row is first inflated; recycled rows keep
            // them.
            mStyleController.setTextStyle(viewHolder.title, 50);
            mStyleController.setTextStyle(viewHolder.summary, 51);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Any value outside the six constants leaves a recycled row with its previous title,
        // summary and click listener.
        int type = mSettingTypes[position];
        // only the hide row holds a switch; a recycled row drops it
        viewHolder.widgetFrame.removeAllViews();
        switch (type) {
            case SETTING_TYPE_SELECT_CITY:
                viewHolder.title.setText(mContext.getString(R.string.widget_setting_city));
                // Scans all stored locations. The one whose token equals mCityToken gives
                // mCityName.
                List<LocationInfo> locationInfoList = mPresenter.getAllLocationInfos();
                String[] nameList = new String[locationInfoList.size()];
                String[] tokenList = new String[locationInfoList.size()];
                if (locationInfoList.size() > 0) {
                    for (int i = 0; i < locationInfoList.size(); i++) {
                        nameList[i] = locationInfoList.get(i).getName();
                        tokenList[i] = locationInfoList.get(i).getToken();
                        if ((mCityToken != null) && (mCityToken.equals(tokenList[i]))) {
                            mCityName = nameList[i];
                        }
                    }
                }
                // If nothing matched and no name is set yet, the first stored location is adopted.
                // The widget's tokens are replaced with a one-element list. For example, with
                // stored tokens a and b and mCityToken c, the row shows a's name and the tokens
                // become [a].
                if ((mCityName == null) && (nameList.length > 0)) {
                    mCityName = nameList[0];
                    mCityToken = tokenList[0];
                    mCityTokens = new ArrayList<>();
                    mCityTokens.add(mCityToken);
                    mWidgetInfo.setTokens(mCityTokens);
                }

                if (mOnCityChangeListener != null) {
                    // Fired on every bind of this row, so the preview is refreshed whenever the
                    // list redraws it.
                    mOnCityChangeListener.onCityChange(mCityTokens, mPreviewView);
                }

                viewHolder.summary.setText(mCityName);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mode 1 asks for a single city; current tokens go along as an array when
                        // present. The result returns to the hosting activity with request code 0,
                        // and mContext must be a BaseActivity or the cast fails.
                        Intent intent = new Intent(mContext, EditCityActivity.class);
                        intent.putExtra("Arg_Mode", 1);
                        if ((mCityTokens != null) && (mCityTokens.size() > 0)) {
                            intent.putExtra("Arg_Tokens", mCityTokens.toArray(new String[mCityTokens.size()]));
                        }
                        ((BaseActivity) mContext).startActivityForResult(intent, 0);
                    }
                });
                break;
            case SETTING_TYPE_HIDE_WIDGET:
                viewHolder.title.setText(mContext.getString(R.string.widget_setting_hide_setting));
                // A fresh switch is inflated on each bind and placed in the row's widget frame.
                final SwitchCompat switchHide = (SwitchCompat) mLayoutInflater.inflate(R.layout.include_setting_switch, null);
                viewHolder.widgetFrame.removeAllViews();
                viewHolder.widgetFrame.addView(switchHide);
                // The state is set before the listener is attached, so binding does not write back
                // to the style.
                switchHide.setChecked(mWidgetStyle.getHideSetting());
                switchHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mWidgetStyle.setHideSetting(isChecked);
                        // Hiding removes setting_container from the preview layout; unhiding shows
                        // it again.
                        mPreviewView.findViewById(R.id.setting_container).setVisibility(isChecked ? View.GONE : View.VISIBLE);
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping anywhere on the row flips the switch, which in turn fires the
                        // listener above.
                        switchHide.setChecked(!switchHide.isChecked());
                    }
                });
                break;
            case SETTING_TYPE_WIDGET_COLOR:
                viewHolder.title.setText(mContext.getString(R.string.widget_setting_widget_color));
                viewHolder.summary.setText(mWidgetColors[mWidgetStyle.getWidgetColor()]);
                final int styleColor = mWidgetStyle.getWidgetColor();
                // Only WIDGET_COLOR_WHITE gets the white background; any other value falls back to
                // black. Alpha is reapplied because a new drawable replaces the old one.
                mBackgroundView.setBackgroundResource(styleColor == WidgetStyle.WIDGET_COLOR_WHITE ? R.drawable.widget_bg_white : R.drawable.widget_bg_black);
                // Alpha is stored as a percentage and scaled to 0..255; e.g. 50% gives 50 * 255 /
                // 100 = 127 and 100% gives 255.
                mBackgroundView.getBackground().setAlpha(mWidgetStyle.getBackdroundAlpha() * 255 / 100);

                // Either icon may be missing from the preview layout. Only refreshButton is
                // checked, and settingButton is taken to exist whenever it does.
                final ImageView refreshButton = (ImageView) mPreviewView.findViewById(R.id.icon_update);
                final ImageView settingButton = (ImageView) mPreviewView.findViewById(R.id.icon_setting);

                if (refreshButton != null) {
                    refreshButton.setImageResource(styleColor == WidgetStyle.WIDGET_COLOR_WHITE ? R.drawable.widget_ic_refresh_white : R.drawable.widget_ic_refresh_black);
                    settingButton.setImageResource(styleColor == WidgetStyle.WIDGET_COLOR_WHITE ? R.drawable.widget_ic_setting_white : R.drawable.widget_ic_setting_black);
                }
                // Text colour is the opposite of the background: a white widget gets black text,
                // any other gets white. This is applied to every TextView in the preview.
                traversalView(mPreviewView, mWidgetStyle.getWidgetColor() != WidgetStyle.WIDGET_COLOR_WHITE ? Color.WHITE : Color.BLACK);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog preselects the stored color. Picking an entry stores it,
                        // dismisses the dialog and repeats the preview updates above with the new
                        // index; Cancel changes nothing.
                        new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.widget_setting_widget_color)).setSingleChoiceItems(mWidgetColors, mWidgetStyle.getWidgetColor(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mWidgetStyle.setWidgetColor(which);
                                mBackgroundView.setBackgroundResource(which == WidgetStyle.WIDGET_COLOR_WHITE ? R.drawable.widget_bg_white : R.drawable.widget_bg_black);
                                mBackgroundView.getBackground().setAlpha(mWidgetStyle.getBackdroundAlpha() * 255 / 100);
                                traversalView(mPreviewView, which != WidgetStyle.WIDGET_COLOR_WHITE ? Color.WHITE : Color.BLACK);
                                if (refreshButton != null) {
                                    refreshButton.setImageResource(which == WidgetStyle.WIDGET_COLOR_WHITE ? R.drawable.widget_ic_refresh_white : R.drawable.widget_ic_refresh_black);
                                    settingButton.setImageResource(which == WidgetStyle.WIDGET_COLOR_WHITE ? R.drawable.widget_ic_setting_white : R.drawable.widget_ic_setting_black);
                                }
                                viewHolder.summary.setText(mWidgetColors[which]);
                            }
                        }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
                    }
                });
                break;
            case SETTING_TYPE_BACKGROUND_ALPHA:
                viewHolder.title.setText(mContext.getString(R.string.widget_setting_bg_alpha));
                // Alpha is kept as a whole percentage and shown with a percent sign.
                viewHolder.summary.setText(mWidgetStyle.getBackdroundAlpha() + "%");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog dialog = new AlertDialog.Builder(mContext)
                                .setTitle(mContext.getString(R.string.widget_setting_bg_alpha))
                                .setPositiveButton(mContext.getString(R.string.confirm), null)
                                .create();
                        View layout = mLayoutInflater.inflate(R.layout.include_seekbar, null);
                        SeekBar seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
                        // The seek bar's progress is the stored percentage. Its range comes from
                        // the include_seekbar layout.
                        seekBar.setProgress(mWidgetStyle.getBackdroundAlpha());
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Each move is saved and previewed at once, for example 30 gives
                                // 30 * 255 / 100 = 76. The confirm button only closes the dialog
                                // and does not undo changes. The alpha is set on whatever drawable
                                // mBackgroundView currently holds.
                                mWidgetStyle.setBackdroundAlpha(progress);
                                viewHolder.summary.setText(progress + "%");
                                mBackgroundView.getBackground().setAlpha(progress * 255 / 100);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });
                        dialog.setView(layout);
                        dialog.show();
                    }
                });
                break;
            case SETTING_TYPE_SELECT_CITY_LIST:
                viewHolder.title.setText(mContext.getString(R.string.widget_setting_city_list));
                viewHolder.summary.setText("");
                List<LocationInfo> locationInfoList2 = mPresenter.getAllLocationInfos();

                // Parallel arrays of names and tokens, in the order returned by
                // getAllLocationInfos.
                String[] nameList2 = new String[locationInfoList2.size()];
                String[] tokenList2 = new String[locationInfoList2.size()];

                boolean[] selectedtokens = new boolean[locationInfoList2.size()];
                if (locationInfoList2.size() > 0) {
                    for (int i = 0; i < locationInfoList2.size(); i++) {
                        nameList2[i] = locationInfoList2.get(i).getName();
                        tokenList2[i] = locationInfoList2.get(i).getToken();
                    }
                    // Marks each stored location whose token appears in the widget's current token
                    // list.
                    if ((mCityTokens != null) && (mCityTokens.size() > 0)) {
                        for (int i = 0; i < tokenList2.length; i++) {
                            for (String token : mCityTokens) {
                                if (token.equals(locationInfoList2.get(i).getToken())) {
                                    selectedtokens[i] = true;
                                }
                            }
                        }
                    }
                }
                // Only a null list, not an empty one, triggers the default. It adopts the first
                // six stored tokens at most and writes them to mWidgetInfo; 9 stored locations
                // give 6 tokens, while 3 give 3.
                if ((mCityTokens == null) && (tokenList2.length > 0)) {
                    final int maxCityNumber = 6;
                    mCityTokens = new ArrayList<>();
                    for (int i = 0; (i < tokenList2.length) && (i < maxCityNumber); i++) {
                        mCityTokens.add(tokenList2[i]);
                        selectedtokens[i] = true;
                    }
                    mWidgetInfo.setTokens(mCityTokens);
                }
                if (mOnCityChangeListener != null) {
                    mOnCityChangeListener.onCityChange(mCityTokens, mPreviewView);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, EditCityActivity.class);
                        // Mode 2 is used by the list row, in contrast with mode 1 for the
                        // single-city row; tokens and request code are passed the same way.
                        intent.putExtra("Arg_Mode", 2);
                        if ((mCityTokens != null) && (mCityTokens.size() > 0)) {
                            intent.putExtra("Arg_Tokens", mCityTokens.toArray(new String[mCityTokens.size()]));
                        }
                        ((BaseActivity) mContext).startActivityForResult(intent, 0);
                    }
                });
                break;
            case SETTING_TYPE_TEMP_TYPE:
                viewHolder.title.setText(mContext.getString(R.string.widget_setting_temp_type));
                viewHolder.summary.setText(mTempTypes[mWidgetStyle.getMiniTempStyle()]);
                // Preview data is loaded for mCityToken at bind time, so a later city change
                // affects it only after the row is bound again.
                final WidgetSingleTempData widgetSingleTempData = mPresenter.getWidgetSingleTempData(mCityToken);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.widget_setting_temp_type)).setSingleChoiceItems(mTempTypes, mWidgetStyle.getMiniTempStyle(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mWidgetStyle.setMiniTempStyle(which);
                                // CURRENT shows the ready-made temperature string. TODAY shows
                                // index 0 of the low and high arrays in Celsius or Fahrenheit, per
                                // SharedPreferenceHelper.isCelsius; for example, a low of 12 and a
                                // high of 20 give "12°-20°". Other choices, or null data, leave
                                // the preview text unchanged and only update the summary.
                                switch (which) {
                                    case WidgetStyle.WIDGET_TEMP_CURRENT:
                                        if (widgetSingleTempData != null) {
                                            ((TextView) mPreviewView.findViewById(R.id.text_temp)).setText(widgetSingleTempData.getTempString());
                                        }
                                        break;
                                    case WidgetStyle.WIDGET_TEMP_TODAY:
                                        if (widgetSingleTempData != null) {
                                            boolean isCelsius = SharedPreferenceHelper.isCelsius(mContext);
                                            int tempHighC = widgetSingleTempData.getTempHighC()[0];
                                            int tempLowC = widgetSingleTempData.getTempLowC()[0];
                                            int tempHighF = widgetSingleTempData.getTempHighF()[0];
                                            int tempLowF = widgetSingleTempData.getTempLowF()[0];
                                            String text;
                                            if (isCelsius) {
                                                text = tempLowC + "°-" + tempHighC + "°";
                                            } else {
                                                text = tempLowF + "°-" + tempHighF + "°";
                                            }
                                            ((TextView) mPreviewView.findViewById(R.id.text_temp)).setText(text);
                                        }
                                        break;
                                }
                                viewHolder.summary.setText(mTempTypes[which]);
                            }
                        }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Receives the widget's current token list and the preview view; both city rows call it on
     * every bind.
     */
    public interface OnCityChangeListener {
        public void onCityChange(List<String> tokens, View realView);
    }

    /**
     * Walks the tree depth-first, recursing into each ViewGroup and recoloring each TextView,
     * including subclasses such as Button; all other views are skipped.
     */
    public void traversalView(ViewGroup viewgroup, int color) {
        int count = viewgroup.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = viewgroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                traversalView((ViewGroup) child, color);
            } else if (child instanceof TextView) {
                changeTextColor((TextView) child, color);
            }
        }
    }

    private void changeTextColor(TextView textview, int color) {
        textview.setTextColor(color);
    }

}
