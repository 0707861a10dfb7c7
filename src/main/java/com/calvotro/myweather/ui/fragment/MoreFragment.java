/*
 * A page of the main activity's view pager with a toolbar, a tab bar, a style selector, an honored
 * view and buttons for share, settings and feedback. The view is inflated once and reused. Its
 * content is built on the first visible call, from setUserVisibleHint or, if the view did not yet
 * exist, from onResume. EventBus messages update the tab subtitle, the honored data and the
 * styling. A share started from the style selector sets shareRequested, onPause stores the time,
 * and a later onResume unlocks the current style once more than unlockDelayMillis have passed.
 */
package com.calvotro.myweather.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.clover_app.HonoredView;
import com.calvotro.clover_app.UnLockCheckController;
import com.calvotro.clover_app.modles.HonoredModel;
import com.calvotro.myweather.R;
import com.calvotro.myweather.models.EventBusMessageHonored;
import com.calvotro.myweather.models.EventBusMessageStyleChange;
import com.calvotro.myweather.models.EventBusMessageTodaySubTitle;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.activity.BaseActivity;
import com.calvotro.myweather.ui.activity.FeedBackActivity;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.activity.SettingActivity;
import com.calvotro.myweather.ui.application.AppApplication;
import com.calvotro.myweather.ui.views.GuideTab;
import com.calvotro.myweather.ui.views.StyleSelectView;
import com.calvotro.myweather.utils.AnalyticsHelper;
import com.calvotro.myweather.utils.ShareHelper;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class MoreFragment extends BaseFragment {
    /**
     * Minimum pause, in milliseconds, between leaving for a share and resuming. For example, a
     * pause at t and a resume at t+9000 gives 9000 > 8000 and unlocks the style; a resume at
     * t+5000 does not.
     */
    private static long unlockDelayMillis = 8000L;
    @Bind(R.id.tabbar)
    GuideTab mTabbar;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.warpper)
    LinearLayout mWarpper;
    @Bind(R.id.style_selecter)
    StyleSelectView mStyleSelectView;
    @Bind(R.id.button_feedback)
    TextView mButtonFeedback;
    @Bind(R.id.button_share)
    TextView mButtonShare;
    @Bind(R.id.view_tab)
    View mViewTab;
    @Bind(R.id.button_setting)
    TextView mButtonSetting;
    HonoredView honoredView;
    StyleController styleController;
    Presenter presenter;
    View contentView;
    View toolbarTitleView;
    /**
     * Taken from the badge of the last honored message and written to preferences when the badge
     * is cleared on becoming visible.
     */
    long badgeTimestamp;
    private boolean shareRequested = false;
    /**
     * Set in onPause only while a share is pending; 0 means no pause time is recorded or it was
     * already used for an unlock.
     */
    long lastPauseTime;
    /**
     * Ensures initContent runs once; later visible calls only restore images.
     */
    boolean firstVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        styleController = StyleController.getInstance(getActivity());
        presenter = new Presenter(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in contentView, so ButterKnife binds only once even when the
        // pager asks for the view again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_more, container, false);
            ButterKnife.bind(this, contentView);

        } else {

            // A view can have only one parent, so the reused view is detached from its old
            // container before it is returned for the new one.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before its view exists the page waits: onResume shows it then.
        if (isVisibleToUser && contentView != null) {
            if (firstVisible) {
                if (contentView != null)
                    initContent(LayoutInflater.from(getActivity()));
                firstVisible = false;
            } else {
                // Restores images released by the hidden branch below.
                if (honoredView != null)
                    honoredView.resetImage();
                if (mStyleSelectView != null)
                    mStyleSelectView.resetImage();
            }


            // When the application holds a badge for this tab, the badge and bubble are cleared,
            // the style flag is set, the stored badge timestamp is saved and a subtitle message is
            // posted. This happens on each visible call that finds a badge.
            if (((AppApplication) getActivity().getApplication()).getTabMoreBadge() != null) {
                ((AppApplication) getActivity().getApplication()).setTabMoreBadge(null);
                ((AppApplication) getActivity().getApplication()).setTabMoreBubble(null);
                if (!SharedPreferenceHelper.isMoreStyleChecked(getContext())) {
                    SharedPreferenceHelper.setIsMoreStyleChecked(getContext(), true);
                }
                SharedPreferenceHelper.setTimeStamp(getContext(), badgeTimestamp);
                EventBus.getDefault().post(new EventBusMessageTodaySubTitle());
            }
        } else {
            // While hidden, images of both views are released; they are reset on the next visible
            // call.
            if (mStyleSelectView != null) mStyleSelectView.releaseImage();
            if (honoredView != null) honoredView.releaseImage();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstVisible && getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        mTabbar.setTodaySubTitle(((AppApplication) getActivity().getApplication()).getTabTodaySubTitle());
        // The unlock needs both a pending share and a recorded pause time. For example, a pause at
        // 1000 and a resume at 10000 gives 9000 > 8000, so the style unlocks and lastPauseTime
        // returns to 0.
        if (shareRequested && lastPauseTime != 0) {
            //分享完毕，解锁当前style
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastPauseTime > unlockDelayMillis) {
                mStyleSelectView.unlockCurrentStyle();
                lastPauseTime = 0;
            }
        }
        // The lock state is refreshed before the success hint is checked, so an unlock made just
        // above is already seen.
        if (mStyleSelectView != null)
            mStyleSelectView.refreshLockState();
        if (mStyleSelectView != null && shareRequested && mStyleSelectView.isCurrentStyleUnLocked())
            UnLockCheckController.showSuccessHint(getActivity());
        // Cleared on every resume, whether or not the delay passed. A return after 3000 ms
        // therefore unlocks nothing, and the user must share again.
        shareRequested = false;

    }

    /**
     * Requires the host activity to be MainActivity, whose view pager drives the tab bar; index 3
     * marks this page's tab as current.
     */
    private void initContent(LayoutInflater inflater) {

        initToolbar(inflater);
        mTabbar.setViewPager(((MainActivity) getActivity()).getViewPager());
        mTabbar.setCurrentTab(3);
        mTabbar.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                ((MainActivity) getActivity()).getViewPager().setCurrentItem(pos, false);
                AnalyticsHelper.sendEvent(getClass().getName(), "Sections", "ClickTab", String.valueOf(pos));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Only this path sets shareRequested before sharing. A denied permission clears it again.
        mStyleSelectView.setOnShareClickListener(new StyleSelectView.OnShareClicked() {
            @Override
            public void onShareClicked() {
                shareRequested = true;
                shareApp();
            }
        });
        mButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }


        });
        // Settings opens through BaseActivity with MainActivity's request code, so the result goes
        // back to the activity.
        mButtonSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.start((BaseActivity) getActivity(), MainActivity.REQUEST_SETTING);
                AnalyticsHelper.sendEvent(getClass().getName(), "Sections", "ClickButton", "Setting");
            }
        });
        mButtonFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),FeedBackActivity.class);
                getContext().startActivity(intent);
                AnalyticsHelper.sendEvent(getClass().getName(), "Sections", "ClickButton", "Feedback");

            }
        });

        // The honored view is built in code and appended to mWarpper, filling the width with its
        // height set by its content.
        honoredView = new HonoredView(getActivity());
        honoredView.setImageLoader(ImageLoader.getInstance());
        honoredView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mWarpper.addView(honoredView);

        // The same style calls are repeated in the style-change handler, so a new styled view must
        // be added in both places.
        styleController.setViewBackground(contentView, 0);
        styleController.setTextStyle(mButtonShare, 62);
        styleController.setTextStyle(mButtonSetting, 61);
        styleController.setTextStyle(mButtonFeedback, 63);
        styleController.setViewBackground(mViewTab, 7);

        styleController.setViewBackground(mStyleSelectView, 1);


        // Made last, after the views that the honored handler fills have been created.
        presenter.requestHonoredInfos();
    }

    private void initToolbar(LayoutInflater inflater) {
        FrameLayout toolbarContent = (FrameLayout) mToolbar.findViewById(R.id.toolbar_content);
        // Inflated with the toolbar as parent for layout parameters but not attached; it is then
        // added to the toolbar_content frame.
        toolbarTitleView = inflater.inflate(R.layout.include_toolbar_title, mToolbar, false);

        TextView titleText = (TextView) toolbarTitleView.findViewById(R.id.main_title);
        TextView subTitleText = (TextView) toolbarTitleView.findViewById(R.id.sub_title);
        titleText.setText(getString(R.string.title_name_more));
        subTitleText.setText(getString(R.string.sub_title_name_more));

        toolbarContent.addView(toolbarTitleView);
        mToolbar.inflateMenu(R.menu.menu_more);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_share) {
                    shareApp();
                    return true;
                }
                // Items other than action_share are left unhandled.
                return false;
            }
        });
        styleController.setTextStyle(titleText, 24);
        styleController.setTextStyle(subTitleText, 25);
        styleController.setToolBarStyle(mToolbar, 3);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shareRequested)
            lastPauseTime = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one used by shareApp. An empty result array, as when the request
        // is cancelled, counts as denied.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doShare();
                } else {
                    shareRequested = false;
                    Toast.makeText(getActivity(), getString(R.string.confirm_permission_to_share), Toast.LENGTH_SHORT).show();
                }
                break;
            default:

        }
    }

    /**
     * Shares the app with no permission check, so callers must go through shareApp on API 23 and
     * above.
     */
    public void doShare() {
        ShareHelper.shareApp(getContext());
        AnalyticsHelper.sendEvent(getClass().getName(), "Sections", "Share");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no event reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
        if (honoredView != null) honoredView.clear();
    }

    public void onEventMainThread(EventBusMessageTodaySubTitle message) {
        // Skips messages without a subtitle and messages that arrive before the tab bar is bound.
        if (mTabbar != null && message.subtitle != null) {
            mTabbar.setTodaySubTitle(message.subtitle);
        }
    }

    public void onEventMainThread(EventBusMessageHonored message) {
        // A message without a model only releases the honored image; themes and badge timestamp
        // keep their last values.
        if (message.getHonoredModel() == null) {
            if (honoredView != null) honoredView.releaseImage();
            return;
        }
        if (honoredView != null) {

            honoredView.setVisibility(View.VISIBLE);
            honoredView.setData(message.getHonoredModel());
        }
        if (mStyleSelectView != null) {
            mStyleSelectView.setThemesEntityList(message.getHonoredModel().getThemes());
        }
        // A missing badge leaves the previous timestamp in place.
        HonoredModel.BadgeEntity badgeEntity = message.getHonoredModel().getBadge();
        if (badgeEntity != null)
            badgeTimestamp = badgeEntity.getTimestamp();

    }

    public void onEventMainThread(EventBusMessageStyleChange message) {
        // The singleton is fetched again so that styles reflect the newly chosen one.
        styleController = StyleController.getInstance(getActivity());
        if (toolbarTitleView != null) {
            TextView titleText = (TextView) toolbarTitleView.findViewById(R.id.main_title);
            TextView subTitleText = (TextView) toolbarTitleView.findViewById(R.id.sub_title);
            styleController.setTextStyle(titleText, 24);
            styleController.setTextStyle(subTitleText, 25);
        }
        styleController.setToolBarStyle(mToolbar, 3);
        styleController.setViewBackground(contentView, 0);
        styleController.setViewBackground(mViewTab, 7);
        styleController.setViewBackground(mStyleSelectView, 1);
        styleController.setTextStyle(mButtonShare, 62);
        styleController.setTextStyle(mButtonSetting, 61);
        styleController.setTextStyle(mButtonFeedback, 63);

        mTabbar.refreshStyle();

        mStyleSelectView.refreshStyle();

    }



    public void shareApp() {
        // From API 23 storage write permission is granted at runtime, so it is checked and
        // requested first. The answer arrives in onRequestPermissionsResult with code 1. Below API
        // 23 it is granted at install and sharing starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                doShare();
            }
        } else {
            doShare();
        }
    }


}
