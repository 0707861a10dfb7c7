/*
 * Gives weather screens a pixel-art look by overriding ClassicStyleSetter. It maps integer type
 * codes to backgrounds, text colors, sizes, typefaces and shadows, and it builds asset URLs for
 * weather, AQI and detail icons. Each call looks up colors and drawables through
 * applicationContext resources, and typefaces are loaded lazily into fields shared with the
 * parent. Some icon code ranges fall back to the classic asset folders. setButtonStyle hands
 * unknown types to the parent, while setTextStyle, setViewBackground and getImageResByType do
 * nothing, or return 0, for types they do not list.
 */
package com.calvotro.myweather.presenter.styleControl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.models.WeatherInfo;
import com.calvotro.myweather.ui.views.BadgeView;
import com.calvotro.myweather.ui.views.MainWeatherCard;
import com.calvotro.myweather.ui.views.MainWeatherChart;
import com.calvotro.myweather.ui.views.TagGroup;
import com.calvotro.myweather.ui.views.TimeLineOverview;
import com.calvotro.myweather.utils.ViewHelper;
import com.db.chart.model.BarSet;
import com.db.chart.model.LineSet;
import com.db.chart.view.BarChartView;
import com.db.chart.view.LineChartView;

public class PixelStyleSetter extends ClassicStyleSetter {

    public PixelStyleSetter(Context applicationContext) {
        super(applicationContext);
    }

    /**
     * Case 1 passes a color resource id straight to setBackgroundResource. Cases 6 and 7 resolve
     * the color value first and call setBackgroundColor. Any bgType not listed, including negative
     * values, leaves the view's current background in place.
     */
    @Override
    public void setViewBackground(View view, int  bgType) {
        switch (bgType){
            case 0:
                view.setBackgroundResource(R.drawable.pixel_bg);
                break;
            case 1:
                view.setBackgroundResource(R.color.pixel_control_background);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.pixel_bg_tab_corner);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.pixel_bg_top_corner);
                break;
            case 4:
                view.setBackgroundResource(R.drawable.pixel_bg_toolbar_corner);
                break;
            case 5:
                view.setBackgroundResource(R.drawable.pixel_bg_toolbar_high);
                break;
            case 6:
                view.setBackgroundColor(applicationContext.getResources().getColor(R.color.pixel_text_gray2));
                break;
            case 7:
                view.setBackgroundColor(applicationContext.getResources().getColor(R.color.pixel_more_tab));
                break;
            case 8:
                view.setBackgroundResource(R.drawable.pixel_bg_pinned_first);
                break;
            case 9:
                view.setBackgroundResource(R.drawable.pixel_bg_pinned);
                break;

