/*
 * Applies one visual theme to the app's widgets and answers the theme's icon and colour lookups.
 * Callers pass a view plus an integer type code, and each method maps that code to fixed colours,
 * drawables, text sizes and typefaces from app resources. Several methods reuse each other: the
 * chart and toolbar methods call setViewBackground, setButtonStyle calls setTextStyle, and
 * setBadgeViewStyle falls back to getAlarmLevelColor. The only shared state is the application
 * context and three typefaces, two of them loaded from font assets on first use. The URL methods
 * build asset paths for small and HD weather icons, detail icons and AQI icons from codes and
 * levels.
 */
package com.calvotro.myweather.presenter.styleControl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.models.WeatherInfo;
import com.calvotro.myweather.ui.adapter.MainTimeLineListAdapter;
import com.calvotro.myweather.ui.views.BadgeView;
import com.calvotro.myweather.ui.views.MainWeatherCard;
import com.calvotro.myweather.ui.views.MainWeatherChart;
import com.calvotro.myweather.ui.views.TagGroup;
import com.calvotro.myweather.ui.views.TimeLineOverview;
import com.db.chart.model.BarSet;
import com.db.chart.model.LineSet;
import com.db.chart.view.BarChartView;
import com.db.chart.view.LineChartView;

public class BlackStyleSetter extends BaseStyleSetter implements StyleSetter {
    /**
     * Application context used for every resource, string, asset and inflater lookup.
     */
    Context context ;
    /**
     * Typeface of a plain TextView, captured once in the constructor; setTextStyle restores it
     * before each restyle, and getClassicTypeface returns it outside Chinese locales.
     */
    Typeface defaultTypeface;

    /**
     * Keeps the application context rather than the one passed in, so the setter holds no
     * reference to a shorter-lived context. The throwaway TextView is built with the passed
     * context only to read the platform's default typeface. Both inherited custom typefaces start
     * null and are loaded lazily by getClassicTypeface and getSemiBoldTypeface.
     */
    public BlackStyleSetter(Context context) {
        this.context=context.getApplicationContext();
        this.defaultTypeface =new TextView(context).getTypeface();
        this.secondaryTypeface =null;
        this.primaryTypeface =null;
    }


    @Override
    public void setViewBackground(View view ,int type) {
        // Types 0 to 9 each pick one background, and any other value leaves the view untouched.
        // Types 6 and 7 resolve the colour first and call setBackgroundColor; the rest pass a
        // resource id.
        switch (type){
            case 0 :
                view.setBackgroundResource(R.drawable.black_bg);
                break;
            case 1 :
                view.setBackgroundResource(R.color.black_control_background);
                break;
            case 2 :
                view.setBackgroundResource(R.drawable.black_bg_tab_corner);
                break;
            case 3 :
                view.setBackgroundResource(R.drawable.black_bg_top_corner);
                break;
            case 4 :
                view.setBackgroundResource(R.drawable.black_bg_toolbar_corner);
                break;
            case 5 :
                view.setBackgroundResource(R.drawable.black_bg_toolbar_high);
                break;
            case 6 :
                view.setBackgroundColor(context.getResources().getColor(R.color.black_text_gray5));
                break;
            case 7 :
                view.setBackgroundColor(context.getResources().getColor(R.color.black_more_tab));
                break;
            case 8 :
                view.setBackgroundResource(R.drawable.black_bg_pinned_first);
                break;
            case 9 :
                view.setBackgroundResource(R.drawable.black_bg_pinned);
                break;

        }
    }

