/*
 * Applies the classic visual theme to the app's views by mapping integer type codes to
 * backgrounds, colors, typefaces, icons and asset paths. Callers pass a view plus a type number,
 * and each setter looks up resources through the stored application context and pushes them onto
 * that view. Type numbers without a case mostly change nothing beyond the steps a method runs
 * before its switch. setTextStyle is the shared core: setButtonStyle delegates to it for text, and
 * it takes fonts from two lazily created typefaces cached in inherited fields. The color helpers
 * feed the badge setters, and the URL builders join fixed asset folders with image names from name
 * helpers.
 */
package com.calvotro.myweather.presenter.styleControl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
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

/**
 * Holds one application context and three typefaces: the theme default read at construction, plus
 * the classic and Glober fonts created on first use. The setters keep no per-view state. Each call
 * changes the view passed in directly, so one instance can style any number of views.
 */
public class ClassicStyleSetter extends BaseStyleSetter implements StyleSetter {

    /**
     * Every resource lookup goes through this application context, so the setter keeps no
     * reference to the context passed to the constructor.
     */
    Context applicationContext;
    /**
     * Font the theme gives a plain TextView. setTextStyle resets every view to it before applying
     * a type, and getClassicTypeface returns it whenever isLanguageZh is false.
     */
    Typeface defaultTypeface;

    public ClassicStyleSetter( Context context ) {
        this.applicationContext = context.getApplicationContext();
        /* get global default font from theme */
        TextView tv = new TextView( context );
        defaultTypeface = tv.getTypeface();
        // Both inherited typeface caches start empty, so the font assets load only on the first
        // getClassicTypeface or getGloberTypeface call that needs them.
        primaryTypeface = null;
        secondaryTypeface = null;
    }

    @Override
    public void setViewBackground( View view, int type ) {
        // Types 0 to 5, 8 and 9 set a drawable or color resource by id, while types 6 and 7
        // resolve a color value first and set it directly. Any other type leaves the current
        // background unchanged. setMainWeatherChartStyle relies on type 1, and setToolBarStyle
        // relies on type 4.
        switch ( type ) {
            case 0:
                view.setBackgroundResource( R.drawable.classic_bg );
                break;
            case 1:
                view.setBackgroundResource( R.color.control_background_classic );
                break;
            case 2: {
                view.setBackgroundResource( R.drawable.classic_bg_tab_corner );
                break;
            }
            case 3:
                view.setBackgroundResource( R.drawable.classic_bg_top_corner );
                break;
            case 4:
                view.setBackgroundResource( R.drawable.classic_bg_toolbar_corner );
                break;
            case 5:
                view.setBackgroundResource( R.drawable.classic_bg_toolbar_high );
                break;
            case 6:
                view.setBackgroundColor( applicationContext.getResources().getColor( R.color.classic_text_gray0 ) );
                break;
            case 7: {
                view.setBackgroundColor( applicationContext.getResources().getColor( R.color.classic_more_tab ) );
                break;
            }
            case 8:
                view.setBackgroundResource( R.drawable.classic_bg_pinned_first );
                break;
            case 9:
                view.setBackgroundResource( R.drawable.classic_bg_pinned );
                break;
            default:
                break;
        }
    }

    @Override
    public void setMainWeatherCardStyle( MainWeatherCard view ) {
        // A single card gets no styling at all. For a double card the child order is fixed: index
        // 0 is today's card, 1 is the dotted separator and must be an ImageView, and 2 is
        // tomorrow's card. A different layout would fail the casts or pick up the wrong views.
        if ( view.isDoubleCard() ) {
            View todayCard = view.getChildAt( 0 );
            ImageView dotLine = ( ImageView ) view.getChildAt( 1 );
            View tomorrowCard = view.getChildAt( 2 );
            // Both badges are found by the same id, title_today, because each lookup searches only
            // inside its own card's subtree.
            BadgeView btdToday = ( BadgeView ) todayCard.findViewById( R.id.title_today );
            BadgeView btdTomorrow = ( BadgeView ) tomorrowCard.findViewById( R.id.title_today );
            btdToday.setBgColorResId( R.color.classic_badge_brown );
            btdTomorrow.setBgColorResId( R.color.classic_badge_brown );
            dotLine.setBackgroundResource( R.drawable.classic_bg_dot_line );
            btdToday.setTextColor( applicationContext.getResources().getColor( R.color.text_white ) );
            btdTomorrow.setTextColor( applicationContext.getResources().getColor( R.color.text_white ) );
        }

    }

