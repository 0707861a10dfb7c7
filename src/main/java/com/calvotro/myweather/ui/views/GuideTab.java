/*
 * A tab bar that builds four custom tab views (today, world, share, more) from one inflated layout
 * and adds them as tabs, skipping the share tab when the share preference is off. Each tab view
 * holds a title and a subtitle TextView, and StyleController styles them. setCurrentTab marks the
 * selected tab by first restyling every title and subtitle with the base styles and then giving
 * the chosen tab the highlight styles. The more subtitle also works as a badge: setMoreSubTitle
 * puts text on a badge background, and resetMoreSubTitle restores the "MORE" label that
 * setCurrentTab checks before restyling it.
 */
package com.calvotro.myweather.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

public class GuideTab extends TabLayout {
    private ViewPager viewPager;
    /**
     * Registering the library's page-change listener makes swiping the pager select the matching
     * tab; the pager must be non-null or the call throws.
     */
    public void setViewPager(ViewPager viewPager){
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this));
    }
    public ViewPager getViewPager(){
        return this.viewPager;
    }

    /**
     * Stored as given, even outside 0 to 3; such a value matches no tab view, so no styling
     * happens. refreshStyle reuses it.
     */
    int currentTab;
    public int getCurrentTab() {
        return currentTab;
    }
    /**
     * The index is mapped to the tab views in the fixed order today, world, share, more, not
     * looked up in the TabLayout.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        View tab=null;
        switch (currentTab){
            case 0:
                tab=todayTabView;
                break;
            case 1:
                tab=worldTabView;
                break;
            case 2:
                tab=shareTabView;
                break;
            case 3:
                tab=moreTabView;
                break;
        }
        // Order matters: every label gets base style 42 or 43 first, then the chosen tab gets 45
        // and 46, so the previous highlight is cleared. For setCurrentTab(1), all labels get base
        // styles and then the world title gets 45 and its subtitle 46. Swapping the two steps
        // would wipe the highlight.
        if(tab!=null&&styleController!=null) {
            styleController.setTextStyle(todayTitle,42);
            styleController.setTextStyle(worldTitle,42);
            styleController.setTextStyle(shareTitle,42);
            styleController.setTextStyle(moreTitle,42);

            styleController.setTextStyle(todaySubTitle,43);
            styleController.setTextStyle(worldSubTitle,43);
            styleController.setTextStyle(shareSubTitle,43);
            //显示角标时不修改其颜色
            if(moreSubTitle.getText().equals("MORE"))
                styleController.setTextStyle(moreSubTitle,43);

            // Each tab view has its own tab_title and tab_subtitle, so these lookups return the
            // same TextViews held in the title fields.
            styleController.setTextStyle((TextView)tab.findViewById(R.id.tab_title),45);
            styleController.setTextStyle((TextView)tab.findViewById(R.id.tab_subtitle),46);
        }
    }

    /**
     * All view fields are set once in initView and never reassigned afterwards.
     */
    Context context;
    View rootView;
    View todayTabView;
    View worldTabView;
    View shareTabView;
    View moreTabView;
    TextView todayTitle;
    TextView todaySubTitle;
    TextView worldTitle;
    TextView worldSubTitle;
    TextView shareTitle;
    TextView shareSubTitle;
    TextView moreTitle;
    TextView moreSubTitle;
    StyleController styleController;

    /**
     * Each constructor fetches styleController before initView, because initView styles every
     * label through it.
     */
    public GuideTab(Context context) {
        super(context);
        styleController=StyleController.getInstance(context);
        this.context=context;
        initView();
    }

    public GuideTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        styleController=StyleController.getInstance(context);
        this.context=context;
        initView();
    }

    public GuideTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        styleController=StyleController.getInstance(context);
        this.context=context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        // The preference is read only here, so changing it later does not add or remove the share
        // tab on an existing bar.
        boolean shareEnable= SharedPreferenceHelper.isShareEnable(context);
        // rootView is never attached itself; only its four child tab views are handed to tabs.
        rootView=layoutInflater.inflate(R.layout.view_tabbar,null);
        todayTabView=rootView.findViewById(R.id.tab_today);
        worldTabView=rootView.findViewById(R.id.tab_world);
        shareTabView=rootView.findViewById(R.id.tab_share);
        moreTabView=rootView.findViewById(R.id.tab_more);

        todayTitle=(TextView)todayTabView.findViewById(R.id.tab_title);
        todaySubTitle=(TextView)todayTabView.findViewById(R.id.tab_subtitle);
        todayTitle.setText(context.getString(R.string.tab_name_today));

        worldTitle=(TextView)worldTabView.findViewById(R.id.tab_title);
        worldSubTitle=(TextView)worldTabView.findViewById(R.id.tab_subtitle);
        worldTitle.setText(context.getString(R.string.tab_name_world));
        // The today subtitle gets no text here; callers fill it through setTodaySubTitle.
        worldSubTitle.setText("WORLD");

        shareTitle=(TextView)shareTabView.findViewById(R.id.tab_title);
        shareSubTitle=(TextView)shareTabView.findViewById(R.id.tab_subtitle);
        shareTitle.setText(context.getString(R.string.tab_name_share));
        shareSubTitle.setText(context.getString(R.string.tab_sub_name_share));

        moreTitle=(TextView)moreTabView.findViewById(R.id.tab_title);
        moreSubTitle=(TextView)moreTabView.findViewById(R.id.tab_subtitle);
        // The divider is hidden only on the more tab, which is always added last.
        moreTabView.findViewById(R.id.divider).setVisibility(GONE);
        moreTitle.setText(context.getString(R.string.tab_name_more));
        // "MORE" is the marker that setCurrentTab and resetMoreSubTitle compare against to detect
        // badge mode, so the literals must stay identical.
        moreSubTitle.setText("MORE");

        // The share tab view is created and styled even when sharing is off; it is just not added.
        Tab todayTab=newTab().setCustomView(todayTabView);
        Tab worldTab=newTab().setCustomView(worldTabView);
        Tab shareTab=newTab().setCustomView(shareTabView);
        Tab moreTab=newTab().setCustomView(moreTabView);

        addTab(todayTab);
        addTab(worldTab);
        // With sharing off, the bar has three tabs instead of four.
        if(shareEnable)
            addTab(shareTab);
        addTab(moreTab);

        // Until setCurrentTab is called, every tab shows the base styles and none is highlighted.
        styleController.setTextStyle(todayTitle,42);
        styleController.setTextStyle(worldTitle,42);
        styleController.setTextStyle(shareTitle,42);
        styleController.setTextStyle(moreTitle,42);

        styleController.setTextStyle(todaySubTitle, 43);
        styleController.setTextStyle(worldSubTitle, 43);
        styleController.setTextStyle(shareSubTitle, 43);
        styleController.setTextStyle(moreSubTitle, 43);

        // For non-Chinese languages, titles are set to 16sp. Running after the style calls, this
        // size wins over any size those calls set.
        if(!FormateHelper.isLanguageZh(getContext())) {
            todayTitle.setTextSize(16);
            worldTitle.setTextSize(16);
            shareTitle.setTextSize(16);
            moreTitle.setTextSize(16);
        }
        styleController.setTabViewStyle(this,1);
    }

    public void setTodaySubTitle(String str){
        todaySubTitle.setText(str);
    }
    /**
     * Any text makes the subtitle a badge with white text on bg_badge; while it differs from
     * "MORE", setCurrentTab leaves its style alone.
     */
    public void setMoreSubTitle(String str){
        //显示更多的subtitle
        moreSubTitle.setText(str);
        moreSubTitle.setTextColor(Color.WHITE);
        moreSubTitle.setBackgroundResource(R.drawable.bg_badge);
    }
    /**
     * Does nothing unless a badge is showing; otherwise it restores the label, clears the
     * background and reapplies base style 43.
     */
    public void resetMoreSubTitle(){
        if(!moreSubTitle.getText().equals("MORE")) {
            moreSubTitle.setText("MORE");
            moreSubTitle.setBackgroundColor(Color.TRANSPARENT);
            styleController.setTextStyle(moreSubTitle,43);
        }
    }

    /**
     * Fetches the StyleController instance again, then replays the stored selection so every label
     * takes the current styles.
     */
    public void refreshStyle(){
        styleController=StyleController.getInstance(context);
        setCurrentTab(currentTab);
    }
}