    @Override
    public void setMainWeatherCardStyle(MainWeatherCard card) {
        //setviews
        if(card.isDoubleCard()){
            View today =card.getChildAt(0);
            ImageView seperator = (ImageView) card.getChildAt(1);
            View tomorrow =card.getChildAt(2);
            BadgeView todayTitle = (BadgeView) today.findViewById(R.id.title_today);
            BadgeView tomorrowTitle = (BadgeView) tomorrow.findViewById(R.id.title_today);
            todayTitle.setBgColorResId(R.color.black_badge_gray);
            tomorrowTitle.setBgColorResId(R.color.black_badge_gray);
            seperator.setBackgroundResource(R.drawable.black_bg_dot_line);
            todayTitle.setTextColor(context.getResources().getColor(R.color.text_white));
            tomorrowTitle.setTextColor(context.getResources().getColor(R.color.text_white));
        }
    }

    @Override
    public void setMainWeatherChartStyle(MainWeatherChart mainWeatherChart){
        //set views
        LineChartView mChartview = (LineChartView) mainWeatherChart.findViewById(R.id.chart);
        LinearLayout dateContainer = (LinearLayout) mainWeatherChart.findViewById(R.id.date_container);
        LinearLayout infoContainer = (LinearLayout) mainWeatherChart.findViewById(R.id.container);


        // Assumes the chart already holds at least two sets, with the high line at index 0 and the
        // low line at index 1; the casts require both to be LineSets.
        LineSet high = (LineSet) mChartview.getData().get(0);
        LineSet low = (LineSet) mChartview.getData().get(1);
        int []colors = new int[]{context.getResources().getColor(R.color.black_chart_fill_high_top),context.getResources().getColor(R.color.black_chart_fill_high_bottom)};
        // The gradient runs from the top of the chart to half its current height, so a 400 px
        // chart gives stops {0, 200}. If the chart has not been laid out yet, its height is 0 and
        // both stops sit at 0.
        float [] positions = new float[]{0,mChartview.getHeight()/2f};
        int []colors2 = new int[]{context.getResources().getColor(R.color.black_chart_fill_low_top),context.getResources().getColor(R.color.black_chart_fill_low_bottom)};
        float[] positions2 = new float[]{0,mChartview.getHeight()/2f};

        high.setGradientFill(colors,positions);
        low.setGradientFill(colors2,positions2);
        low.setColor(context.getResources().getColor(R.color.black_control_background));
        high.setColor(context.getResources().getColor(R.color.black_control_background));
        high.setDotsColor(context.getResources().getColor(R.color.black_chart_dot_high));
        low.setDotsColor(context.getResources().getColor(R.color.black_chart_dot_low));
        high.setDotsStrokeColor(context.getResources().getColor(R.color.black_chart_dot_stroke));
        low.setDotsStrokeColor(context.getResources().getColor(R.color.black_chart_dot_stroke));
        // Type 1 is the plain control background colour, the same colour given to both lines
        // above.
        setViewBackground(mainWeatherChart,1);

    }

    @Override
    public void setTabViewStyle(TabLayout tabLayout, int type) {
        // Only type 2 is handled. It replaces the first two tabs with custom views, so the
        // TabLayout must already hold at least two tabs; any other type leaves the tabs as they
        // are.
        switch(type){
            case 2 :
                // Inflated with no parent because each view is handed to a tab via setCustomView,
                // which attaches it.
                View item1 = LayoutInflater.from(context).inflate(R.layout.include_addlocation_tab_item,null);
                View item2 = LayoutInflater.from(context).inflate(R.layout.include_addlocation_tab_item,null);
                TextView tv1 = (TextView) item1.findViewById(R.id.text);
                TextView tv2 = (TextView) item2.findViewById(R.id.text);
                ImageView icon1 = (ImageView) item1.findViewById(R.id.icon);
                ImageView icon2 = (ImageView) item2.findViewById(R.id.icon);
                tv1.setText(context.getString(R.string.add_location_tab_city));
                tv2.setText(context.getString(R.string.add_location_tab_contacts));
                tv1 .setTextColor(context.getResources().getColorStateList(R.color.black_tab_text_color));
                tv2.setTextColor(context.getResources().getColorStateList(R.color.black_tab_text_color));
                icon1.setImageResource(R.drawable.black_tab_icon_search);
                icon2.setImageResource(R.drawable.black_tab_icon_contact);
                tabLayout.getTabAt(0).setCustomView(item1);
                tabLayout.getTabAt(1).setCustomView(item2);


                break;
            default:
                break;

        }

    }

