/*
 * Holds the app's current visual style as one StyleSetter and routes every styling and
 * image-lookup call to it. getInstance returns a single holder-backed controller and refreshes its
 * stored application context on every call. On first use it also builds the setter from the style
 * type saved in shared preferences, and setStyleType swaps that setter later. While no setter is
 * installed, each forwarding method does nothing or returns null or 0. The chosen type number is
 * kept in a static field readable through getTYPE.
 */
package com.calvotro.myweather.presenter;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvotro.myweather.models.WeatherInfo;
import com.calvotro.myweather.presenter.styleControl.AquaStyleSetter;
import com.calvotro.myweather.presenter.styleControl.BlackStyleSetter;
import com.calvotro.myweather.presenter.styleControl.ClassicStyleSetter;
import com.calvotro.myweather.presenter.styleControl.JapanStyleSetter;
import com.calvotro.myweather.presenter.styleControl.PixelStyleSetter;
import com.calvotro.myweather.presenter.styleControl.StyleSetter;
import com.calvotro.myweather.presenter.styleControl.TraditionalStyleSetter;
import com.calvotro.myweather.presenter.styleControl.WarmStyleSetter;
import com.calvotro.myweather.ui.adapter.MainTimeLineListAdapter;
import com.calvotro.myweather.ui.views.BadgeView;
import com.calvotro.myweather.ui.views.MainWeatherCard;
import com.calvotro.myweather.ui.views.MainWeatherChart;
import com.calvotro.myweather.ui.views.TagGroup;
import com.calvotro.myweather.ui.views.TimeLineOverview;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.calvotro.myweather.utils.ViewHelper;

import java.util.Random;

/**
 * 控制应用的风格，风格实现类继承自{@link com.calvotro.myweather.presenter.styleControl.StyleSetter StyleSetter}
 */
public class StyleController {
    private StyleSetter styleSetter;
    /**
     * Holds the last type passed to createStyleSetter. For type 6 it ends up as the randomly
     * picked type rather than 6, because the recursive call overwrites it.
     */
    private static int type;
    private Context context;

    public StyleSetter getStyleSetter() {
        return styleSetter;
    }

    /**
     * Replaces the setter without updating the static type, so getTYPE can then disagree with the
     * active setter.
     */
    public void setStyleSetter(StyleSetter styleSetter) {
        this.styleSetter = styleSetter;
    }

