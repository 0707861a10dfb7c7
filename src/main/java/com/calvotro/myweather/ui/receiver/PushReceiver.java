/*
 * Receives push broadcasts and turns them into weather notifications. onReceive moves all work
 * onto the ThreadPoolController pool and switches on the push type: 0 and 1 ask NetController for
 * today or tomorrow push info, 2 asks for bad-weather info, and 3 builds the persistent "stay"
 * notification here from stored widget data. The static setPushNotification and
 * setPushBadNotification build custom RemoteViews notifications from WeatherPushData and
 * WeatherPushBadData. They share colour rules driven by SharedPreferenceHelper.getPushTextStyle.
 * Each kind posts under a fixed notification id (0 today, 1 tomorrow, 2 stay, 3 bad), so a new
 * post replaces the previous one of the same kind.
 */
package com.calvotro.myweather.ui.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.WeatherPushBadData;
import com.calvotro.myweather.models.WeatherPushData;
import com.calvotro.myweather.models.WidgetSingleTempData;
import com.calvotro.myweather.net.NetController;
import com.calvotro.myweather.presenter.Presenter;
import com.calvotro.myweather.presenter.ThreadPoolController;
import com.calvotro.myweather.presenter.styleControl.BaseStyleSetter;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.widget.BaseWidgetProvider;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Calendar;
import java.util.List;

public class PushReceiver extends BroadcastReceiver {
	/**
	 * Created lazily on the first handled broadcast and then reused by
	 * showStayWeatherNotification. The static builders below do not use it; they each create their
	 * own Presenter.
	 */
	Presenter presenter;
	/**
	 * Overwritten on every ACTION_PUSH broadcast, so it only holds the type of the most recent
	 * one.
	 */
	int pushType;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// All work, including the synchronous icon loads in the stay branch, runs on a pool thread
		// instead of the thread that delivers onReceive.
		ThreadPoolController.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				
				// The field is checked and set inside the pool task, so the Presenter is built off
				// the delivering thread.
				if (presenter == null) {
					presenter = new Presenter(context);
				}
				
