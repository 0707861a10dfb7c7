/*
 * Holds app-wide state for tab labels and sets up shared services at process start. onCreate
 * configures the global ImageLoader with disk and memory caching and 20 threads, installs
 * LeakCanary, sets up analytics, starts PushService, posts phone info, and applies the saved
 * language. Only the today-subtitle setter broadcasts a change over EventBus; the other two
 * setters just store the value and return this for chaining.
 */
package com.calvotro.myweather.ui.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.calvotro.myweather.config.CommonFeild;
import com.calvotro.myweather.models.EventBusMessageTodaySubTitle;
import com.calvotro.myweather.net.NetController;
import com.calvotro.myweather.ui.service.PushService;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class AppApplication extends Application
{
	String tabTodaySubTitle;
	String tabMoreBadge;
	String tabMoreBubble;

	public String getTabTodaySubTitle()
	{
		return tabTodaySubTitle;
	}

	public void setTabTodaySubTitle(String tabTodaySubTitle)
	{
		this.tabTodaySubTitle = tabTodaySubTitle;
		// Posting the new value lets subscribers refresh the subtitle without polling the getter.
		EventBus.getDefault().post(new EventBusMessageTodaySubTitle(tabTodaySubTitle));
	}

	public String getTabMoreBadge()
	{
		return tabMoreBadge;
	}

	public AppApplication setTabMoreBadge(String tabMoreBadge)
	{
		this.tabMoreBadge = tabMoreBadge;
		return this;
	}

	public String getTabMoreBubble()
	{
		return tabMoreBubble;
	}

	public AppApplication setTabMoreBubble(String tabMoreBubble)
	{
		this.tabMoreBubble = tabMoreBubble;
		return this;
	}

	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	//memory check
	private RefWatcher refWatcher;
	public static RefWatcher getRefWatcher(Context context) {
		// The context's application context must be an AppApplication, otherwise this cast throws.
		AppApplication application = (AppApplication) context.getApplicationContext();
		return application.refWatcher;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(20)
				.defaultDisplayImageOptions(options)
				.build();

		// Must run before any ImageLoader.getInstance() display call, such as those in the list
		// adapter.
		ImageLoader.getInstance().init(config);
		refWatcher = LeakCanary.install(this);

		analytics = GoogleAnalytics.getInstance(this);
		analytics.setLocalDispatchPeriod(300);
		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);

		startPushService();
		// AppApplication.this is passed because the call is made from the Application itself.
		NetController.postPhoneInfo(AppApplication.this);

		//根据配置设置语言
		switchLanguage(CommonFeild.getLocaleByLanguageType(SharedPreferenceHelper.getLanguageType(this)));
	}

	private void startPushService()
	{
		Intent intent = new Intent(this, PushService.class);
		startService(intent);
	}

	/**
	 * 手动切换应用使用的语言
	 *
	 * @param locale 新的语言
	 */
	public void switchLanguage(Locale locale)
	{
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale; // 应用用户选择语言
		// The new locale applies to this Application's Resources; strings already shown are not
		// reloaded by this call.
		resources.updateConfiguration(config, dm);
	}
}
