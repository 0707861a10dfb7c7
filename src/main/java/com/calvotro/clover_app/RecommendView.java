/*
 * A dismissible banner that promotes one app from a banner alert: it inflates its layout, fills
 * title, subtitle, button text and a logo from the alert, and on confirm or a tap anywhere opens
 * the recommend action before sliding up and out of its parent. tryToShow decides whether to show
 * one, skipping alerts already dismissed or whose app is installed, and requiring the stored open
 * counter to be a multiple of the alert's alert_times and a minimum gap since the last shown
 * alert. The first alert that qualifies is added to the given decor view, and dismissing records
 * its id in a preference so tryToShow passes it over afterwards.
 */
package com.calvotro.clover_app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvotro.myweather.utils.ShareHelper;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.calvotro.clover_app.modles.HonoredModel;
import com.calvotro.clover_app.modles.HonoredModel.BannerAlertEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Calendar;
import java.util.Map;

public class RecommendView  extends FrameLayout{

	ImageView logoView;
	TextView titleView;
	TextView subTitleView;
	Button confirmButton;
	ImageButton closeButton;
	LayoutInflater inflater;
	FrameLayout root;
	View.OnClickListener confirmClickListener;
	BannerAlertEntity bannerAlert;
	/**
	 * Copied from the alert in init; they stay null when the view is built without one.
	 */
	String url,iconUrl,bundleId,alertId;
	ValueAnimator animator;
	String channel;

	public View.OnClickListener getOnConfirmClickListener() {
		return confirmClickListener;
	}

	public void setOnConfirmClickListener(View.OnClickListener onClickListener) {
		this.confirmClickListener = onClickListener;
	}

	public RecommendView(Context context) {
		super(context);
		init();
	}

	public RecommendView(Context context, String channel) {
		super(context);
		this.channel=channel;
		init();
	}

	public RecommendView(Context context, BannerAlertEntity bannerAlertEntity) {
		this(context,bannerAlertEntity,null);
	}
	/**
	 * bannerAlert and channel are set before init because init reads bannerAlert to fill the texts
	 * and logo.
	 */
	public RecommendView(Context context,BannerAlertEntity bannerAlertEntity,String channel) {
		super(context);
		this.bannerAlert=bannerAlertEntity;
		this.channel=channel;
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(getContext());
		// Inflated without a parent and added as this view's child at the end of init.
		root = (FrameLayout) inflater.inflate(R.layout.cs_view_recommend, null);
		titleView = (TextView) root.findViewById(R.id.text_title);
		subTitleView = (TextView) root.findViewById(R.id.text_sub_title);
		confirmButton = (Button) root.findViewById(R.id.button_confirm);
		closeButton = (ImageButton)root.findViewById(R.id.button_close);
		logoView = (ImageView) root.findViewById(R.id.image_logo);
		if (bannerAlert!=null){
			titleView.setText(bannerAlert.getName());
			subTitleView.setText(bannerAlert.getDesc());
			confirmButton.setText(bannerAlert.getAlert_confirm());
			url=bannerAlert.getUrl();
			iconUrl =bannerAlert.getIcon_3x();
			bundleId=bannerAlert.getBundle_id();
			alertId=bannerAlert.getAlert_id();
			if (iconUrl != null) {
				final ImageLoader loader = ImageLoader.getInstance();
				// The logo is loaded as a bitmap without binding to a view; on failure it keeps
				// whatever the layout shows.
				loader.loadImage(iconUrl, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						logoView.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}
		}

		// The fraction runs 0 to 1 over 500 ms and moves the view up by that fraction of its
		// height, e.g. 0.5 on a 200 px view gives -100 px; when it ends the view removes itself
		// from its parent.
		animator = ValueAnimator.ofFloat(0,1);
		animator.setDuration(500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				setTranslationY(-value*getHeight());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				((ViewGroup) getParent()).removeView(RecommendView.this);
			}
		});
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareHelper.getRecommendApp(getContext(),bundleId,url,channel);
				dismiss();
			}
		});
		// Taps on the banner outside the buttons act like confirm.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareHelper.getRecommendApp(getContext(),bundleId,url,channel);
				dismiss();
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		addView(root);
	}

	/**
	 * Starts the slide-out and stores true under the alert id; tryToShow treats any stored key as
	 * dismissed, whatever its value.
	 */
	private void dismiss() {
		if (animator!=null){
			animator.start();
		}
		SharedPreferences sharedPreferencesAlert=SharedPreferenceHelper.getAlertIdPreference(getContext());
		sharedPreferencesAlert.edit().putBoolean(alertId,true).apply();
	}

	public static void tryToShow(HonoredModel honoredModel, ViewGroup decorView,String channel){
		// Needs a decor view and a non-empty alert list whose first entry is non-null.
		if (decorView!=null&&honoredModel!=null&&honoredModel.getBanner_alert()!=null&&honoredModel.getBanner_alert().size()>0&&honoredModel.getBanner_alert().get(0)!=null){
			SharedPreferences sharedPreferencesAlert=SharedPreferenceHelper.getAlertIdPreference(decorView.getContext());
			Map<String, ?> infoMap=sharedPreferencesAlert.getAll();
			// Open counter: each call that shows nothing stores it plus one, while a call that
			// shows a banner returns before saving.
			int openTime=SharedPreferenceHelper.getOpenTime(decorView.getContext());
			//loop alert array
			for (BannerAlertEntity bannerAlertEntity:honoredModel.getBanner_alert()){
				boolean isDenyed=false;
				// A match against any stored preference key marks the alert as dismissed.
				for (String key:infoMap.keySet()){
					if (key.equals(bannerAlertEntity.getAlert_id())){
						isDenyed=true;
						break;
					}
				}
				if (!isDenyed){
					int alertTimes=bannerAlertEntity.getAlert_times();
					boolean installed=ShareHelper.isAppInstalled(decorView.getContext(), bannerAlertEntity.getBundle_id());
					if (!installed){
						// An alert_times of 0 is never due.
						if (alertTimes!=0&&openTime%alertTimes==0){
							// Reset even if the time gap below is not met; later alerts in this
							// loop then see 0 and count as due, and the stored count becomes 1.
							openTime=0;
							long lastAlertTime=SharedPreferenceHelper.getLastAlertTime(decorView.getContext())	;
							long currentTime= Calendar.getInstance().getTimeInMillis();
							// alert_delay is in seconds, so 1 s or less, including 0, falls to the
							// default below.
							long alertDelay=bannerAlertEntity.getAlert_delay()*1000L;
							if (alertDelay<=1000){//default time interval to 60s
								alertDelay=60*1000;
							}
							if (currentTime-lastAlertTime>=alertDelay){//time interval.
								SharedPreferenceHelper.setLastAlertTime(decorView.getContext(),currentTime);
								RecommendView view=new RecommendView(decorView.getContext(),bannerAlertEntity,channel);
								FrameLayout.LayoutParams layout=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								Rect rectangle= new Rect();
								decorView.getWindowVisibleDisplayFrame(rectangle);
								// The visible frame top stands in for the status bar height, with
								// 70 px when it reads 0, so the banner content starts below the
								// bar.
								int statusBarHeight= rectangle.top>0?rectangle.top:70;
								view.setPadding(0, statusBarHeight, 0, 0);
								view.setLayoutParams(layout);
								// At most one banner per call: returning here skips the remaining
								// alerts and the counter update.
								decorView.addView(view);
								return;
							}
						}
					}
				}
			}
			Context context=decorView.getContext();
			openTime++;
			SharedPreferenceHelper.setOpenTime(context,openTime);
		}

	}
}