    @Override
    public void setBadgeViewStyle(BadgeView badgeView, WeatherInfo.TimelineEntity.BadgesEntity badge) {
        // Starts at 0, fully transparent, so a null badge gets a transparent background but still
        // receives the text colour below.
        int color = 0;
        if(badge!=null){
            // hex color from the data, made fully opaque
            if(badge.getColor()!=null)
            color = (int) Long.parseLong("ff" + badge.getColor(), 16);
            else color=getAlarmLevelColor(badge.getLv());
        }
        badgeView.setBgColor(color);
        int textColor =  context.getResources().getColor(R.color.black_text_white);
        badgeView.setTextColor(textColor);
    }

    @Override
    public void setAirBadgeViewStyle(BadgeView badgeView, int airLevel) {
        // Levels outside 0 to 5 fall through to the level-5 colour inside getAirLevelColor.
        int color = getAirLevelColor(airLevel);
        badgeView.setBgColor(color);
        int textColor =  context.getResources().getColor(R.color.text_white);
        badgeView.setTextColor(textColor);
    }

    @Override
    public void setToolBarStyle(Toolbar toolbar, int type) {
        // Every toolbar type first gets the background for type 4, even types with no case below.
        setViewBackground(toolbar,4);
        // Icon swaps for menu items need the toolbar's menu already inflated with the named item:
        // action_share for types 1 and 3, action_add for types 2 and 7. Otherwise findItem returns
        // null and setIcon throws. Types 5 and 6 only set the back arrow, and types such as 4 get
        // only the background.
        switch (type){
            case 1:
                toolbar.setNavigationIcon(R.mipmap.black_ic_toolbar_burger);
                toolbar.getMenu().findItem(R.id.action_share).setIcon(R.mipmap.black_ic_toolbar_share);
                break;
            case 2:
                toolbar.setNavigationIcon(R.mipmap.black_ic_toolbar_edit);
                toolbar.getMenu().findItem(R.id.action_add).setIcon(R.mipmap.black_ic_toolbar_add);
                break;
            case 3:
                toolbar.getMenu().findItem(R.id.action_share).setIcon(R.drawable.icon_heart);
                break;
            case 5:
                toolbar.setNavigationIcon(R.mipmap.black_ic_toolbar_back);
                break;
            case 6:
                toolbar.setNavigationIcon(R.mipmap.black_ic_toolbar_back);
                break;
            case 7:
                toolbar.setNavigationIcon(R.mipmap.black_ic_toolbar_back);
                toolbar.getMenu().findItem(R.id.action_add).setIcon(R.mipmap.black_ic_toolbar_add);
                break;
        }

    }

    @Override
    public void setTimeLineBaseViewStyle(MainTimeLineListAdapter.BaseViewHolder timeLineBaseView) {

    }

    @Override
    public void setTimeLineTableViewStyle(View timeLineTableView) {
        TextView title=(TextView) timeLineTableView.findViewById(R.id.title);

    }

    @Override
    public void setTimeLineOverviewStyle(TimeLineOverview timelineOverview) {
        // The line colours are always set; the bar colours below only apply once the overview's
        // chart exists and holds data.
        timelineOverview.setLineDotColor(context.getResources().getColor(R.color.black_overview_dot));
        timelineOverview.setLineStorkeColor(context.getResources().getColor(R.color.black_overview_stroke));
        BarChartView chartOverivew = timelineOverview.getChartview();
        // Guards against a missing chart, missing data or an empty data list, so styling can run
        // before the overview is filled. Only the first set is recoloured.
        if(chartOverivew!=null&&chartOverivew.getData()!=null&&chartOverivew.getData().size()>0){
            BarSet pop = (BarSet) timelineOverview.getChartview().getData().get(0);
            if(pop!=null) {
                pop.setColor(context.getResources().getColor(R.color.black_bar_chart_color));
                pop.setDarkColor(context.getResources().getColor(R.color.black_bar_chart_dark_color));
            }
        }

    }

