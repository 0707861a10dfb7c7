/*
 * Runs a two-page welcome pager with a parallax effect on widget images and a FixedSpeedScroller.
 * onCreate binds the pager, then initViewPager sets its adapter, page transformer, scroller and
 * background in that order. getViewPager gives other code access to the pager, and onStop posts
 * the current double-card setting over EventBus.
 */
package com.calvotro.myweather.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.EventBusMessageSetDoubleCard;
import com.calvotro.myweather.ui.adapter.MainViewPagerAdapter;
import com.calvotro.myweather.ui.fragment.BaseFragment;
import com.calvotro.myweather.ui.fragment.Welcome1Fragment;
import com.calvotro.myweather.ui.fragment.Welcome2Fragment;
import com.calvotro.myweather.ui.views.FixedSpeedScroller;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    @Bind(R.id.view_pager)
    ViewPager mViewPager;

    List<BaseFragment> fragments;

    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        initViewPager();
    }


    private void initViewPager() {

        fragments = new ArrayList<>();
        fragments.add(new Welcome1Fragment());
        fragments.add(new Welcome2Fragment());

        mViewPager.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager(), fragments));

        // The order of these ids decides which image gets which parallax factor.
        final int widgetIds[] = new int[]{
                R.id.image_widget1,
                R.id.image_widget2,
                R.id.image_widget3
        };

        //视差效果：各小部件图片按不同的倍数随页面偏移量平移
        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // The factor grows by 1.6 for each image, even when that view is absent. On a 1000
                // px page the offsets are 300, 480 and 768 px, so at position -0.5 the images
                // shift by -150, -240 and -384 px.
                float targetOffset = page.getWidth() * 0.3f;
                for (int id:widgetIds) {
                    View view = page.findViewById(id);
                    if (view != null) {
                        view.setTranslationX(targetOffset * position);
                    }
                    targetOffset *= 1.6;
                }
            }
        });

        replaceScroller();
        // The background is set on the content view, behind the pager.
        findViewById(android.R.id.content).setBackgroundResource(R.drawable.classic_bg);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The event is posted each time the activity stops and carries the flag as
        // SharedPreferenceHelper reports it at that moment.
        EventBus.getDefault().post(new EventBusMessageSetDoubleCard(SharedPreferenceHelper.isDoubleCard(this)));
    }

    private void replaceScroller() {
        //通过反射获取mScroller对象并替换成自定义的Scroller
        try {
            // If the field is missing or the wrong type, the exception is swallowed and the pager
            // keeps its default scroll speed.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);

            FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext());
            // Putting a new object into the pager's private mScroller changes how page changes
            // animate without subclassing ViewPager.
            scrollerField.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

}