				String action = intent.getAction();
				// Broadcasts with any other action are ignored.
				if ("com.calvotro.myweather.ACTION_PUSH".equals(action)) {
					String token = intent.getStringExtra("EXTRA_TOKEN");
					// A missing extra reads as 0 and is handled as a "today" push.
					pushType = intent.getIntExtra("EXTRA_PUSH_TYPE", 0);
					
					// Values other than 0 to 3 match no case and do nothing.
					switch(pushType) {
					case 0://today
						// The boolean separates the today request (true) from the tomorrow request
						// (false); the token is passed through unchanged.
						NetController.getInstance(context).requestPushInfo(token, true);
						break;
					case 1://tomorrow
						NetController.getInstance(context).requestPushInfo(token, false);
						break;
					case 2://bad
						NetController.getInstance(context).requestPushBadInfo(token);
						break;
					case 3://stay
						// The stay notification needs no network request; it is built from data
						// the Presenter already holds.
						showStayWeatherNotification(context, token);
						break;
					}
				}
			}
		});
	}

	/**
	 * show stay weather notification
	 * @param context
	 * @param token
	 */
	private void showStayWeatherNotification(final Context context, String token) {

		// Looks up widget data for the pushed token first. When that gives null, the code falls
		// back to the first stored location.
		WidgetSingleTempData data = presenter.getWidgetSingleTempData(token);

        // get default locations data
        if(data==null){
            // The fallback token is saved as the new push city so later lookups use it. The method
            // returns without posting if there are no locations or the fallback token also has no
            // data.
            List<String> tokens = presenter.getAllLocationTokens();
            if(tokens.size()>0){
                token = tokens.get(0);
                SharedPreferenceHelper.setPushCityToken(context, token);
                data = presenter.getWidgetSingleTempData(token);
                if(data==null) return;
            }else{
                return;
            }

        }

        // A final copy is needed so the anonymous image listener below can read the data.
        final WidgetSingleTempData tempData = data;

        // build notification
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name));
        mBuilder.setTicker(context.getString(R.string.push_ticker_text_stay));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Public visibility lets the full content show on the lock screen; the setter is only
            // called on Lollipop and later.
            mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        Intent clickIntent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT is used by all three builders in this class, so
        // they share one PendingIntent that is updated on each post.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notif_stay_weather);
        // Both colours start at 0 only so the variables are definitely assigned; every switch
        // branch overwrites them.
        int textColorLight = 0;
        int textColorDeep = 0;

        //Color define
        switch (SharedPreferenceHelper.getPushTextStyle(context)) {
            // Any style value other than 1 or 2 lands here. It reads textColor from the
            // NotificationContent and NotificationHeader styles and uses the gray-white and white
            // colours when the attribute is absent. Style 1 forces light text and style 2 dark
            // text.
            default:
                int[] attrs = new int[] { android.R.attr.textColor };
                TypedArray ta = context.obtainStyledAttributes(R.style.NotificationContent, attrs);
                textColorLight = ta.getColor(0, context.getResources().getColor(R.color.widget_text_gray_white));
                // Each TypedArray is recycled right after its single read, before the next one is
                // obtained.
                ta.recycle();
                TypedArray taHeader = context.obtainStyledAttributes(R.style.NotificationHeader, attrs);
                textColorDeep = taHeader.getColor(0, context.getResources().getColor(R.color.widget_text_white));
                taHeader.recycle();

                break;
            case 1:
                textColorLight = context.getResources().getColor(R.color.widget_text_gray_white);
                textColorDeep = context.getResources().getColor(R.color.widget_text_white);
                break;
            case 2:
                textColorLight = context.getResources().getColor(R.color.widget_text_gray_black);
                textColorDeep = context.getResources().getColor(R.color.widget_text_black);
                break;
        }


        // City text uses the light colour and the temperature/weather line uses the deep colour;
        // the forecast rows below follow the same pairing.
        views.setTextViewText(R.id.text_city, data.getName());
        views.setTextViewText(R.id.text_weather, data.getTempString() + " " + data.getWeatherString());
        // The AQI badge is shown only when an AQI string exists; otherwise it is removed from
        // layout with GONE.
        if (data.getAqiString() != null) {
            views.setViewVisibility(R.id.text_badge, View.VISIBLE);
            views.setTextViewText(R.id.text_badge, data.getAqiString());
        } else {
            views.setViewVisibility(R.id.text_badge, View.GONE);
        }
        views.setTextColor(R.id.text_city, textColorLight);
        views.setTextColor(R.id.text_weather, textColorDeep);

        // The badge background resource is picked from the air level by BaseWidgetProvider, the
        // same mapping it uses for widgets.
        int badgeBg = BaseWidgetProvider.getBadgeBgId(data.getAirLevel());
        views.setInt(R.id.text_badge, "setBackgroundResource", badgeBg);

        //future views
        RemoteViews futureView = new RemoteViews(context.getPackageName(), R.layout.include_notif_weather);
        // Indexes 0 and 1 are read from each of these arrays, so each must hold at least two
        // entries.
        String[] weeks = data.getWeekString();
        int[] hightTemps = data.getTempHighC();
        int[] lowTemps = data.getTempLowC();
        int[] hightTempsF = data.getTempHighF();
        int[] lowTempsF = data.getTempLowF();
        String[] weatherIcons = data.getIcons();
        boolean isCelsius = SharedPreferenceHelper.isCelsius(context);
        String date;
        String temp;

        // Fills exactly two forecast slots. For example, in Celsius with low 12 and high 20 the
        // slot shows "12°-20°"; the Fahrenheit arrays are used otherwise. The date text is the
        // same in both branches.
        for (int i = 0; i < 2; i++) {
            if (isCelsius) {
                date = weeks[i];
                temp = lowTemps[i] + "°" + "-" + hightTemps[i] + "°";
            } else {
                date = weeks[i];
                temp = lowTempsF[i] + "°" + "-" + hightTempsF[i] + "°";
            }
            String iconUrl = weatherIcons[i];
            // Loaded synchronously because this runs on the pool thread and the bitmap is needed
            // before the views are posted.
            Bitmap b = ImageLoader.getInstance().loadImageSync(iconUrl);

            // The loop index picks which fixed view ids (date1/temp1/image1 or date2/temp2/image2)
            // receive the values.
            switch (i) {
                case 0:
                    futureView.setTextViewText(R.id.date1, date);
                    futureView.setTextViewText(R.id.temp1, temp);
                    futureView.setTextColor(R.id.date1, textColorLight);
                    futureView.setTextColor(R.id.temp1, textColorDeep);
                    futureView.setImageViewBitmap(R.id.image1, b);
                    break;
                case 1:
                    futureView.setTextViewText(R.id.date2, date);
                    futureView.setTextViewText(R.id.temp2, temp);
                    futureView.setTextColor(R.id.date2, textColorLight);
                    futureView.setTextColor(R.id.temp2, textColorDeep);
                    futureView.setImageViewBitmap(R.id.image2, b);
                    break;
            }
        }

        // The container is cleared before the forecast view is added, so only one forecast block
        // is ever in the views.
        views.removeAllViews(R.id.warpper);
        views.addView(R.id.warpper, futureView);

        // Read once outside the listener; every callback uses the same weather-specific small icon
        // in place of the launcher icon.
        final int smallIcon = tempData.getNotificationSmallIcon();

        // The main weather image loads asynchronously. The notification is posted from the failed,
        // complete and cancelled callbacks, so it still appears without the large icon when
        // loading does not succeed. onLoadingStarted posts nothing.
        ImageLoader.getInstance().loadImage(tempData.getWeatherImageUrl(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Notification notif = mBuilder.setSmallIcon(smallIcon).build();
                // FLAG_NO_CLEAR replaces all flags and keeps the notification from being removed
                // by a clear-all action, unlike the auto-cancel push notifications.
                notif.flags = Notification.FLAG_NO_CLEAR;
                notif.contentView = views;
                NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Fixed id 2 means each stay update replaces the previous stay notification rather
                // than adding another.
                notifyMgr.notify(2, notif);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only the success path sets the weather image; the other paths post with whatever
                // icon_weather already holds.
                views.setImageViewBitmap(R.id.icon_weather, loadedImage);
                Notification notif = mBuilder.setSmallIcon(smallIcon).build();
                notif.flags = Notification.FLAG_NO_CLEAR;
                notif.contentView = views;
                NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notifyMgr.notify(2, notif);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Notification notif = mBuilder.setSmallIcon(smallIcon).build();
                notif.flags = Notification.FLAG_NO_CLEAR;
                notif.contentView = views;
                NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notifyMgr.notify(2, notif);
            }
        });
	}

	/**
	 * Builds the daily push notification. Null data posts nothing. today picks the today or
	 * tomorrow block, and the unit preference picks its Celsius (C) or Fahrenheit (F) texts.
	 */
	public static void setPushNotification(final Context context, WeatherPushData data, boolean today, String token) {

		if (data != null) {
			String title = "";
			String subTitle = "";
			String caption = "";
			int code = 0;
			boolean isCelsius = SharedPreferenceHelper.isCelsius(context);

			if (today) {
				if (isCelsius) {
					title = data.getToday().getC().getTitle();
					subTitle = data.getToday().getC().getSubtitle();
					caption = data.getToday().getC().getCaption();
				} else {
					title = data.getToday().getF().getTitle();
					subTitle = data.getToday().getF().getSubtitle();
					caption = data.getToday().getF().getCaption();
				}

				// The condition code later chooses both the large weather image and the status-bar
				// icon.
				code = data.getToday().getCode();
			} else {
				if (isCelsius) {
					title = data.getTomorrow().getC().getTitle();
					subTitle = data.getTomorrow().getC().getSubtitle();
					caption = data.getTomorrow().getC().getCaption();
				} else {
					title = data.getTomorrow().getF().getTitle();
					subTitle = data.getTomorrow().getF().getSubtitle();
					caption = data.getTomorrow().getF().getCaption();
				}
				code = data.getTomorrow().getCode();
			}
			
			Presenter presenter = new Presenter(context);
			String cityName = presenter.getCityNameByToken(token);
			
			// When no city name is stored for the token, the method returns and nothing is posted.
			if(cityName==null) return;// cancel push
			
			// Only the caption has its placeholder filled in; e.g. "Rain in {%location}" with city
			// "Paris" becomes "Rain in Paris". Title and subtitle are used as they arrive.
			caption = caption.replace("{%location}", cityName);
			
			Calendar calendar = Calendar.getInstance();
            // "H:mm" is 24-hour without a leading zero on the hour, e.g. 7:05 or 19:05.
            String time = DateFormat.format("H:mm", calendar).toString();

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle(context.getString(R.string.app_name));
			mBuilder.setTicker(title);
			// Auto-cancel removes the notification when it is tapped.
			mBuilder.setAutoCancel(true);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
			}
			Intent clickIntent = new Intent(context, MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pendingIntent);

			//Normal views
			RemoteViews viewsSmall = new RemoteViews(context.getPackageName(), R.layout.notif_push_weather_small);
			viewsSmall.setTextViewText(R.id.text_city, title);
			
			// A null or empty subtitle hides the weather row instead of leaving a blank line.
			if(subTitle == null || subTitle.length()==0){
				viewsSmall.setViewVisibility(R.id.text_weather, View.GONE);
			}else{
				viewsSmall.setTextViewText(R.id.text_weather, subTitle);
			}
			
			viewsSmall.setTextViewText(R.id.text_badge, caption);
			viewsSmall.setTextViewText(R.id.text_time, time);

			int textColorLight = 0;
			int textColorDeep = 0;

			// Color define
			switch (SharedPreferenceHelper.getPushTextStyle(context)) {
			default:
				int[] attrs = new int[] { android.R.attr.textColor };
				TypedArray ta = context.obtainStyledAttributes(R.style.NotificationContent, attrs);
				textColorLight = ta.getColor(0, context.getResources().getColor(R.color.widget_text_gray_white));
				ta.recycle();
				TypedArray taHeader = context.obtainStyledAttributes(R.style.NotificationHeader, attrs);
				textColorDeep = taHeader.getColor(0, context.getResources().getColor(R.color.widget_text_white));
				taHeader.recycle();
				break;
			case 1:
				textColorLight = context.getResources().getColor(R.color.widget_text_gray_white);
				textColorDeep = context.getResources().getColor(R.color.widget_text_white);
				break;
			case 2:
				textColorLight = context.getResources().getColor(R.color.widget_text_gray_black);
				textColorDeep = context.getResources().getColor(R.color.widget_text_black);
				break;
			}

			// Title and subtitle take the deep colour; caption and time take the light colour.
			viewsSmall.setTextColor(R.id.text_city, textColorDeep);
			viewsSmall.setTextColor(R.id.text_weather, textColorDeep);
			viewsSmall.setTextColor(R.id.text_badge, textColorLight);
			viewsSmall.setTextColor(R.id.text_time, textColorLight);

			BaseStyleSetter setter = new BaseStyleSetter();
			// Synchronous load, so the image is in place before the notification is posted; this
			// blocks whichever thread calls the method.
			Bitmap b = ImageLoader.getInstance().loadImageSync(setter.getDefaultSmallImageUrlByCode(code, false));
			viewsSmall.setImageViewBitmap(R.id.icon_weather, b);
			// The code-based icon overrides the launcher small icon set on the builder earlier.
			Notification notif = mBuilder.setSmallIcon(setter.getNotifiImageResByCode(code, false)).build();
			notif.contentView = viewsSmall;

			/** Try 16+ */
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// On Jelly Bean and later the same content also goes into an expanded layout;
				// older versions only get contentView.
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notif_push_weather);
				views.setTextViewText(R.id.text_city, title);
				
				if(subTitle == null || subTitle.length()==0){
					views.setViewVisibility(R.id.text_weather, View.GONE);
				}else{
					views.setTextViewText(R.id.text_weather, subTitle);
				}
				views.setTextViewText(R.id.text_badge, caption);
				views.setTextViewText(R.id.text_time, time);
				views.setTextColor(R.id.text_city, textColorDeep);
				views.setTextColor(R.id.text_weather, textColorDeep);
				views.setTextColor(R.id.text_badge, textColorLight);
				views.setTextColor(R.id.text_time, textColorLight);
				views.setImageViewBitmap(R.id.icon_weather, b);
				notif.bigContentView = views;
			}

			NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Today and tomorrow use different ids (0 and 1), so both can be shown at once and
			// each replaces only its own earlier post.
			int notifId = today ? 0 : 1;
			notifyMgr.notify(notifId, notif);

		}
	}

	/**
	 * Builds the bad-weather notification. It returns without posting when data is null or its
	 * entry list is null or empty, and only the first entry is used.
	 */
	public static void setPushBadNotification(final Context context, WeatherPushBadData data, String token) {
		if (data == null)
			return;
		List<WeatherPushBadData.AEntity> entries = data.getA();
		
		if(entries==null || entries.size()==0) return;

		WeatherPushBadData.AEntity entity = entries.get(0);
		String title = "";
		String subTitle = "";
		String caption = "";
		int code = 0;

		boolean isCelsius = SharedPreferenceHelper.isCelsius(context);
		// When the entry has a C block, the unit preference picks C or F. Otherwise the D block
		// supplies the texts whatever the unit.
		if (entity.getC() != null) {
			if (isCelsius) {
				title = entity.getC().getTitle();
				subTitle = entity.getC().getSubtitle();
				caption = entity.getC().getCaption();
			} else {
				title = entity.getF().getTitle();
				subTitle = entity.getF().getSubtitle();
				caption = entity.getF().getCaption();
			}
		} else {
			title = entity.getD().getTitle();
			subTitle = entity.getD().getSubtitle();
			caption = entity.getD().getCaption();
		}

		code = entity.getCode();
		
		Presenter presenter = new Presenter(context);
		String cityName = presenter.getCityNameByToken(token);
		
		if(cityName==null) return;// cancel push
		
		caption = caption.replace("{%location}", cityName);
		
		Calendar calendar = Calendar.getInstance();
        String time = DateFormat.format("H:mm", calendar).toString();

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name));
		mBuilder.setTicker(title);
		mBuilder.setAutoCancel(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
		}
		Intent clickIntent = new Intent(context, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);

		//Normal views
		RemoteViews viewsSmall = new RemoteViews(context.getPackageName(), R.layout.notif_push_weather_small);
		viewsSmall.setTextViewText(R.id.text_city, title);
		// The subtitle is set as is, without the empty check that setPushNotification does.
		viewsSmall.setTextViewText(R.id.text_weather, subTitle);
		viewsSmall.setTextViewText(R.id.text_badge, caption);
		viewsSmall.setTextViewText(R.id.text_time, time);

		int textColorLight = 0;
		int textColorDeep = 0;

		// Color define
		switch (SharedPreferenceHelper.getPushTextStyle(context)) {
		default:
			int[] attrs = new int[] { android.R.attr.textColor };
			TypedArray ta = context.obtainStyledAttributes(R.style.NotificationContent, attrs);
			textColorLight = ta.getColor(0, context.getResources().getColor(R.color.widget_text_gray_white));
			ta.recycle();
			TypedArray taHeader = context.obtainStyledAttributes(R.style.NotificationHeader, attrs);
			textColorDeep = taHeader.getColor(0, context.getResources().getColor(R.color.widget_text_white));
			taHeader.recycle();
			break;
		case 1:
			textColorLight = context.getResources().getColor(R.color.widget_text_gray_white);
			textColorDeep = context.getResources().getColor(R.color.widget_text_white);
			break;
		case 2:
			textColorLight = context.getResources().getColor(R.color.widget_text_gray_black);
			textColorDeep = context.getResources().getColor(R.color.widget_text_black);
			break;
		}

		viewsSmall.setTextColor(R.id.text_city, textColorDeep);
		viewsSmall.setTextColor(R.id.text_weather, textColorDeep);
		viewsSmall.setTextColor(R.id.text_badge, textColorLight);
		viewsSmall.setTextColor(R.id.text_time, textColorLight);

		BaseStyleSetter setter = new BaseStyleSetter();
		// The image URL comes from getNotificationSmallImageUrlByCode, not
		// getDefaultSmallImageUrlByCode as in the daily push.
		Bitmap b = ImageLoader.getInstance().loadImageSync(setter.getNotificationSmallImageUrlByCode(code, false));
		viewsSmall.setImageViewBitmap(R.id.icon_weather, b);
		Notification notif = mBuilder.setSmallIcon(setter.getNotifiImageResByCode(code, false)).build();
		notif.contentView = viewsSmall;

		/** Try 16+ */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notif_push_weather);
			views.setTextViewText(R.id.text_city, title);
			views.setTextViewText(R.id.text_weather, subTitle);
			views.setTextViewText(R.id.text_badge, caption);
			views.setTextViewText(R.id.text_time, time);
			views.setTextColor(R.id.text_city, textColorDeep);
			views.setTextColor(R.id.text_weather, textColorDeep);
			views.setTextColor(R.id.text_badge, textColorLight);
			views.setTextColor(R.id.text_time, textColorLight);
			views.setImageViewBitmap(R.id.icon_weather, b);
			notif.bigContentView = views;
		}

		NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 3 keeps bad-weather alerts separate from the today, tomorrow and stay notifications.
		notifyMgr.notify(3, notif);
	}
}