            default:
                break;
        }
    }

    @Override
    public int getImageResByType(int type) {
        // Starts at 0 and stays 0 for any type outside 1–5, because the parent is never consulted
        // here.
        int imageRes = 0;
        switch (type){
            case 1:
                imageRes = R.drawable.pixel_icon_overlay;
                break;
            case 2:
                imageRes = R.drawable.pixel_list_divider;
                break;
            case 3:
                imageRes = R.drawable.ic_arrow_down_black;
                break;
            case 4:
                imageRes = R.drawable.pixel_list_divider_long;
                break;
            case 5:
                imageRes = R.drawable.classic_bg_dot_line;
                break;
        }
        return imageRes;
    }

    @Override
    public void setBadgeViewStyle(BadgeView badgeView, WeatherInfo.TimelineEntity.BadgesEntity weatherWarning) {
        // Stays 0, a fully transparent ARGB value, when weatherWarning is null, so the badge gets
        // no visible background.
        int color = 0 ;
        if (weatherWarning != null){
            // A warning that carries its own color still gets the fixed pixel_air_level_1 color,
            // and that color value is never read. Without a color, getAlarmLevelColor is used, and
            // in this class it returns one color whatever the level.
            if (weatherWarning.getColor() != null ){
                color = applicationContext.getResources().getColor(R.color.pixel_air_level_1);
            }else{
                color = getAlarmLevelColor(weatherWarning.getLv());
            }
        }
        badgeView.setBgColor(color);
        // Text is white for every warning, including the null case.
        badgeView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_white));
    }

    @Override
    public void setTimeLineOverviewStyle(final TimeLineOverview overview) {
        overview.setLineDotColor(applicationContext.getResources().getColor(R.color.pixel_overview_dot));
        overview.setLineStorkeColor(applicationContext.getResources().getColor(R.color.pixel_overview_stroke));

        BarChartView barChartView = overview.getChartview();

        // Recoloring is skipped when the overview has no chart or the chart has no data sets, so
        // get(0) is reached only when at least one set exists.
        if (barChartView != null && barChartView.getData()!= null && barChartView.getData().size() >0 ){
            // The first set is cast to BarSet, so the chart's first data set must be a bar set or
            // the cast throws ClassCastException.
            final BarSet barSet = (BarSet) overview.getChartview().getData().get(0);
            if (barSet != null){
                barSet.setColor(applicationContext.getResources().getColor(R.color.pixel_bar_chart_color));
                barSet.setDarkColor(applicationContext.getResources().getColor(R.color.pixel_bar_chart_dark_color));
            }
        }
    }

    @Override
    public void setMainWeatherChartStyle(MainWeatherChart mainWeatherChart) {
        // The view with id chart must already hold at least two LineSets. Index 0 gets the high
        // colors and index 1 the low colors, and with fewer sets get(1) throws.
        LineChartView mChartview = (LineChartView) mainWeatherChart.findViewById(R.id.chart);
        LineSet maxData = (LineSet) mChartview.getData().get(0);
        LineSet minData = (LineSet) mChartview.getData().get(1);
        int[] fillColor = {
               applicationContext.getResources().getColor(R.color.pixel_chart_fill_high_top),
               applicationContext.getResources().getColor(R.color.pixel_chart_fill_high_bottom)
        };
        // Gradient stops are pixel offsets taken from the chart's current height. For example, a
        // 400 px chart gives stops at 0 and 200, so the top color sits at the top edge and the
        // bottom color at mid-height.
        float []fillPostions ={0.0f,mChartview.getHeight()/2.0f};
        int[] fillColor2 = {
                applicationContext.getResources().getColor(R.color.pixel_chart_fill_low_top),
                applicationContext.getResources().getColor(R.color.pixel_chart_fill_low_bottom)
        };
        float []fillPostions2 ={0.0f,mChartview.getHeight()/2.0f};

        maxData.setGradientFill(fillColor,fillPostions);
        minData.setGradientFill(fillColor2,fillPostions2);
        // Both lines use the same control background color that setViewBackground type 1 paints on
        // the whole chart view at the end.
        minData.setColor(applicationContext.getResources().getColor(R.color.pixel_control_background));
        maxData.setColor(applicationContext.getResources().getColor(R.color.pixel_control_background));
        maxData.setDotsColor(applicationContext.getResources().getColor(R.color.pixel_chart_dot_high));
        minData.setDotsColor(applicationContext.getResources().getColor(R.color.pixel_chart_dot_low));
        maxData.setDotsStrokeColor(applicationContext.getResources().getColor(R.color.pixel_chart_dot_stroke));
        minData.setDotsStrokeColor(applicationContext.getResources().getColor(R.color.pixel_chart_dot_stroke));

        // The chart view's own background is set last, through the same bgType mapping that other
        // views use.
        setViewBackground(mainWeatherChart,1);
    }
    @Override
    public void setMainWeatherCardStyle(MainWeatherCard mainWeatherCard) {
        // Only the two-card layout is restyled, and a single card is left as inflated. Children
        // are read by position, so the layout must keep the today card at index 0, the divider
        // ImageView at 1 and the tomorrow card at 2, or the casts fail.
        if (mainWeatherCard.isDoubleCard()){
            View todayCard = mainWeatherCard.getChildAt(0);
            ImageView dotLine = (ImageView) mainWeatherCard.getChildAt(1);
            View tomorrowCard = mainWeatherCard.getChildAt(2);
            BadgeView todayTag = (BadgeView) todayCard.findViewById(R.id.title_today);
            // Both cards reuse the id title_today, so each lookup is scoped to its own card rather
            // than to mainWeatherCard.
            BadgeView tomorrowTag = (BadgeView) tomorrowCard.findViewById(R.id.title_today);

            todayTag.setBgColorResId( R.color.pixel_badge_main);
            tomorrowTag.setBgColorResId( R.color.pixel_badge_main);
            dotLine.setBackgroundResource(R.drawable.classic_bg_dot_line);
            todayTag.setTextColor(applicationContext.getResources().getColor(R.color.text_white));
            tomorrowTag.setTextColor(applicationContext.getResources().getColor(R.color.text_white));
        }
    }
    @Override
    public void setToolBarStyle(Toolbar toolbar ,int  type) {

        // Every toolbar gets background 4 first. A type with no case below, such as 4, receives
        // only this background.
        setViewBackground(toolbar, 4);
        switch (type){
            case 1:
                toolbar.setNavigationIcon(R.mipmap.pixel_ic_toolbar_burger);
                // The menu must already contain action_share (and action_add for types 2 and 7),
                // because findItem returns null for a missing item and setIcon would then throw.
                toolbar.getMenu().findItem(R.id.action_share).setIcon(R.mipmap.pixel_ic_toolbar_share);
                break;
            case 2:
                toolbar.setNavigationIcon(R.mipmap.pixel_ic_toolbar_edit);
                toolbar.getMenu().findItem(R.id.action_add).setIcon(R.mipmap.pixel_ic_toolbar_add);
                break;
            case 3:
                // Type 3 leaves the navigation icon alone and replaces only the share item's icon.
                toolbar .getMenu().findItem(R.id.action_share).setIcon(R.drawable.icon_heart);
                break;
            // Types 5 and 6 do the same thing: they set only the back navigation icon.
            case 5:
                toolbar.setNavigationIcon(R.mipmap.pixel_ic_toolbar_back);
                break;
            case 6:
                toolbar.setNavigationIcon(R.mipmap.pixel_ic_toolbar_back);
                break;
            case 7:
                toolbar.setNavigationIcon(R.mipmap.pixel_ic_toolbar_back);
                toolbar.getMenu().findItem(R.id.action_add).setIcon(R.mipmap.pixel_ic_toolbar_add);
                break;
        }
    }
    @Override
    public void setTextStyle(TextView textView, int type) {
        // Unlike JapanStyleSetter, this never calls the parent, so a type that is missing here,
        // such as 30–33 or 53–54, leaves the view unstyled. setTextSize without a unit uses sp,
        // the same unit as the explicit COMPLEX_UNIT_SP calls.
        switch (type){
            case 0:
                textView.setBackgroundResource(R.drawable.classic_bg_button);
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                textView.setHintTextColor(applicationContext.getResources().getColor(R.color.black_text_gray2));
                break;
            case 1:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_text_main1));
                // typeface is declared in this case, but the whole switch body is one scope. Later
                // cases reuse the variable and assign it before each use, so the declaration must
                // stay outside any braces.
                Typeface typeface =getGloberTypeface();
                textView.setTypeface(typeface);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
                // The top padding comes from ViewHelper.dp2px(4). Left, right and bottom padding
                // are set to 0, which replaces any padding from the layout.
                textView.setPadding(0, ViewHelper.dp2px(4),0,0);
                // Most pixel text styles end with the same drop shadow, so every case that calls
                // applyTextShadow gets an identical shadow color and offset.
                applyTextShadow(textView);
                break;
            case 2:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                typeface =getClassicTypeface();
                textView.setTypeface(typeface);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,28);
                textView.setPadding(0, ViewHelper.dp2px(4),0,0);
                applyTextShadow(textView);
                break;
            case 3:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_text_gray3));
                applyTextShadow(textView);
                break;
            case 4:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.black_text_gray2));
                break;
            case 5:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_text_gray3));
                applyTextShadow(textView);
                break;
            case 6:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_text_gray2));
                typeface = getGloberTypeface();
                textView.setTypeface(typeface);
                applyTextShadow(textView);
                break;
            case 7:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                typeface = getGloberTypeface();
                textView.setTypeface(typeface);
                applyTextShadow(textView);
                break;
            case 8:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_gray4));
                typeface = getGloberTypeface();
                textView.setTypeface(typeface);
                applyTextShadow(textView);

                break;
            case 9:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                // Long labels shrink only when FormateHelper.isLanguageZh is false. For example,
                // "Tomorrow" has 8 characters and gets 12 sp, while a 7-character label, or any
                // label in Chinese, gets 14 sp. The length is read at call time, so text set
                // afterwards does not change the size.
                if (!FormateHelper.isLanguageZh(applicationContext) &&  textView.getText().length()>= 8){
                    textView.setTextSize(12);
                }else{
                    textView.setTextSize(14);
                }
                typeface = getClassicTypeface();
                textView.setTypeface(typeface);
                applyTextShadow(textView);
                break;
            case 10:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_text_gray1));
                break;
            case 11:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.black_text_gray2));
                textView.setTextSize(13);
                textView.setPadding(0,ViewHelper.dp2px(2),0,0);
                applyTextShadow(textView);

                break;
            case 12:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                applyTextShadow(textView);

                break;
            case 13:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_gray4));
                break;
            case 14:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.black_text_gray2));
                break;
            case 15:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.black_text_gray2));
                typeface = getGloberTypeface();
                textView.setTypeface(typeface);
                applyTextShadow(textView);
                break;
            case 16:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                applyTextShadow(textView);
                break;
            case 17:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.black_text_gray2));
                break;
            case 18:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                applyTextShadow(textView);
                break;
            case 19:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.black_text_gray2));
                typeface = getGloberTypeface();
                textView.setTypeface(typeface);
                applyTextShadow(textView);
                break;
            case 20:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                applyTextShadow(textView);
                break;
            case 21:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_text_gray3));
                typeface = getGloberTypeface();
                textView.setTypeface(typeface);
                applyTextShadow(textView);
                break;
            case 22:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_gray4));
                break;
            case 23:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_white));
                break;
            case 24:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                typeface = getClassicTypeface();
                textView.setTypeface(typeface);
                applyTextShadow(textView);
                break;
            case 25:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                typeface = getClassicTypeface();
                textView.setTypeface(typeface);
                break;
            case 26:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_text_main1));
                applyTextShadow(textView);
                break;
            case 27:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_text_gray3));
                typeface = getClassicTypeface();
                textView.setTypeface(typeface);
                applyTextShadow(textView);
                break;
            case 28:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_text_main1));
                break;
            case 29:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_text_main1));
                break;
            case 34:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                break;
            case 35:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_text_gray3));
                break;
            case 36:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_text_gray3));
                break;
            case 37:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.black_text_gray2));
                break;
            case 38:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.text_black));
                break;
            case 39:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.black_text_gray2));
                break;
            case 40:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.text_black));
                break;
            case 41:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.text_black));
                break;
            case 42:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.black_text_gray2));
                // Cases 42, 43 and 45 use getFallbackTypeface, which returns the defaultTypeface
                // field as it stands and loads nothing.
                typeface = getFallbackTypeface();
                textView.setTypeface(typeface);
                break;
            case 43:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.black_text_gray2));
                typeface = getFallbackTypeface();
                textView.setTypeface(typeface);
                break;
            case 44:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.black_text_gray2));
                // Case 44 is the only style that combines 11 sp text with a 2 dp top padding and
                // the Glober typeface.
                textView.setTextSize(11);
                typeface = getGloberTypeface();
                textView.setTypeface(typeface);
                textView.setPadding(0,ViewHelper.dp2px(2),0,0);
                applyTextShadow(textView);
                break;
            case 45:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                typeface = getFallbackTypeface();
                textView.setTypeface(typeface);
                break;
            case 46:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                break;
            case 47:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                // Cases 47 and 48 set large fixed sizes (30 and 36 sp) and differ in typeface.
                // JapanStyleSetter uses 34 sp for type 48.
                textView.setTextSize(30);
                typeface = getGloberTypeface();
                textView.setTypeface(typeface);
                applyTextShadow(textView);
                break;
            case 48:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                textView.setTextSize(36);
                typeface = getClassicTypeface();
                textView.setTypeface(typeface);
                applyTextShadow(textView);
                break;
            case 49:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_text_main1));
                break;
            case 50:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                break;
            case 51:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_text_main1));
                break;
            case 52:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.black_text_gray2));
                break;
            case 55:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_black));
                break;
            case 56:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_text_gray3));
                break;
            case 57:
                // A ColorStateList lets the drawer text color follow view states such as pressed
                // or selected. The null check skips setTextColor if no list is returned.
                ColorStateList textColor = applicationContext.getResources().getColorStateList(R.color.classic_drawer_text_color);
                if ( textColor !=null )textView.setTextColor(textColor);
                break;
            case 60:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_text_main1));
                break;
            case 61:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_more_button_text));
                // The drawable goes in the left slot at its intrinsic size, and the top, right and
                // bottom slots are cleared.
                textView.setCompoundDrawablesWithIntrinsicBounds(applicationContext.getResources().getDrawable(R.drawable.more_settting_gray),null,null,null);
                break;
            case 62:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_more_button_text));
                textView.setCompoundDrawablesWithIntrinsicBounds(applicationContext.getResources().getDrawable(R.drawable.more_share_gray),null,null,null);
                break;
            case 63:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.pixel_more_button_text));
                textView.setCompoundDrawablesWithIntrinsicBounds(applicationContext.getResources().getDrawable(R.drawable.more_feedback_gray),null,null,null);
                break;
            case 70:
                textView.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_gray5));
                break;
        }
    }
    @Override
    public void setTagGroupStyle(TagGroup tagGroup) {
        // Border and tag background get the same color, so the border does not stand out from the
        // tag fill.
        tagGroup.setTextColor(applicationContext.getResources().getColor(R.color.text_black));
        tagGroup.setBorderColor(applicationContext.getResources().getColor(R.color.pixel_text_gray1));
        tagGroup.setTagBackgroundColor(applicationContext.getResources().getColor(R.color.pixel_text_gray1));
    }

    @Override
    public void setButtonStyle(Button button, int type) {
        // Types 9 and 10 share the pixel button background and white text, and only type 9 adds
        // the plane icon on the left. All other types get the parent's styling.
        if (type == 9){
            button.setBackgroundResource(R.drawable.pixel_share_btn);
            button.setCompoundDrawablesWithIntrinsicBounds(applicationContext.getResources().getDrawable(R.drawable.classic_ic_share_plane),null,null,null);
            button.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_white));
        }else if (type == 10){
            button.setBackgroundResource(R.drawable.pixel_share_btn);
            button.setTextColor(applicationContext.getResources().getColor(R.color.classic_text_white));
        }else {
            super.setButtonStyle(button, type);
        }
    }

    @Override
    public String getWeatherSmallImageUrlByCode(int code, boolean isNight) {
        String url;
        // Code 201 yields null and is checked first. Otherwise it would fall through to the pixel
        // prefix, since neither range below contains it.
        if (code == 201){
            url = null;
        }else if(code >= 341 && code <= 346) {
            // Codes 341–346 map to AQI levels 0–5. For example, code 343 gives level 2, and the
            // file name comes from getAqiImageNameByLevel.
            int level = code - 341;
            url = "assets://style_pixel/detail_icon/"+getAqiImageNameByLevel(level);
        }else{
            // Codes 210–332 reuse the classic small icons. Every other code, such as 200 or 400,
            // gets the pixel_ico_ prefix, with the file name from getWeatherImageNameByCode.
            String startUrl = (code >= 210 && code <= 332)  ?
                    "assets://style_classic/weather_icon_small/" :"assets://style_pixel/weather_icon_small/pixel_ico_";
            url = startUrl+ getWeatherImageNameByCode(code,isNight);
        }
        return url;
    }

    @Override
    public String getWeatherHdImageUrlByCode(int code, boolean isNight) {
        String url;
        // Every code, including 201, gets an HD URL here, and no range falls back to the classic
        // folder.
        String startUrl = "assets://style_pixel/weather_icon_hd/pixel_ico_hd_";
        url = startUrl+ getWeatherImageNameByCode(code,isNight);
        return url;
    }

    @Override
    public String getDetailImageUrlById(int id) {
        String startUrl = "assets://style_pixel/detail_icon/";
        // Ids 212–346 use the classic detail folder. For example, id 300 resolves under
        // style_classic, while id 100 stays in the pixel folder.
        if (id>= 212 && id <= 346){
            startUrl = "assets://style_classic/detail_icon/";
        }
        String url;
        String fileName = getDetailImageNameById(id);
        // A null file name gives a null URL, so the folder prefix is never returned on its own.
        if (fileName != null ){
            url = startUrl + fileName;
        }else{
            url = null;
        }
        return url;
    }

    @Override
    public int getAirLevelColor(int level) {
        Resources res =applicationContext.getResources();
        int color = 0;
        // Levels 0–5 each get their own color. Any other value, including negatives or 6 and
        // above, gets the level-5 color, so case 5 and default match.
        switch (level){
            case 0:
                color = res.getColor(R.color.pixel_air_level_0);
                break;
            case 1:
                color = res.getColor(R.color.pixel_air_level_1);
                break;
            case 2:
                color = res.getColor(R.color.pixel_air_level_2);
                break;
            case 3:
                color = res.getColor(R.color.pixel_air_level_3);
                break;
            case 4:
                color = res.getColor(R.color.pixel_air_level_4);
                break;
            case 5:
                color = res.getColor(R.color.pixel_air_level_5);
                break;
            default:
                color = res.getColor(R.color.pixel_air_level_5);
                break;
        }
        return color;
    }

    @Override
    public int getAlarmLevelColor(int level) {
        // The level argument is ignored, so every alarm level gets the same color.
        return applicationContext.getResources().getColor(R.color.pixel_air_level_2);
    }

    @Override
    public int getLineColorByCode(int code) {
        // The weather code is ignored, so every timeline line gets the same color.
        return applicationContext.getResources().getColor(R.color.timeline_line);
    }

    @Override
    protected Typeface getClassicTypeface() {
        // The font is loaded once into the primaryTypeface field it shares with the parent. Later
        // calls return the cached instance.
        if (primaryTypeface == null) {
            primaryTypeface = Typeface.createFromAsset(applicationContext.getAssets(), "fonts/pixel.ttf");
        }
        return primaryTypeface;
    }
    @Override
    protected Typeface getGloberTypeface() {
        if (secondaryTypeface == null) {
            // The font is cached in secondaryTypeface and loaded from the same pixel.ttf asset as
            // getClassicTypeface, so both styles draw with one font held in two separate objects.
            secondaryTypeface = Typeface.createFromAsset(applicationContext.getAssets(), "fonts/pixel.ttf");
        }
        return secondaryTypeface;
    }

    protected Typeface getFallbackTypeface() {
        return defaultTypeface;
    }
    private void applyTextShadow(TextView textView){
        // The shadow has blur radius 3 and is offset 0 px horizontally and 2 px down, in
        // pixel_text_gray2.
        textView.setShadowLayer(3f,0f,2f,applicationContext.getResources().getColor(R.color.pixel_text_gray2));
    }
}
