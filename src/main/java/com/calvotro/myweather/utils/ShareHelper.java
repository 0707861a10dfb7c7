/*
 * Builds share content and opens system screens for it. Two composers draw a captured bitmap and
 * three logo bitmaps onto a tiled background, then recycle every source bitmap, so callers must
 * not reuse the bitmap they pass in. The string builders assemble share text from weather card and
 * timeline data. shareApp loads a bundled image asynchronously, converts it to a Uri through
 * IOHelper, then hands it to shareTextImage. The remaining methods open a market or web page for
 * another app, check whether a package is installed, and launch it.
 */
package com.calvotro.myweather.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.EventBusMessageDetailData;
import com.calvotro.myweather.models.TimeLineData;
import com.calvotro.myweather.ui.views.MainWeatherCard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ShareHelper {

	/**
	 * Sends plain text through a chooser titled with title; FLAG_ACTIVITY_NEW_TASK lets this start
	 * from a non-activity context such as the application context.
	 */
	public static void shareText(Context context, String subject, String text, String title) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(Intent.createChooser(intent, title));
	}

	public static void shareTextImage(Context context, String subject, String text, String title, Uri imageUri) {

		if (context != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, text);
			intent.putExtra(Intent.EXTRA_STREAM, imageUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(Intent.createChooser(intent, title));

		}

	}

	/**
	 * Pads the image with 55 pixels on each side and puts the logo row below it. For a 600x400
	 * image and a 60-pixel-high logo name, the result is 710x535: top margin, image, margin, logo
	 * row, bottom margin.
	 */
	public static Bitmap getMainShareImage(Context context, Bitmap shareImg) {
		int VERTICAL_MARGIN = 25;
		int HORIZONTAL_MARGIN = 55;

		Bitmap result = null;

		if (shareImg != null) {
			Bitmap bgDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.classic_background_main);
			BitmapDrawable mBackgroundDrawable = new BitmapDrawable(context.getResources(), bgDrawable);
			mBackgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			mBackgroundDrawable.setDither(true);

			Bitmap logIconDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_logo_free);
			Bitmap logNameDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_logo);
			Bitmap appleTextBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_logo_apple);

			// Three vertical margins: above the image, between the image and the logo row, and
			// below the logo row.
			int resultViewHeight = shareImg.getHeight() + logNameDrawable.getHeight() + VERTICAL_MARGIN * 3;
			int resultViewWidth = shareImg.getWidth() + HORIZONTAL_MARGIN * 2;
			mBackgroundDrawable.setBounds(0, 0, resultViewWidth, resultViewHeight);

			result = Bitmap.createBitmap(resultViewWidth, resultViewHeight, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(result);

			mBackgroundDrawable.draw(canvas);
			canvas.drawBitmap(shareImg, HORIZONTAL_MARGIN, VERTICAL_MARGIN, null);

			// The logo name starts one margin below the image, at y = 25 * 2 + 400 = 450 in the
			// example.
			canvas.drawBitmap(logNameDrawable, HORIZONTAL_MARGIN, VERTICAL_MARGIN * 2 + shareImg.getHeight(), null);

			// The icon sits left of the apple text bitmap, 82 pixels (55 * 1.5 truncated) plus
			// that text's width from the right edge. Both are drawn 23 pixels below the top of the
			// logo name.
			canvas.drawBitmap(logIconDrawable, resultViewWidth - (int) (HORIZONTAL_MARGIN * 1.5) - logIconDrawable.getWidth() - appleTextBitmap.getWidth(), VERTICAL_MARGIN * 2
					+ shareImg.getHeight() + 23, null);
			canvas.drawBitmap(appleTextBitmap, resultViewWidth - HORIZONTAL_MARGIN - appleTextBitmap.getWidth(), VERTICAL_MARGIN * 2
					+ shareImg.getHeight() + 23, null);
			canvas.save();
			canvas.restore();

			// Every source bitmap is recycled here, including the caller's shareImg; only result
			// may be used afterwards.
			shareImg.recycle();
			bgDrawable.recycle();
			logIconDrawable.recycle();
			logNameDrawable.recycle();
			appleTextBitmap.recycle();

		}

		return result;
	}

	/**
	 * Timeline variant that keeps the image's own width, putting the logo row on top and the image
	 * full-width below it. A null context or image returns null. For a 720x1000 image and a
	 * 60-pixel logo, the result is 720x1135.
	 */
	public static Bitmap getTimeLineShareImage(Context context, Bitmap shareImg) {
		Bitmap result = null;
		int VERTICAL_MARGIN = 25;
		int HORIZONTAL_MARGIN = 20;
		
		if (context != null && shareImg != null) {
			context = context.getApplicationContext();
			Bitmap bgDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.classic_background_main);
			BitmapDrawable mBackgroundDrawable = new BitmapDrawable(context.getResources(), bgDrawable);
			mBackgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			mBackgroundDrawable.setDither(true);

			Bitmap logIconDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_logo_free);
			Bitmap logNameDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_logo);
			Bitmap appleTextBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_logo_apple);

			int resultViewHeight = shareImg.getHeight() + logNameDrawable.getHeight() + VERTICAL_MARGIN * 3;
			int resultViewWidth = shareImg.getWidth();
			mBackgroundDrawable.setBounds(0, 0, resultViewWidth, resultViewHeight);

			result = Bitmap.createBitmap(resultViewWidth, resultViewHeight, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(result);

			mBackgroundDrawable.draw(canvas);

			canvas.drawBitmap(logNameDrawable, HORIZONTAL_MARGIN, VERTICAL_MARGIN, null);

			// The image starts below the logo row and two margins, e.g. at y = 50 + 60 = 110.
			canvas.drawBitmap(shareImg, 0, VERTICAL_MARGIN * 2 + logNameDrawable.getHeight(), null);

			// Both right-side logos use a fixed y of 48. The apple text ends 20 pixels from the
			// right edge, and the icon ends 40 pixels plus that text's width from the right edge.
			canvas.drawBitmap(logIconDrawable, resultViewWidth - HORIZONTAL_MARGIN * 2 - logIconDrawable.getWidth() - appleTextBitmap.getWidth(),
					48, null);
			canvas.drawBitmap(appleTextBitmap, resultViewWidth - HORIZONTAL_MARGIN - appleTextBitmap.getWidth(), 48, null);
			canvas.save();
			canvas.restore();

			shareImg.recycle();
			bgDrawable.recycle();
			logIconDrawable.recycle();
			logNameDrawable.recycle();
			appleTextBitmap.recycle();

		}

		return result;
	}

	/**
	 * Returns null only for a null wrapper. Otherwise it appends today's forecast, the current
	 * conditions and the AQI, each group separated by " / ". It then adds every table card title,
	 * followed by the share-from text and the share URL.
	 */
	public static String getShareString(Context context, EventBusMessageDetailData.DataWrapper dataWrapper) {

		String result = null;

		if (dataWrapper == null) {
			return result;
		}

		context = context.getApplicationContext();
		StringBuilder builder = new StringBuilder();

		if (dataWrapper.mMainWeatherCardData != null) {

			MainWeatherCard.MainWeatherCardData.WeatherData todayData = dataWrapper.mMainWeatherCardData.getTodayData();

			// When there is no card data or no today data, the text starts with the table titles,
			// and the first of those begins with " / ".
			if (todayData != null) {
				builder.append(todayData.getFutureWeatherText());
				builder.append(" ");
				builder.append(todayData.getFutureTemperatureText());
				builder.append(" / ");
				builder.append(context.getString(R.string.current) + " ");
				builder.append(todayData.getCurrentWeatherText());
				builder.append(" ");
				builder.append(todayData.getCurrentTemperatureText());
				builder.append(" / ");
				builder.append("AQI " + todayData.getTitleAirText());
			}
		}

		List<TimeLineData> timeLineDatas = dataWrapper.mTimeLineDatas;

		if (timeLineDatas != null && timeLineDatas.size() != 0) {
			for (TimeLineData timeLineData : timeLineDatas) {
				// type 1 is the table card
				if (timeLineData.getType() == 1) {
					if (timeLineData.getCardTableDatas() != null) {
						for (int i = 0; i < timeLineData.getCardTableDatas().size(); i++) {
							builder.append(" / ");
							builder.append(timeLineData.getCardTableDatas().get(i).getTitle());
						}
					}
				}

			}
		}
		// Appended directly after the last title with no separator, so any spacing must come from
		// the share_from string itself.
		builder.append(context.getString(R.string.share_from)).append(context.getString(R.string.share_url));

		result = builder.toString();

		return result;
	}

	/**
	 * Produces "<pollutionTitle> @ <current date>" followed by a newline, "--", the app name and
	 * the share URL. The date pattern comes from resources and the current time.
	 */
	public static String getShareShortString(Context context, String pollutionTitle) {
		context = context.getApplicationContext();
		SimpleDateFormat timeFormat = new SimpleDateFormat(context.getString(R.string.date_format_string_date));
		String dateTimeString = timeFormat.format(Calendar.getInstance().getTime());

		return pollutionTitle + " @ " + dateTimeString + "\n--" + context.getString(R.string.app_name) + context.getString(R.string.share_url);
	}

	public static void shareApp(final Context context) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		ImageLoader.getInstance().loadImage("drawable://" + R.drawable.share_app_image, new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE).build(), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The Uri is built from the loaded bitmap so other apps can read it through
				// EXTRA_STREAM.
				Uri uri = IOHelper.getImageUri(context, loadedImage);
				shareTextImage(context, context.getString(R.string.share), context.getString(R.string.share_app), context.getString(R.string.app_name), uri);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

	}

	public static void getRecommendApp(Context context, String appMarketId, String appWebUri) {

		if (appMarketId != null && appMarketId.length() > 1) {
			String appMarketUri = "market://details?id=" + appMarketId;
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(appMarketUri));
				context.startActivity(intent);
			} catch (Exception e) {
				// no market app available, fall back to the web page
				if (appWebUri != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(appWebUri));
					context.startActivity(intent);
				}
			}
		} else if (appWebUri != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(appWebUri));
			context.startActivity(intent);
		}

	}

	/**
	 * channel, when given, goes to the market as the install referrer.
	 */
	public static void getRecommendApp(Context context, String appMarketId, String appWebUri, String channel) {
		// The channel is used only alongside a usable market id. For example, "com.example.app"
		// with channel "a b" becomes "com.example.app&referrer=a%20b" before the market link is
		// built.
		if (channel != null && appMarketId != null && appMarketId.length() > 1) {
			appMarketId = appMarketId + "&referrer=" + Uri.encode(channel);
		}
		getRecommendApp(context, appMarketId, appWebUri);
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package, which is turned into
	 * false, as is a null name.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void launchApp(Context context, String packageName) {
		// The launch intent is null when the package is absent or has no launcher entry, in which
		// case nothing starts.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

}
