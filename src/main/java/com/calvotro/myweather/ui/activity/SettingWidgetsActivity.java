/*
 * Lists widgets by the ids the presenter returns, through SettingWidgetsListAdapter. When there
 * are none, the list is hidden and a placeholder is inflated from a ViewStub. The placeholder
 * shows three sample widget images that switch between a normal and a black version every five
 * seconds, timed by a repeating ValueAnimator. An OK result from a launched activity refreshes the
 * adapter, and onDestroy stops the animator and drops the switcher references.
 */
package com.calvotro.myweather.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.ui.adapter.SettingWidgetsListAdapter;

public class SettingWidgetsActivity extends BaseActivity {


    @Bind(R.id.widget_list)
    ListView mWidgetList;
    @Bind(R.id.stub_empty)
    ViewStub mStubEmpty;

    ViewGroup emptyView;

    SettingWidgetsListAdapter adapter;

    ValueAnimator blinkAnimator;
    ImageSwitcher widgetSwitcher1;
    ImageSwitcher widgetSwitcher2;
    ImageSwitcher widgetSwitcher3;
    Presenter presenter;
    /**
     * Records which image set is currently shown; it flips on every animator repeat.
     */
    boolean showBlackWidgets = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_widget);
        ButterKnife.bind(this);

        setToolbarTitle(getString(R.string.setting_widget_title));
        presenter = new Presenter(this);

        // onCreate runs initViews only once, which matters because a ViewStub can be inflated only
        // one time.
        initViews();
    }


    private void initViews() {
        //如果已经创建小部件，则不显示此界面
        adapter = new SettingWidgetsListAdapter(this, presenter.getAllWidgetIds());
        mWidgetList.setAdapter(adapter);

        // The choice between the list and the placeholder is made only here; a later adapter
        // refresh does not swap one for the other.
        if (adapter.getCount() == 0) {//如果一个都没有
            mWidgetList.setVisibility(View.GONE);
            emptyView = (ViewGroup) mStubEmpty.inflate();
            emptyView.setVisibility(View.VISIBLE);
            //添加空数据界面

            ViewSwitcher.ViewFactory widgetFactory = new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    return new ImageView(SettingWidgetsActivity.this);
                }
            };

            widgetSwitcher1 = (ImageSwitcher) emptyView.findViewById(R.id.image_widget1);
            widgetSwitcher2 = (ImageSwitcher) emptyView.findViewById(R.id.image_widget2);
            widgetSwitcher3 = (ImageSwitcher) emptyView.findViewById(R.id.image_widget3);

            widgetSwitcher1.setFactory(widgetFactory);
            widgetSwitcher2.setFactory(widgetFactory);
            widgetSwitcher3.setFactory(widgetFactory);

            // The normal images are shown first, so showBlackWidgets starts as false to match.
            widgetSwitcher1.setImageResource(R.drawable.welcome_widget1);
            widgetSwitcher2.setImageResource(R.drawable.welcome_widget2);
            widgetSwitcher3.setImageResource(R.drawable.welcome_widget3);


            //每次动画重复时切换普通与黑色的小部件图片
            // The 0 to 1 value is not read; the animator only serves as a 5-second timer, and each
            // repeat swaps the images.
            blinkAnimator = ValueAnimator.ofFloat(0, 1);
            blinkAnimator.setDuration(5000);
            blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
            blinkAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    // Timing, traced: the first repeat at 5 s shows the black set and the second
                    // at 10 s brings back the normal set, so each set stays up for one 5-second
                    // cycle.
                    if(showBlackWidgets) {
                        widgetSwitcher1.setImageResource(R.drawable.welcome_widget1);
                        widgetSwitcher2.setImageResource(R.drawable.welcome_widget2);
                        widgetSwitcher3.setImageResource(R.drawable.welcome_widget3);
                        showBlackWidgets = false;
                    } else {
                        widgetSwitcher1.setImageResource(R.drawable.welcome_widget1_black);
                        widgetSwitcher2.setImageResource(R.drawable.welcome_widget2_black);
                        widgetSwitcher3.setImageResource(R.drawable.welcome_widget3_black);
                        showBlackWidgets = true;
                    }
                }
            });
            blinkAnimator.start();
        }

        styleController.setToolBarStyle(toolbar, 6);
        styleController.setViewBackground(getWindow().getDecorView(), 0);

        // The list gets its own background style in addition to the window's.
        styleController.setViewBackground(mWidgetList, 1);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result redraws the list; a cancelled result leaves it unchanged.
        if (resultCode == RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animator exists only when the placeholder was shown, hence the null check. Ending it
        // stops the repeat callbacks that swap the images.
        if(blinkAnimator != null){
            blinkAnimator.end();
            blinkAnimator = null;
        }
        widgetSwitcher1 = null;
        widgetSwitcher3 = null;
        widgetSwitcher2 = null;
    }

}