    @Override
    public void setMainWeatherChartStyle( MainWeatherChart view ) {
        // The chart must already hold data, with the high line set at index 0 and the low line set
        // at index 1. Calling this before both sets are added fails on get.
        LineChartView mChartview = ( LineChartView ) view.findViewById( R.id.chart );
        LinearLayout dateContainer = ( LinearLayout ) view.findViewById( R.id.date_container );
        LinearLayout chartContainer = ( LinearLayout ) view.findViewById( R.id.container );
        LineSet lineSetHigh = ( LineSet ) mChartview.getData().get( 0 );
        LineSet lineSetLow = ( LineSet ) mChartview.getData().get( 1 );
        int[] colorArrayHigh = {
                applicationContext.getResources().getColor( R.color.classic_chart_fill_high_top ),
                applicationContext.getResources().getColor( R.color.classic_chart_fill_high_bottom )
        };
        // The gradient runs from the top of the chart to its vertical middle, so a chart 400 px
        // tall gets stops at 0 and 200. getHeight is 0 before layout, which puts both stops at 0.
        float[] postionArrayhigh = {
                0,
                mChartview.getHeight() / 2.0F
        };
        int[] colorArrayLow = {
                applicationContext.getResources().getColor( R.color.classic_chart_fill_low_top ),
                applicationContext.getResources().getColor( R.color.classic_chart_fill_low_bottom )
        };
        float[] postionArrayLow = {
                0,
                mChartview.getHeight() / 2.0F
        };
        lineSetHigh.setGradientFill( colorArrayHigh, postionArrayhigh );
        lineSetLow.setGradientFill( colorArrayLow, postionArrayLow );
        // Both line strokes use control_background_classic, so only the gradient fills and the
        // dots carry the high and low colors.
        lineSetLow.setColor( applicationContext.getResources().getColor( R.color.control_background_classic ) );
        lineSetHigh.setColor( applicationContext.getResources().getColor( R.color.control_background_classic ) );
        lineSetHigh.setDotsColor( applicationContext.getResources().getColor( R.color.classic_chart_dot_high ) );
        lineSetLow.setDotsColor( applicationContext.getResources().getColor( R.color.classic_chart_dot_low ) );
        lineSetHigh.setDotsStrokeColor( applicationContext.getResources().getColor( R.color.classic_chart_dot_stroke ) );
        lineSetLow.setDotsStrokeColor( applicationContext.getResources().getColor( R.color.classic_chart_dot_stroke ) );
        // The panel background comes last and, as type 1, uses the same control_background_classic
        // color the strokes were given.
        setViewBackground( view, 1 );
    }

    @Override
    public void setTabViewStyle( TabLayout tabLayout, int type ) {
        // Only type 2 is handled. It replaces the first two tabs with inflated custom views, so
        // the TabLayout must already have at least two tabs, or getTabAt returns null and the call
        // fails.
        switch ( type ) {
            case 2: {
                // Inflated with a null parent, so the layout root's own layout params are not
                // applied at inflation. TabLayout supplies the parent when setCustomView attaches
                // it.
                View viewTab0 = LayoutInflater.from( applicationContext ).inflate( R.layout.include_addlocation_tab_item, null );
                View viewTab1 = LayoutInflater.from( applicationContext ).inflate( R.layout.include_addlocation_tab_item, null );
                TextView textTab0 = ( TextView ) viewTab0.findViewById( R.id.text );
                TextView textTab1 = ( TextView ) viewTab1.findViewById( R.id.text );
                ImageView iconTab0 = ( ImageView ) viewTab0.findViewById( R.id.icon );
                ImageView iconTab1 = ( ImageView ) viewTab1.findViewById( R.id.icon );
                textTab0.setText( applicationContext.getString( R.string.add_location_tab_city ) );
                textTab1.setText( applicationContext.getString( R.string.add_location_tab_contacts ) );
                // A color state list rather than a single color, so the tab text color can follow
                // the tab's state.
                textTab0.setTextColor( applicationContext.getResources().getColorStateList( R.color.classic_tab_text_color ) );
                textTab1.setTextColor( applicationContext.getResources().getColorStateList( R.color.classic_tab_text_color ) );
                iconTab0.setImageResource( R.drawable.classic_tab_icon_search );
                iconTab1.setImageResource( R.drawable.classic_tab_icon_contact );
                tabLayout.getTabAt( 0 ).setCustomView( viewTab0 );
                tabLayout.getTabAt( 1 ).setCustomView( viewTab1 );
                break;
            }
        }
    }

