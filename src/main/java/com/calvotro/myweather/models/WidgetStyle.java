/*
 * Holds the display settings of one widget: whether the settings button is hidden, a black or
 * white color theme, whether the small widget shows today's or the current temperature, and a
 * background alpha. The no-argument constructor sets hidden settings, white, current temperature
 * and alpha 80.
 */
package com.calvotro.myweather.models;

//Widget 颜色
public class WidgetStyle {

    public static final int WIDGET_COLOR_BLACK = 1 ;
    public static final int WIDGET_COLOR_WHITE = 0 ;

    boolean mHideSetting ;//是否隐藏设置按钮
    int mWidgetColor ;//黑，白色主题
    int miniTempStyle ;//小Widget温度是今日温度 or 实时温度
    int mBackdroundAlpha ;

    public boolean getHideSetting() {
        return mHideSetting;
    }

    public void setHideSetting(boolean hideSetting) {
        mHideSetting = hideSetting;
    }

    public int getWidgetColor() {
        return mWidgetColor;
    }

    public void setWidgetColor(int widgetColor) {
        mWidgetColor = widgetColor;
    }

    public int getMiniTempStyle() {
        return miniTempStyle;
    }

    /**
     * Unlike the other setters, this one returns this, so it can be chained after a constructor
     * call.
     */
    public WidgetStyle setMiniTempStyle(int miniTempStyle) {
        this.miniTempStyle = miniTempStyle;
        return this;
    }

    public int getBackdroundAlpha() {
        return mBackdroundAlpha;
    }

    public void setBackdroundAlpha(int backdroundAlpha) {
        mBackdroundAlpha = backdroundAlpha;
    }

    public WidgetStyle() {
        this.mHideSetting = true ;
        this.mWidgetColor = WIDGET_COLOR_WHITE ;
        // Static constants can be read here even though WIDGET_TEMP_CURRENT is declared further
        // down.
        miniTempStyle = WIDGET_TEMP_CURRENT ;
        mBackdroundAlpha = 80 ;
    }

    /**
     * miniTempStyle is not set here, so it keeps the int default 0, which equals
     * WIDGET_TEMP_CURRENT.
     */
    public WidgetStyle(boolean hideSetting , int widgetColor , int backdroundAlpha) {
        this.mHideSetting = hideSetting ;
        this.mWidgetColor = widgetColor ;
        this.mBackdroundAlpha = backdroundAlpha ;
    }

    //小Widget 温度展示的样式：今日 or 实时
    public static final int WIDGET_TEMP_TODAY = 1;//今日
    public static final int WIDGET_TEMP_CURRENT = 0;//实时

}
