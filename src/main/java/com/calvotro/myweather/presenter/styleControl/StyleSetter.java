/*
 * Defines the contract that theme setters implement to style weather screens. Callers pass a view
 * together with an integer type or position code, and the implementation applies backgrounds, text
 * looks, badges, charts, tags and toolbars. It also resolves asset URLs, drawable ids and colors
 * from weather codes, image ids and levels. JapanStyleSetter and PixelStyleSetter both extend
 * ClassicStyleSetter and override parts of it.
 */
package com.calvotro.myweather.presenter.styleControl;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvotro.myweather.models.WeatherInfo;
import com.calvotro.myweather.ui.adapter.MainTimeLineListAdapter;
import com.calvotro.myweather.ui.views.BadgeView;
import com.calvotro.myweather.ui.views.MainWeatherCard;
import com.calvotro.myweather.ui.views.MainWeatherChart;
import com.calvotro.myweather.ui.views.TagGroup;
import com.calvotro.myweather.ui.views.TimeLineOverview;

public interface StyleSetter {

    void setViewBackground(View view, int  bgType);

    void setTextStyle(TextView textView, int type);

    void setTimeLineBaseViewStyle(MainTimeLineListAdapter.BaseViewHolder holder);

    /**
     * Returns a drawable resource id. PixelStyleSetter returns 0 for types it does not know.
     */
    int getImageResByType(int lineType);

    void setBadgeViewStyle(BadgeView badgeView, WeatherInfo.TimelineEntity.BadgesEntity warning);

    void setAirBadgeViewStyle(BadgeView airBadgeView,int level);

    void setMainWeatherCardStyle(MainWeatherCard mainWeatherCard);

    void setMainWeatherChartStyle(MainWeatherChart mainWeatherChart);

    void setTimeLineOverviewStyle(TimeLineOverview overview);

    void setTimeLineTableViewStyle(View view) ;

    void setTagGroupStyle(TagGroup tagGroup);

    void setToolBarStyle(Toolbar toolBar, int type);

    void setDrawerListItemStyle(View listItemView,int position);

    void setButtonStyle(Button button, int type);

    void setTabViewStyle(TabLayout tabView, int position);

    /**
     * Each weather URL lookup comes in two forms, one taking isNight and one taking only the code,
     * and an implementation must supply both.
     */
    String getWeatherSmallImageUrlByCode(int code, boolean isNight);
    String getWeatherHdImageUrlByCode(int code, boolean isNight);

    String getDetailImageUrlById(int imageId);

    String getAqiImageUrlByLevel(int level);

    String getWeatherHdImageUrlByCode(int weatherCode);

    String getWeatherSmallImageUrlByCode(int weatherCode);

    int getLineColorByCode(int weatherCode);
}