    @Override
    public void setBadgeViewStyle( BadgeView badgeView, WeatherInfo.TimelineEntity.BadgesEntity badges ) {
        // Stays 0, which is fully transparent, when badges is null.
        int color = 0;
        if ( badges != null ) {
            if ( badges.getColor() != null ) {
                // The color string is treated as hex digits without alpha, and the ff prefix makes
                // it opaque. For 1a2b3c the string ff1a2b3c is 0xff1a2b3c, which is too large for
                // a positive int, so it is parsed as a long and the cast keeps the low 32 bits as
                // a negative ARGB int. A non-hex string throws NumberFormatException.
                color = ( int ) Long.parseLong( "ff" + badges.getColor(), 16 );
            } else {
                // Without an explicit color, the numeric level picks a color through
                // getAlarmLevelColor.
                color = getAlarmLevelColor( badges.getLv() );
            }
        }
        badgeView.setBgColor( color );
        badgeView.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_white ) );
    }

    @Override
    public void setAirBadgeViewStyle( BadgeView badgeView, int level ) {
        // Out-of-range levels come back as the level 5 color from getAirLevelColor.
        int color = getAirLevelColor( level );
        badgeView.setBgColor( color );
        badgeView.setTextColor( applicationContext.getResources().getColor( R.color.text_white ) );
    }

      /**
       * ToolBar begins here
       */


    @Override
    public void setToolBarStyle( Toolbar toolbar, int type ) {
        // Background type 4 is applied for every type, including types with no case below.
        setViewBackground( toolbar, 4 );
        // Types 1, 2 and 7 call findItem without a null check, so the toolbar's menu must already
        // be inflated with the needed item. Only type 3 checks before touching its item.
        switch ( type ) {
            case 1: {
                toolbar.setNavigationIcon( R.mipmap.classic_ic_toolbar_burger );
                toolbar.getMenu().findItem( R.id.action_share ).setIcon( R.mipmap.classic_ic_toolbar_share );
                break;
            }
            case 2: {
                toolbar.setNavigationIcon( R.mipmap.classic_ic_toolbar_edit );
                toolbar.getMenu().findItem( R.id.action_add ).setIcon( R.mipmap.classic_ic_toolbar_add );
                break;
            }
            case 3: {
                if ( toolbar.getMenu() != null && toolbar.getMenu().findItem( R.id.action_share ) != null ) {
                    toolbar.getMenu().findItem( R.id.action_share ).setIcon( R.drawable.icon_heart );
                }
                break;
            }
            // Types 5 and 6 both set only the back icon. Type 7 adds the add action icon to that.
            case 5: {
                toolbar.setNavigationIcon( R.mipmap.classic_ic_toolbar_back );
                break;
            }
            case 6: {
                toolbar.setNavigationIcon( R.mipmap.classic_ic_toolbar_back );
                break;
            }
            case 7: {
                toolbar.setNavigationIcon( R.mipmap.classic_ic_toolbar_back );
                toolbar.getMenu().findItem( R.id.action_add ).setIcon( R.mipmap.classic_ic_toolbar_add );
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void setTimeLineBaseViewStyle( MainTimeLineListAdapter.BaseViewHolder holder ) {

    }

    @Override
    public void setTimeLineTableViewStyle( View view ) {
        TextView textTitle = ( TextView ) view.findViewById( R.id.title );
    }

    @Override
    public void setTimeLineOverviewStyle( TimeLineOverview view ) {
        // Dot and stroke colors are always set. The bar set is styled only when the chart exists
        // and has at least one data set.
        view.setLineDotColor( applicationContext.getResources().getColor( R.color.classic_overview_dot ) );
        view.setLineStorkeColor( applicationContext.getResources().getColor( R.color.classic_overview_stroke ) );
        BarChartView chartView = view.getChartview();
        if ( chartView != null && chartView.getData() != null && chartView.getData().size() > 0 ) {
            // Only the first data set is recolored, so any further sets keep their colors.
            BarSet progressBarSet = ( BarSet ) view.getChartview().getData().get( 0 );
            if ( progressBarSet != null ) {
                progressBarSet.setColor( applicationContext.getResources().getColor( R.color.classic_bar_chart_color ) );
                progressBarSet.setDarkColor( applicationContext.getResources().getColor( R.color.classic_bar_chart_dark_color ) );
            }
        }
    }

    @Override
    public void setTagGroupStyle( TagGroup view ) {
        view.setTextColor( applicationContext.getResources().getColor( R.color.text_black ) );
        // The border and the tag background use the same gray color resource.
        view.setBorderColor( applicationContext.getResources().getColor( R.color.classic_text_gray0 ) );
        view.setTagBackgroundColor( applicationContext.getResources().getColor( R.color.classic_text_gray0 ) );
    }

    /**
     *  BUTTON BEGINS HERE
     */

    @Override
    public void setButtonStyle( Button button, int type ) {
        // Types 0, 1, 2 and 11 share the rounded button background and text type 22. Types 0 to 2
        // add a left icon, while 11 clears all compound drawables, so a button restyled to 11
        // loses an icon set earlier. Unlisted types change nothing.
        switch ( type ) {
            case 0:
                button.setCompoundDrawablesWithIntrinsicBounds( applicationContext.getResources().getDrawable( R.drawable.classic_button_icon_add ), null, null, null );
                button.setBackgroundResource( R.drawable.classic_bg_button );
                setTextStyle( button, 22 );
                break;
            case 1:
                button.setCompoundDrawablesWithIntrinsicBounds( applicationContext.getResources().getDrawable( R.drawable.classic_button_icon_edit ), null, null, null );
                button.setBackgroundResource( R.drawable.classic_bg_button );
                setTextStyle( button, 22 );
                break;
            case 2:
                button.setCompoundDrawablesWithIntrinsicBounds( applicationContext.getResources().getDrawable( R.drawable.classic_button_icon_share ), null, null, null );
                button.setBackgroundResource( R.drawable.classic_bg_button );
                setTextStyle( button, 22 );
                break;
            case 3:
                button.setCompoundDrawablesWithIntrinsicBounds( applicationContext.getResources().getDrawable( R.drawable.classic_drawer_icon_add ), null, null, null );
                // Drawer buttons use text type 57, a color state list, and then drop their
                // background entirely.
                setTextStyle( button, 57 );
                button.setBackgroundDrawable( null );
                break;
            case 4:
                button.setCompoundDrawablesWithIntrinsicBounds( applicationContext.getResources().getDrawable( R.drawable.classic_drawer_icon_edit ), null, null, null );
                setTextStyle( button, 57 );
                button.setBackgroundDrawable( null );
                break;
            case 5:
                button.setBackgroundResource( R.drawable.classic_contact_edit );
                setTextStyle( button, 23 );
                break;
            case 6:
                button.setBackgroundResource( R.drawable.classic_contact_delete );
                setTextStyle( button, 23 );
                // Set after setTextStyle so it is the final color, replacing the
                // classic_text_white that type 23 just applied.
                button.setTextColor( Color.WHITE );
                break;
            case 7:
                button.setBackgroundResource( R.drawable.classic_contact_save );
                setTextStyle( button, 23 );
                button.setTextColor( Color.WHITE );
                break;
            case 8:
                button.setBackgroundResource( R.drawable.classic_bg_button );
                // Type 8 sets the text color directly instead of calling setTextStyle, so the
                // button's shadow and typeface are not reset.
                button.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray2 ) );
                break;
            case 9:
                button.setBackgroundResource( R.drawable.share_btn );
                // Only type 9 adds the plane icon. Type 10 shares its background and text color
                // but leaves the compound drawables as they are.
                button.setCompoundDrawablesWithIntrinsicBounds( applicationContext.getResources().getDrawable( R.drawable.classic_ic_share_plane ), null, null, null );
                button.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_white ) );
                break;
            case 10:
                button.setBackgroundResource( R.drawable.share_btn );
                button.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_white ) );
                break;
            case 11: {
                button.setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );
                button.setBackgroundResource( R.drawable.classic_bg_button );
                setTextStyle( button, 22 );
                break;
            }
        }

    }

    @Override
    public void setTextStyle( TextView view, int type ) {
        // Every call first clears the shadow and restores the default typeface. A view that a
        // previous type gave a custom font therefore returns to the default unless the new type
        // sets one again. Types with no case, such as 30 to 33, get only this reset.
        view.setShadowLayer( 0, 0, 0, Color.TRANSPARENT );
        view.setTypeface( defaultTypeface );
        switch ( type ) {
            case 0: {
                // Type 0 is the only text type that also sets a background.
                view.setBackgroundResource( R.drawable.classic_bg_button );
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_black ) );
                view.setHintTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray2 ) );
                break;
            }
            case 1: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_brown2 ) );
                view.setTypeface( getGloberTypeface() );
                // The size is given in sp explicitly here. The other setTextSize calls pass a
                // plain number, which TextView also treats as sp.
                view.setTextSize( TypedValue.COMPLEX_UNIT_SP, 22 );
                break;
            }
            case 2: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_black ) );
                view.setTypeface( getClassicTypeface() );
                break;
            }
            case 3: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray3 ) );
                break;
            }
            case 4: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray2 ) );
                break;
            }
            case 5: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray3 ) );
                break;
            }
            case 6: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray1 ) );
                break;
            }
            case 7: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_black ) );
                break;
            }
            case 8: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray4 ) );
                break;
            }
            case 9: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_black ) );
                // When isLanguageZh is false and the text has 8 or more characters, the size is 12
                // sp; otherwise it is 16 sp. For example, Saturday has 8 characters and gets 12
                // sp, while Monday has 6 and gets 16 sp. The length is read at call time, so the
                // text must be set before styling.
                if ( !FormateHelper.isLanguageZh( applicationContext ) && view.getText().length() >= 8 ) {
                    view.setTextSize( 12 );
                } else {
                    view.setTextSize( 16 );
                }
                break;
            }
            case 10: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray1 ) );
                break;
            }
            case 11: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray4 ) );
                view.setTextSize( 14 );
                break;
            }
            case 12: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_black ) );
                break;
            }
            case 13: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray4 ) );
                break;
            }
            case 14: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray2 ) );
                break;
            }
            case 15: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray2 ) );
                break;
            }
            case 16: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_black ) );
                break;
            }
            case 17: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray2 ) );
                break;
            }
            case 18: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_black ) );
                break;
            }
            case 19: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray2 ) );
                break;
            }
            case 20: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_black ) );
                break;
            }
            case 21: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray3 ) );
                break;
            }
            case 22: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray4 ) );
                break;
            }
            case 23: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_white ) );
                break;
            }
            case 24: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_black ) );
                view.setTypeface( getClassicTypeface() );
                break;
            }
            case 25: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_black ) );
                break;
            }
            case 26: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_brown2 ) );
                break;
            }
            case 27: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_brown1 ) );
                break;
            }
            case 28: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_brown1 ) );
                break;
            }
            case 29: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_brown1 ) );
                break;
            }
            case 34: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_black ) );
                break;
            }
            case 35: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray3 ) );
                break;
            }
            case 36: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray3 ) );
                break;
            }
            case 37: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray2 ) );
                break;
            }
            case 38: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.text_black ) );
                break;
            }
            case 39: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray2 ) );
                break;
            }
            case 40: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.text_black ) );
                break;
            }
            case 41: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.text_black ) );
                break;
            }
            case 42: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray2 ) );
                view.setTypeface( getClassicTypeface() );
                break;
            }
            case 43: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray2 ) );
                break;
            }
            case 44: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray4 ) );
                view.setTextSize( 12 );
                break;
            }
            case 45: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_black ) );
                view.setTypeface( getClassicTypeface() );
                break;
            }
            case 46: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_black ) );
                break;
            }
            case 47: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_black ) );
                view.setTextSize( 26 );
                view.setTypeface( getGloberTypeface() );
                break;
            }
            case 48: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_black ) );
                // The size is 40 sp when isLanguageZh is true and 34 sp when it is false. The
                // typeface call below also returns the default font when isLanguageZh is false.
                if ( !FormateHelper.isLanguageZh( applicationContext ) ) {
                    view.setTextSize( 34 );
                } else {
                    view.setTextSize( 40 );
                }
                view.setTypeface( getClassicTypeface() );
                break;
            }
            case 49: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_brown2 ) );
                break;
            }
            case 50: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_black ) );
                break;
            }
            case 51: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_brown1 ) );
                break;
            }
            case 52: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.black_text_gray2 ) );
                break;
            }
            case 55: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_black ) );
                break;
            }
            case 56: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray3 ) );
                break;
            }
            case 57: {
                // A state list lets the drawer text color follow the view's state. The null check
                // leaves the current color in place if the lookup returns null.
                ColorStateList colorStateList = applicationContext.getResources().getColorStateList( R.color.classic_drawer_text_color );
                if ( colorStateList != null ) {
                    view.setTextColor( colorStateList );
                }
                break;
            }
            case 60: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_brown1 ) );
                break;
            }
            case 61: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.text_gary ) );
                // Types 61 to 63 also put an icon on the left and remove any top, right or bottom
                // compound drawables.
                view.setCompoundDrawablesWithIntrinsicBounds( applicationContext.getResources().getDrawable( R.drawable.classic_more_settting ), null, null, null );
                break;
            }
            case 62: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.text_gary ) );
                view.setCompoundDrawablesWithIntrinsicBounds( applicationContext.getResources().getDrawable( R.drawable.classic_more_share ), null, null, null );
                break;
            }
            case 63: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.text_gary ) );
                view.setCompoundDrawablesWithIntrinsicBounds( applicationContext.getResources().getDrawable( R.drawable.classic_more_feedback ), null, null, null );
                break;
            }
            case 70: {
                view.setTextColor( applicationContext.getResources().getColor( R.color.classic_text_gray2 ) );
                break;
            }
        }
    }

    @Override
    public void setDrawerListItemStyle( View view, int type ) {
        // The view must contain an ImageView with id drawer_image. For types outside 0 to 3, resId
        // stays 0 and that 0 is still passed to setImageResource.
        ImageView imagePic = ( ImageView ) view.findViewById( R.id.drawer_image );
        int resId = 0;
        switch ( type ) {
            case 0:
                resId = R.drawable.classic_drawer_icon_today;
                break;
            case 1:
                resId = R.drawable.classic_drawer_icon_world;
                break;
            case 2:
                resId = R.drawable.classic_drawer_icon_share;
                break;
            case 3:
                resId = R.drawable.classic_drawer_icon_more;
                break;
        }
        imagePic.setImageResource( resId );
    }

    @Override
    public int getImageResByType( int type ) {
        // Returns 0 for any type other than 1 to 5, so callers must treat 0 as no resource.
        int res = 0;
        switch ( type ) {
            case 1: {
                res = R.drawable.classic_icon_overlay;
                break;
            }
            case 2: {
                res = R.drawable.classic_list_divider;
                break;
            }
            case 3: {
                res = R.drawable.ic_arrow_down_brown;
                break;
            }
            case 4: {
                res = R.drawable.classic_list_divider_long;
                break;
            }
            case 5: {
                res = R.drawable.classic_bg_dot_line;
                break;
            }
            default:
                break;
        }
        return res;
    }

    /**
     * Levels 0 to 5 each have their own color. Any other value, including a negative one, reuses
     * the level 5 color.
     */
    public int getAirLevelColor( int lv ) {
        int color;
        Resources res = applicationContext.getResources();
        switch ( lv ) {
            case 0:
                color = res.getColor( R.color.air_level_0 );
                break;
            case 1:
                color = res.getColor( R.color.air_level_1 );
                break;
            case 2:
                color = res.getColor( R.color.air_level_2 );
                break;
            case 3:
                color = res.getColor( R.color.air_level_3 );
                break;
            case 4:
                color = res.getColor( R.color.air_level_4 );
                break;
            case 5:
                color = res.getColor( R.color.air_level_5 );
                break;
            default:
                color = res.getColor( R.color.air_level_5 );
                break;
        }
        return color;
    }

    /**
     * Levels 1 to 4 map to alarm colors. Every other value, including 0, falls back to the
     * air_level_5 color rather than an alarm color.
     */
    public int getAlarmLevelColor( int lv ) {
        int color;
        Resources res = applicationContext.getResources();
        switch ( lv ) {
            case 1:
                color = res.getColor( R.color.alarm_level_1 );
                break;
            case 2:
                color = res.getColor( R.color.alarm_level_2 );
                break;
            case 3:
                color = res.getColor( R.color.alarm_level_3 );
                break;
            case 4:
                color = res.getColor( R.color.alarm_level_4 );
                break;
            default:
                color = res.getColor( R.color.air_level_5 );
                break;
        }
        return color;
    }

    @Override
    public String getWeatherSmallImageUrlByCode( int weatherCode ) {
        // Delegates with isNight false.
        return getWeatherSmallImageUrlByCode( weatherCode, false );
    }

    @Override
    public String getWeatherSmallImageUrlByCode( int weatherCode, boolean isNight ) {
        String url;
        // Code 201 has no small image and yields null, which callers must handle.
        if ( weatherCode == 201 ) {
            url = null;
        } else if ( weatherCode >= 341 && weatherCode <= 346 ) {
            // Codes 341 to 346 are shifted to levels 0 to 5 and served from the detail icon folder
            // instead of the weather icons. For example, code 343 becomes level 2.
            int level = weatherCode - 341;
            url = "assets://style_classic/detail_icon/" + getAqiImageNameByLevel( level );
        } else {
            // Codes 210 to 332 use the bare image name, and every other code gets the classic_ico_
            // prefix. For code 100 the result is the small weather icon folder, then classic_ico_,
            // then the name returned for 100.
            String folder = "assets://style_classic/weather_icon_small/" + ( weatherCode >= 210 && weatherCode <= 332 ? "" : "classic_ico_" );
            url = folder + getWeatherImageNameByCode( weatherCode, isNight );
        }
        return url;
    }

    @Override
    public String getWeatherHdImageUrlByCode( int weatherCode ) {
        return getWeatherHdImageUrlByCode( weatherCode, false );
    }

    @Override
    public String getWeatherHdImageUrlByCode( int weatherCode, boolean isNight ) {
        // Unlike the small-image method, every code, including 201 and 341 to 346, goes through
        // getWeatherImageNameByCode with the fixed hd prefix.
        String folder = "assets://style_classic/weather_icon_hd/classic_ico_hd_";
        return folder + getWeatherImageNameByCode( weatherCode, isNight );
    }

    @Override
    public int getLineColorByCode( int weatherCode ) {
        int color;
        Resources res = applicationContext.getResources();
        // Code 1 uses the sunny line color, codes 2 to 5 use the cloud color and codes 6 to 19 use
        // the rain color. Every other code, including 0 and negatives, uses the shared timeline
        // line color.
        switch ( weatherCode ) {
            case 1:
                color = res.getColor( R.color.classic_line_sunny );
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                color = res.getColor( R.color.classic_line_cloud );
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                color = res.getColor( R.color.classic_line_rain );
                break;
            default:
                color = res.getColor( R.color.timeline_line );
                break;
        }
        return color;
    }

    @Override
    public String getDetailImageUrlById( int id ) {
        String url;
        String folder = "assets://style_classic/detail_icon/";

        String name = getDetailImageNameById( id );
        // The null check stops a null name from being concatenated, which in Java would produce a
        // path ending in the text null.
        url = name == null ? null : folder + name;
        return url;
    }

    @Override
    public String getAqiImageUrlByLevel( int level ) {
        String url;
        String folder = "assets://style_classic/detail_icon/";
        String name = getAqiImageNameByLevel( level );
        // Same null guard as getDetailImageUrlById, so a level with no image name returns null
        // instead of a broken path.
        url = name == null ? null : folder + name;
        return url;
    }

    protected Typeface getClassicTypeface() {
        // When isLanguageZh is false, the default typeface is returned and no asset is loaded.
        // Otherwise the font file is loaded once and stored in the inherited primaryTypeface; the
        // assignment inside the expression does the caching, so later calls reuse that object.
        return !FormateHelper.isLanguageZh( applicationContext ) ? defaultTypeface : ( primaryTypeface = primaryTypeface == null ?
                Typeface.createFromAsset( applicationContext.getAssets(), "fonts/classic.otf" ) : primaryTypeface );
    }

    protected Typeface getGloberTypeface() {
        // Loaded on the first call whatever isLanguageZh returns, then cached in the inherited
        // secondaryTypeface by the assignment inside the expression.
        return secondaryTypeface = secondaryTypeface == null ?
                Typeface.createFromAsset( applicationContext.getAssets(), "fonts/Glober-SemiBold-Free.otf" ) : secondaryTypeface;
    }
}