    @Override
    public void setTagGroupStyle(TagGroup tagGroup) {
        // Unchecked tags share the same grey for border and fill, as do checked tags, so no
        // outline stands apart from the fill.
        tagGroup.setTextColor(context.getResources().getColor(R.color.black_text_gray0));
        tagGroup.setBorderColor(context.getResources().getColor(R.color.black_text_gray5));
        tagGroup.setTagBackgroundColor(context.getResources().getColor(R.color.black_text_gray5));
        tagGroup.setCheckedBackgroundColor(context.getResources().getColor(R.color.black_text_gray4));
        tagGroup.setCheckedBorderColor(context.getResources().getColor(R.color.black_text_gray4));
        tagGroup.setCheckedTextColor(context.getResources().getColor(R.color.black_text_gray0));
    }

    @Override
    public void setButtonStyle(Button button, int type) {
        // Most cases style the label by delegating to setTextStyle, which first clears the shadow
        // and resets the typeface. Cases 8 to 10 skip that call, so they keep whatever shadow and
        // typeface the button already had. Unlisted types change nothing.
        switch (type) {
            case 0:
                button.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.classic_button_icon_add), null, null, null);
                button.setBackgroundResource(R.drawable.classic_bg_button);
                setTextStyle(button, 22);
                break;
            case 1:
                button.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.classic_button_icon_edit), null, null, null);
                button.setBackgroundResource(R.drawable.classic_bg_button);
                setTextStyle(button, 22);
                break;
            case 2:
                button.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.classic_button_icon_share), null, null, null);
                button.setBackgroundResource(R.drawable.classic_bg_button);
                setTextStyle(button, 22);
                break;
            case 3:
                // Drawer buttons: text type 57 applies a colour state list, and the background is
                // removed after styling.
                button.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.black_drawer_icon_add), null, null, null);
                setTextStyle(button, 57);
                button.setBackgroundDrawable(null);
                break;
            case 4:
                button.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.black_drawer_icon_edit), null, null, null);
                setTextStyle(button, 57);
                button.setBackgroundDrawable(null);
                break;
            case 5:
                button.setBackgroundResource(R.drawable.black_contact_edit);
                setTextStyle(button, 23);
                break;
            case 6:
                button.setBackgroundResource(R.drawable.classic_contact_delete);
                setTextStyle(button, 23);
                // Must stay after setTextStyle, which sets its own colour for type 23; this line
                // replaces it with plain white.
                button.setTextColor(Color.WHITE);
                break;
            case 7:
                button.setBackgroundResource(R.drawable.classic_contact_save);
                setTextStyle(button, 23);
                button.setTextColor(Color.WHITE);
                break;
            case 8:
                button.setBackgroundResource(R.drawable.classic_bg_button);
                button.setTextColor(context.getResources().getColor(R.color.black_text_gray2));
                break;
            case 9:
                button.setBackgroundResource(R.drawable.share_btn);
                button.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.classic_ic_share_plane), null, null, null);
                button.setTextColor(context.getResources().getColor(R.color.black_text_white));
                break;
            case 10:
                button.setBackgroundResource(R.drawable.share_btn);
                button.setTextColor(context.getResources().getColor(R.color.black_text_white));
                break;
            case 11:
                // Clears any icon left by an earlier call, which matters because the same button
                // may be restyled with another type.
                button.setCompoundDrawablesWithIntrinsicBounds(null , null, null, null);
                button.setBackgroundResource(R.drawable.classic_bg_button);
                setTextStyle(button, 22);
                break;
        }
    }

    @Override
    public void setTextStyle(TextView textView, int type) {
        // Clears any shadow and restores the default typeface before the switch. This stops a view
        // restyled with a new type from keeping leftovers of an earlier one. Most cases then only
        // set a colour. Types with no case, for example 30 to 33, 53, 54 or anything above 70, end
        // up with just this reset.
        textView.setShadowLayer(0f,0f,0f,Color.TRANSPARENT);
        textView.setTypeface(defaultTypeface);
        switch (type) {
            case 0:
                // Type 0 also sets a background and a hint colour, for text fields shown on a
                // button-style background.
                textView.setBackgroundResource(R.drawable.classic_bg_button);
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray1));
                textView.setHintTextColor(context.getResources().getColor(R.color.black_text_gray2));
                break;
            case 1:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_main2));
                textView.setTypeface(getSemiBoldTypeface());
                break;
            case 2:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_white));
                textView.setTypeface(getClassicTypeface());
                break;
            case 3:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray3));
                break;
            case 4:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray2));
                break;
            case 5:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray3));
                break;
            case 6:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray1));
                break;
            case 7:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_white));
                break;
            case 8:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray4));
                break;
            case 9:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_white));
                // Outside Chinese locales, a label of 8 or more characters drops to 12 sp.
                // "Saturday", with exactly 8 characters, gets 12 sp, while "Monday" stays at 16
                // sp. In Chinese locales the size is always 16 sp.
                if (!FormateHelper.isLanguageZh(context) && textView.getText().length() >= 8) {
                    textView.setTextSize(12);
                }
                else textView.setTextSize(16);
                break;
            case 10:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray1));
                break;
            case 11:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray2));
                textView.setTextSize(14);
                break;
            case 12:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_white));
                break;
            case 13:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray2));
                break;
            case 14:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray2));
                break;
            case 15:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray2));
                break;
            case 16:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_white));
                break;
            case 17:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray2));
                break;
            case 18:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_white));
                break;
            case 19:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray2));
                break;
            case 20:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_white));
                break;
            case 21:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray3));
                break;
            case 22:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray4));
                break;
            case 23:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_white));
                break;
            case 24:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_white));
                textView.setTypeface(getClassicTypeface());
                break;
            case 25:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_white));
                break;
            case 26:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_main2));
                break;
            case 27:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_main1));
                break;
            case 28:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_main1));
                break;
            case 29:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_main1));
                break;
            case 34:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_white));
                break;
            case 35:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray3));
                break;
            case 36:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_black));
                break;
            case 37:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray2));
                break;
            case 38:
                textView.setTextColor(context.getResources().getColor(R.color.text_white));
                break;
            case 39:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray2));
                break;
            case 40:
                textView.setTextColor(context.getResources().getColor(R.color.text_white));
                break;
            case 41:
                textView.setTextColor(context.getResources().getColor(R.color.text_white));
                break;
            case 42:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray2));
                textView.setTypeface(getClassicTypeface());
                break;
            case 43:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray2));
                break;
            case 44:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray2));
                textView.setTextSize(12);
                break;
            case 45:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_white));
                textView.setTypeface(getClassicTypeface());
                break;
            case 46:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_white));
                break;
            case 47:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_white));
                textView.setTextSize(26);
                textView.setTypeface(getSemiBoldTypeface());
                break;
            case 48:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_white));
                // The large headline uses 34 sp outside Chinese locales and 40 sp in them.
                // getClassicTypeface also switches font only for Chinese.
                if(!FormateHelper.isLanguageZh(context)) {
                    textView.setTextSize(34);
                }
                else textView.setTextSize(40);
                textView.setTypeface(getClassicTypeface());
                break;
            case 49:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_main2));
                break;
            case 50:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_white));
                break;
            case 51:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_main1));
                break;
            case 52:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray2));
                break;
            case 55:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_white));
                break;
            case 56:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray3));
                break;
            case 57:
                // A colour state list lets the drawer text change colour with the view's state. It
                // is applied only when the lookup returns a list.
                ColorStateList colorStateList = context.getResources().getColorStateList(R.color.black_drawer_text_color);
                if(colorStateList!=null){
                    textView.setTextColor(colorStateList);
                }
                break;
            case 60:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_main1));
                break;
            case 61:
                textView.setTextColor(context.getResources().getColor(R.color.black_more_button_text));
                // The more-screen entries also set a left icon; the three cases differ only in
                // that drawable.
                textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.more_settting_black), null, null, null);
                break;
            case 62:
                textView.setTextColor(context.getResources().getColor(R.color.black_more_button_text));
                textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.more_share_black), null, null, null);
                break;
            case 63:
                textView.setTextColor(context.getResources().getColor(R.color.black_more_button_text));
                textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.more_feedback_black), null, null, null);
                break;
            case 70:
                textView.setTextColor(context.getResources().getColor(R.color.black_text_gray2));
                break;
        }
    }

    @Override
    public void setDrawerListItemStyle(View item, int type) {
        ImageView image = (ImageView) item.findViewById(R.id.drawer_image);
        // Types other than 0 to 3 keep res at 0, and that value is passed to setImageResource
        // unchanged.
        int res =0;
        switch (type) {
            case 0 : res= R.drawable.black_drawer_icon_today;break;
            case 1 : res= R.drawable.black_drawer_icon_world;break;
            case 2 : res= R.drawable.black_drawer_icon_share;break;
            case 3 : res= R.drawable.black_drawer_icon_more;break;
        }
        image.setImageResource(res);
    }

    @Override
    public int getImageResByType(int type) {
        int res =0;
        switch (type) {
            case 1 : res= R.drawable.black_icon_overlay;break;
            case 2 : res= R.drawable.black_list_divider;break;
            case 3 : res= R.drawable.ic_arrow_down_gray;break;
            case 4 : res= R.drawable.black_list_divider_long;break;
            case 5 : res= R.drawable.black_bg_dot_line;break;
        }
        return res;
    }

    /**
     * Maps levels 0 to 5 to their own colours, and any other value, negative or above 5, to the
     * level-5 colour.
     */
    public int getAirLevelColor(int level) {
        int color;
        Resources resources = context.getResources();
        switch (level) {
            case 0:
                color = resources.getColor(R.color.air_level_0);
                break;
            case 1:
                color = resources.getColor(R.color.air_level_1);
                break;
            case 2:
                color = resources.getColor(R.color.air_level_2);
                break;
            case 3:
                color = resources.getColor(R.color.air_level_3);
                break;
            case 4:
                color = resources.getColor(R.color.air_level_4);
                break;
            case 5:
                color = resources.getColor(R.color.air_level_5);
                break;
            default:
                color = resources.getColor(R.color.air_level_5);
        }
        return color;
    }

    /**
     * Levels 1 to 4 get alarm colours. Every other level, including 0, gets the air level 5
     * colour. setBadgeViewStyle relies on this when a badge carries no explicit hex colour.
     */
    public int getAlarmLevelColor(int level) {
        int color;
        Resources resources = context.getResources();
        switch (level) {
            case 1:
                color = resources.getColor(R.color.alarm_level_1);
                break;
            case 2:
                color = resources.getColor(R.color.alarm_level_2);
                break;
            case 3:
                color = resources.getColor(R.color.alarm_level_3);
                break;
            case 4:
                color = resources.getColor(R.color.alarm_level_4);
                break;
            default:
                color = resources.getColor(R.color.air_level_5);
        }
        return color;
    }


    @Override
    public String getWeatherSmallImageUrlByCode(int code) {
        // Same as the two-argument version with night = false.
        return getWeatherSmallImageUrlByCode(code,false);
    }

    @Override
    public String getWeatherSmallImageUrlByCode(int code, boolean night) {
        String url = null;

        // Code 201 has no small icon, so callers must be ready for a null URL.
        if(code == 201) {
            return null;
        }

        // codes 341..346 stand for the aqi levels 0..5
        if(code >= 341 && code <= 346){
            int aqiLevel = code - 341;
            url = "assets://style_classic/detail_icon/" + getAqiImageNameByLevel(aqiLevel);
            return url;
        }

        url ="assets://style_classic/weather_icon_small/classic_ico_";
        // Codes 210 to 332 sit directly in the weather_icon_small folder. Every other code gets
        // the "classic_ico_" file prefix. Code 250 yields ".../weather_icon_small/" + name, while
        // code 1 yields ".../weather_icon_small/classic_ico_" + name.
        if(code>=210&&code<=332){
            url ="assets://style_classic/weather_icon_small/";
        }
        String name =  getWeatherImageNameByCode(code,night);
        url+=name;
        return url;
    }

    @Override
    public String getWeatherHdImageUrlByCode(int code) {
        // Same as the two-argument version with night = false.
        return getWeatherHdImageUrlByCode(code,false);
    }

    @Override
    public String getWeatherHdImageUrlByCode(int code, boolean night) {
        // Unlike the small-icon method, every code, including 201 and the AQI range, goes straight
        // to the HD prefix plus the looked-up name.
        String url ="assets://style_classic/weather_icon_hd/classic_ico_hd_";
        String name =  getWeatherImageNameByCode(code,night);
        url+=name;
        return url;
    }

    @Override
    public int getLineColorByCode(int code) {
        int color;
        Resources resources = context.getResources();
        // Code 1 uses the sunny colour, 2 to 5 the cloud colour, and 6 to 19 the rain colour
        // across two case groups. Any other code uses the generic timeline line colour.
        switch (code) {
            case 1:
                color = resources.getColor(R.color.black_line_sunny);
                break;
            case 4:
            case 3:
            case 2:
            case 5:
                color = resources.getColor(R.color.black_line_cloud);
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 8:
            case 9:
            case 10:
            case 7:
            case 6:
                color = resources.getColor(R.color.black_line_rain);
                break;
            case 17:
            case 15:
            case 16:
            case 19:
            case 18:
                color = resources.getColor(R.color.black_line_rain);
                break;
            default:
                color = resources.getColor(R.color.timeline_line);
        }
        return color;
    }

    @Override
    public String getDetailImageUrlById(int resId) {
        String url = "assets://style_classic/detail_icon/";
        String name = getDetailImageNameById(resId);
        // Returns null instead of a bare folder path when no image name exists for the id.
        if(name!=null) url+=name; else url=null;
        return url;
    }

    @Override
    public String getAqiImageUrlByLevel(int level) {
        String url = "assets://style_classic/detail_icon/";
        String name = getAqiImageNameByLevel(level);
        // Returns null instead of a bare folder path when the level has no image name.
        if(name!=null) url+=name; else url=null;
        return url;
    }

    private Typeface getClassicTypeface(){
        // The classic font is used only in Chinese locales; elsewhere the captured default
        // typeface is returned and the font file is never loaded.
        if (!FormateHelper.isLanguageZh(context)) {
            return defaultTypeface;
        }
        else {
            // Loaded from assets on first use and cached in the inherited primaryTypeface, so
            // later calls reuse the same Typeface.
            if (primaryTypeface == null) {
                primaryTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/classic.otf");
            }
            return primaryTypeface;
        }
    }

    private Typeface getSemiBoldTypeface(){
        // Unlike the classic font, this one is used in every locale; it is loaded once and cached
        // in the inherited secondaryTypeface.
        if (secondaryTypeface ==null) {
            secondaryTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Glober-SemiBold-Free.otf");
        }
        return secondaryTypeface;
    }


}
