/*
 * Shows a two-page pager for adding a location, with a city page and a contacts page. Tabs sit
 * above it, and a cursor image slides under the selected tab. onCreate binds views and sets the
 * toolbar title, then initViews wires up the adapter, tabs, styles and a page listener. The
 * listener and the cursor setup share currentPage and cursorStep.
 */
package com.calvotro.myweather.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.ui.adapter.MainViewPagerAdapter;
import com.calvotro.myweather.ui.fragment.AddCityFragment;
import com.calvotro.myweather.ui.fragment.AddContactsFragment;
import com.calvotro.myweather.ui.fragment.BaseFragment;
import com.calvotro.myweather.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class AddLocationActivity extends BaseActivity {

    @Bind(R.id.tab)
    TabLayout mTab;
    @Bind(R.id.view_pager)
    ViewPager mViewPager;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.cursor)
    ImageView mCursor;

    /**
     * currentPage keeps the last selected page, so each slide starts where the cursor last
     * stopped. cursorStep is half the screen width, the width of one of the two tabs.
     */
    int currentPage = 0;
    int cursorStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.add_location_title));
        initViews();
    }

    /**
     * Sets up the tab cursor, the pager and the page listener.
     */
    private void initViews() {
        // Example: on a 1080-pixel-wide screen cursorStep is 540, and the cursor's left margin is
        // 270, the middle of the first tab.
        cursorStep = ViewHelper.getScreenWidth(this) / 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCursor.getLayoutParams();
        params.setMargins(cursorStep / 2, 0, 0, ViewHelper.dp2px(-2f));
        mCursor.setLayoutParams(params);
        mCursor.setImageResource(styleController.getImageResByType(1));

        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new AddCityFragment());
        fragments.add(new AddContactsFragment());
        MainViewPagerAdapter adapter = new MainViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        mTab.setupWithViewPager(mViewPager);
        styleController.setTabViewStyle(mTab, 2);

        String initType = getIntent().getStringExtra("ParamInitType");
        // Page 1 is set first and is replaced by page 0 only when the extra is absent or equals
        // InitTypeCity. Any other value opens the contacts page.
        mViewPager.setCurrentItem(1);
        if (initType == null || initType.equals("InitTypeCity")) {
            mViewPager.setCurrentItem(0);
        }

        // set style
        styleController.setToolBarStyle(mToolbar, 6);
        styleController.setViewBackground(findViewById(android.R.id.content), 0);
        // The listener is added after the initial page is chosen, so that first selection does not
        // reach onPageSelected.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pPosition, float pPositionOffset, int pPositionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pPosition) {
                // Example: going from page 0 to page 1 with cursorStep 540 animates the x offset
                // from 0 to 540. currentPage is updated after the animation is built, so the start
                // uses the old page.
                TranslateAnimation anim = new TranslateAnimation(currentPage * cursorStep, pPosition * cursorStep, 0, 0);
                currentPage = pPosition;
                // The animation moves only the drawing and not the layout position, so fillAfter
                // is needed to keep the cursor at its end offset once the 300 ms run ends.
                anim.setFillAfter(true);
                anim.setDuration(300);
                mCursor.startAnimation(anim);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; returning true still lets the menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        switch (id) {
            // The home item closes the activity. Any other item goes to the parent, whose result
            // is returned.
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

}