    public static int getTYPE() {
        return type;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The context is replaced on every call, but the setter is built only when none exists. A
     * later change to the stored preference therefore takes effect only through setStyleType.
     */
    public static StyleController getInstance(Context context) {
        //set the context
        ControllerHolder.instance.setContext(context.getApplicationContext());
        if (ControllerHolder.instance.getStyleSetter() == null) {
            int type = SharedPreferenceHelper.getStyleType(context);
            setStyleType(context, type);
        }
        return ControllerHolder.instance;
    }

    /**
     * Builds a fresh setter on each call and replaces the current one. Through createStyleSetter,
     * this also records the type and resets the brightness listener.
     */
    public static void setStyleType(Context context, int type) {
        StyleSetter styleSetter = createStyleSetter(context, type);
        ControllerHolder.instance.setStyleSetter(styleSetter);
    }

    /**
     * Maps a type number to a setter, and unknown numbers fall back to the classic setter. The
     * brightness listener is removed first, so only type 7 ends with one registered, because it
     * re-adds the listener below.
     */
    private static StyleSetter createStyleSetter(Context context, int type) {
        StyleSetter styleSetter;
        //remove system brightness listener
        ViewHelper.removeSystemBrightnessListener(context);
        StyleController.type = type;
        switch (type) {
            case 0:
                styleSetter = new ClassicStyleSetter(context);
                break;
            case 1:
                styleSetter = new BlackStyleSetter(context);
                break;
            case 2:
                styleSetter = new WarmStyleSetter(context);
                break;
            case 3:
                styleSetter = new TraditionalStyleSetter(context);
                break;
            case 4:
                styleSetter = new AquaStyleSetter(context);
                break;
            case 5:
                styleSetter = new PixelStyleSetter(context);
                break;
            case 6:
                // random style among the first six
                Random rand = new Random();
                // nextInt(6) yields 0 to 5, so the recursion always lands on a fixed style and
                // never on 6, 7 or 8. For example, num 3 builds the traditional setter.
                int num = rand.nextInt(6);
                styleSetter = createStyleSetter(context, num);
                break;
            case 7:
                //set brightness listener
                int brightness = ViewHelper.getScreenBrightness(context);
                ViewHelper.setSystemBrightnessListener(context);
                // Brightness above 127 picks classic, and 127 or below picks black. For example,
                // 200 gives classic and 90 gives black. The choice is fixed when the setter is
                // created.
                if (brightness > 127) {
                    styleSetter = new ClassicStyleSetter(context);
                } else {
                    styleSetter = new BlackStyleSetter(context);
                }
                break;
            case 8:
                styleSetter = new JapanStyleSetter(context);
                break;
            default:
                styleSetter = new ClassicStyleSetter(context);
                break;
        }
        return styleSetter;
    }

    /**
     * single holder instance
     */
    private static class ControllerHolder {
        private static final StyleController instance = new StyleController();
    }

    private StyleController() {
    }

    public void setViewBackground(View view, int type) {
        if (styleSetter != null) {
            styleSetter.setViewBackground(view, type);
        }

    }

    public void setTabViewStyle(TabLayout tab, int type) {
        if (styleSetter != null) {
            styleSetter.setTabViewStyle(tab, type);
        }
    }

    public void setBadgeViewStyle(BadgeView view, WeatherInfo.TimelineEntity.BadgesEntity info) {
        if (styleSetter != null) {
            styleSetter.setBadgeViewStyle(view, info);
        }
    }

    public void setAirBadgeViewStyle(BadgeView view, int level) {
        if (styleSetter != null) {
            styleSetter.setAirBadgeViewStyle(view, level);
        }
    }


    public void setMainWeatherCardStyle(MainWeatherCard mainWeatherCard) {
        if (styleSetter != null) {
            styleSetter.setMainWeatherCardStyle(mainWeatherCard);
        }
    }

    public void setMainWeatherChartStyle(MainWeatherChart mainWeatherChart) {
        if (styleSetter != null) {
            styleSetter.setMainWeatherChartStyle(mainWeatherChart);
        }
    }

    public void setToolBarStyle(Toolbar toolBar, int type) {
        // Unlike the other forwarders, this one also skips a null toolbar.
        if (styleSetter != null && toolBar != null) {
            styleSetter.setToolBarStyle(toolBar, type);
        }

    }

    public void setTimeLineBaseViewStyle(MainTimeLineListAdapter.BaseViewHolder view) {
        if (styleSetter != null) {
            styleSetter.setTimeLineBaseViewStyle(view);
        }
    }

    public void setTimeLineTableViewStyle(View view) {
        if (styleSetter != null) {
            styleSetter.setTimeLineTableViewStyle(view);
        }
    }

    public void setTimeLineOverviewStyle(TimeLineOverview view) {
        if (styleSetter != null) {
            styleSetter.setTimeLineOverviewStyle(view);
        }
    }

    public void setTagGroupStyle(TagGroup view) {
        if (styleSetter != null) {
            styleSetter.setTagGroupStyle(view);
        }
    }

    public void setButtonStyle(Button button, int type) {
        if (styleSetter != null) {
            styleSetter.setButtonStyle(button, type);
        }

    }

    public void setTextStyle(TextView textView, int type) {
        if (styleSetter != null) {
            styleSetter.setTextStyle(textView, type);
        }

    }

    public void setDrawerListItemStyle(View view, int type) {
        if (styleSetter != null) {
            styleSetter.setDrawerListItemStyle(view, type);
        }

    }

    /**
     * Every URL getter returns null while no setter is installed, so callers must cope with a null
     * URL.
     */
    public String getWeatherSmallImageUrlByCode(int code) {
        if (styleSetter != null)
            return styleSetter.getWeatherSmallImageUrlByCode(code);
        else
            return null;
    }

    public String getWeatherHdImageUrlByCode(int code) {
        if (styleSetter != null)
            return styleSetter.getWeatherHdImageUrlByCode(code);
        else
            return null;
    }

    public String getWeatherSmallImageUrlByCode(int code, boolean isNight) {
        if (styleSetter != null)
            return styleSetter.getWeatherSmallImageUrlByCode(code, isNight);
        else
            return null;
    }

    public String getWeatherHdImageUrlByCode(int code, boolean isNight) {
        if (styleSetter != null)
            return styleSetter.getWeatherHdImageUrlByCode(code, isNight);
        else
            return null;
    }

    /**
     * Returns 0 while no setter is installed.
     */
    public int getLineColorByCode(int code) {
        if (styleSetter != null)
            return styleSetter.getLineColorByCode(code);
        else
            return 0;
    }

    public String getDetailImageUrlById(int id) {
        if (styleSetter != null)
            return styleSetter.getDetailImageUrlById(id);
        else
            return null;
    }

    public String getAqiImageUrlByLevel(int level) {
        if (styleSetter != null)
            return styleSetter.getAqiImageUrlByLevel(level);
        else
            return null;
    }

    /**
     * 获取对应风格的图片资源
     */
    public int getImageResByType(int type){
        // Returns 0 while no setter is installed, and 0 is not a valid Android resource id.
        if (styleSetter != null)
            return styleSetter.getImageResByType(type);
        else
            return 0;
    }
}
