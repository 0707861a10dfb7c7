/*
 * Shows weather as one large card or as two stacked small cards, today above tomorrow, with the
 * top card switching between a forecast side and a current-conditions side. initView() or
 * setIsDoubleCard() builds the view tree and the switcher factories, then setData() binds today's
 * data and, for two cards, tomorrow's; changeMode() redraws the top card whenever showFuture
 * flips. The flip comes from a repeating ValueAnimator used only as a timer, from a tap on the top
 * card, or is pinned by the overview format preference, where 0 alternates, 1 pins the forecast
 * and 2 pins current conditions. Weather codes and style types cached per side let a rebind skip
 * reloading an image that is already shown. Views must exist before setData(), changeMode() or
 * refreshStyle() run, so one of the build methods has to be called first.
 */
package com.calvotro.myweather.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import android.widget.ViewSwitcher.ViewFactory;

import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.models.WeatherInfo;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.calvotro.myweather.utils.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

public class MainWeatherCard extends LinearLayout {

	
	/**
	 * Switcher factories are rebuilt on every buildLayout() so new children pick up the current
	 * smallMode, language and text styles.
	 */
	ViewFactory temperatureFactory;	// 温度
	ViewFactory weatherFactory;	// 天气概述
	ViewFactory imageFactory;	// 天气图片

	/**
	 * Child 0 holds the forecast image and child 1 the current-conditions image, so each side
	 * loads once and flipping only changes the displayed child.
	 */
	ImageSwitcher weatherImageSwitcher;
	/**
	 * Runs from 0 to 10 only as a timer; its values are never read, and each repeat flips the top
	 * card.
	 */
	ValueAnimator animator;

	
	/**
	 * Built once and shared by every displayImage call, with memory and disk caching on.
	 */
	DisplayImageOptions imageOptions;

	TextSwitcher dateSwitcher;
	TextSwitcher temperatureSwitcher;

	// 主标题 天气概述
	TextSwitcher weatherSwitcher;

	TextView subTitleTop;
	TextView subTitleBottom;

	BadgeView airBadge;
	BadgeView todayBadge;

	/**
	 * Kept from the last bind so changeMode() can load images from a timer or a tap without being
	 * given the URIs again.
	 */
	String currentImageUri;
	String futureImageUri;

	/**
	 * Share of the measured height given to the top card, or to the image in single-card mode;
	 * tomorrow gets the rest, so 1000px splits into 550 and 450.
	 */
	private double heightRatio = 0.55;
	// 动画
	WeatherAnimView animView;

	StyleController styleController;

	/**
	 * -1 marks nothing loaded; while a side's code and style both match the incoming data,
	 * bindWeatherData() skips reloading that side's image and animation.
	 */
	int cachedCurrentCode = -1;
	int cachedFutureCode = -1;

	int cachedCurrentStyle = -1;
	int cachedFutureStyle = -1;

	/**
	 * Null after clearView(); setData() then skips tomorrow's card.
	 */
	View todayView;
	View tomorrowView;

	/**
	 * True shows the forecast side and false the current side; starting true means the first bind
	 * shows the forecast.
	 */
	boolean showFuture = true;

	/**
	 * Static, so the sizes chosen by the last instance to run buildLayout() apply to every
	 * instance's factories.
	 */
	static int titleTextSize;
	static int temperatureTextSize;
	static int captionTextSize;

	// 底部等小字
	TextView tomorrowSubTitleTop;
	TextView tomorrowSubTitleBottom;

	// 标签
	BadgeView tomorrowAirBadge;
	BadgeView tomorrowLabelBadge;

	WeatherAnimView tomorrowAnimView;

	ImageSwitcher tomorrowImageSwitcher;
	TextSwitcher tomorrowDateSwitcher;
	TextSwitcher tomorrowTemperatureSwitcher;
	TextSwitcher tomorrowWeatherSwitcher;

	/**
	 * Tomorrow's image is loaded only into child 0 of its switcher and is never flipped.
	 */
	String tomorrowImageUri;

	LinearLayout subContainer;
	RelativeLayout relativeWeatherContainer;
	LinearLayout linearWeatherContainer;
	LinearLayout tomorrowWeatherContainer;
	LinearLayout tomorrowSubContainer;

	// 是否显示两张卡片
	boolean doubleCard = false;
	/**
	 * Small mode lowers the text sizes and takes a further fixed amount off after the style is
	 * applied.
	 */
	boolean smallMode = false;
	ViewFactory dateFactory;

	// 分割线
	ImageView dividerImage;

	/**
	 * Last data given to setData(); the timer and refreshStyle() read it again.
	 */
	MainWeatherCardData cardData;
	private Context context;

	/**
	 * Set by removeImage() and cleared by resetImage(), so animations restart only after they were
	 * removed.
	 */
	boolean imageRemoved = false;
	
	public MainWeatherCard(Context context) {
		super(context);
		this.context = context;
	}

	public MainWeatherCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MainWeatherCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Forces the next bind to reload both sides' images and animation types, because no real code
	 * is compared against -1.
	 */
	public void resetImageCode() {
		this.cachedCurrentCode = -1;
		this.cachedFutureCode = -1;
	}

	public WeatherInfo.FutureEntity getEntity() {
		return entity;
	}

	public void setEntity(WeatherInfo.FutureEntity entity) {
		this.entity = entity;
	}

	private WeatherInfo.FutureEntity entity;

	
	public boolean isDoubleCard() {
		return doubleCard;
	}

	/**
	 * Rebuilds the whole tree for the new mode and rebinds the last data. The weather and image
	 * switchers are emptied before their factories are set again because a ViewSwitcher throws
	 * once it would hold more than two children.
	 */
	public void setIsDoubleCard(boolean isDoubleCard) {
		doubleCard = isDoubleCard;
		buildLayout();
		weatherSwitcher.removeAllViews();
		weatherSwitcher.setFactory(weatherFactory);
		
		weatherImageSwitcher.removeAllViews();
		weatherImageSwitcher.setFactory(imageFactory);
		resetImageCode();
		setData(cardData);
		// Posted so it runs after layout, when getWidth() and the card heights are no longer zero.
		animView.post(new Runnable() {
			public void run() {
				if (animView != null) {
					// Single card with width 1080 and todayView 1000 high gives (540, 275, 495);
					// double card with width 1080 and todayView 600 high gives (270, 300, 480).
					if (doubleCard)
						animView.setImageSize((int) (getWidth() * 0.25),
								(int) (todayView.getHeight() * 0.5),
								(int) (todayView.getHeight() * 0.8));
					else
						animView.setImageSize((int) (getWidth() * 0.5),
								(int) (todayView.getHeight() * heightRatio / 2),
								(int) (todayView.getHeight() * heightRatio * 0.9));
				}
				if (tomorrowAnimView != null && doubleCard) {
					tomorrowAnimView.setImageSize((int) (getWidth() * 0.25),
							(int) (tomorrowAnimView.getHeight() * 0.5),
							(int) (tomorrowAnimView.getHeight() * 0.8));
				}
				// Animations start unpaused once sized, for both cards.
				setAnimPaused(false);
			}
		});

	}

	public boolean isAnimPaused() {
		return animView.isAnimPaused();
	}

	public boolean isImageRemoved() {
		return imageRemoved;
	}

	/**
	 * Applies the same pause state to both animation views and returns this for chaining.
	 */
	public MainWeatherCard setAnimPaused(boolean animPaused) {
		if (animView != null)
			animView.setAnimPaused(animPaused);
		
		if (tomorrowAnimView != null)
			tomorrowAnimView.setAnimPaused(animPaused);
		return this;
	}

	/**
	 * Entry point that stores the mode flags before buildLayout() reads them; call it before
	 * setData().
	 */
	public void initView(boolean isDoubleCard, boolean isSmallMode) {
		doubleCard = isDoubleCard;
		smallMode = isSmallMode;

		buildLayout();

		animView.post(new Runnable() {
			public void run() {
				if (animView != null) {
					if (doubleCard)
						animView.setImageSize((int) (getWidth() * 0.25),
								(int) (todayView.getHeight() * 0.5),
								(int) (todayView.getHeight() * 0.8));
					else
						animView.setImageSize((int) (getWidth() * 0.5),
								(int) (todayView.getHeight() * heightRatio / 2),
								(int) (todayView.getHeight() * heightRatio * 0.9));
				}
				if (tomorrowAnimView != null && doubleCard) {
					tomorrowAnimView.setImageSize((int) (getWidth() * 0.25),
							(int) (tomorrowAnimView.getHeight() * 0.5),
							(int) (tomorrowAnimView.getHeight() * 0.8));
				}
				setAnimPaused(false);
			}
		});
	}

	/**
	 * Builds the views for the current mode. The StyleController is fetched before inflateLayout()
	 * because that method styles tomorrow's subtitles, and inflation comes before the factories
	 * because it assigns the switcher fields they are set on.
	 */
	private void buildLayout() {

		// With small mode, single-card temperature text starts from the style size and then loses
		// 3sp, the other title lines lose 4sp.
		if (smallMode) {
			titleTextSize = 22;
			temperatureTextSize = 30;
			captionTextSize = 12;
		} else {
			titleTextSize = 28;
			temperatureTextSize = 34;
			captionTextSize = 12;
		}

		setOrientation(VERTICAL);
		if (styleController == null)
			styleController = StyleController.getInstance(context);

		if (imageOptions == null)
			imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).build();

		// Format 0 alternates on the timer, 1 pins the forecast side and 2 pins the current side.
		int format = SharedPreferenceHelper.getOverviewFormat(context);
		// The timer is created only when none exists; with the 5000ms start delay and 5000ms cycle
		// the first flip happens about 10 seconds after start, then every 5 seconds.
		if (animator == null && format == 0) {
			animator = ValueAnimator.ofFloat(0, 10);
			animator.setDuration(5000);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setRepeatMode(ValueAnimator.RESTART);
			animator.setInterpolator(new LinearInterpolator());
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationRepeat(Animator animation) {
					super.onAnimationRepeat(animation);
					if (cardData != null) {
						ImageLoader imageLoader = ImageLoader.getInstance();
						// Both branches call changeMode() the same way, so the net effect is
						// flipping showFuture and redrawing.
						if (showFuture) {
							showFuture = false;
							changeMode(cardData.getTodayData(), imageLoader,
									cardData.night);
						} else {
							showFuture = true;
							changeMode(cardData.getTodayData(), imageLoader,
									cardData.night);
						}
					}
				}
			});
			animator.setStartDelay(5000);
			animator.start();
		}
		
		// A pinned format ends any running timer and fixes showFuture before the first bind, so
		// bindWeatherData() shows the pinned side.
		if (format == 2) {
			showFuture = false;
			if (animator != null)
				animator.end();
		} else if (format == 1) {
			showFuture = true;
			if (animator != null)
				animator.end();
		}

		inflateLayout();

		// Each ImageView fills the switcher, whose height onMeasure() sets.
		imageFactory = new ViewFactory() {
			public View makeView() {
				ImageView iView = new ImageView(context);
				iView.setLayoutParams(new ImageSwitcher.LayoutParams(
						ImageSwitcher.LayoutParams.MATCH_PARENT,
						ImageSwitcher.LayoutParams.MATCH_PARENT));
				return iView;
			}
		};
		weatherImageSwitcher.setFactory(imageFactory);
		
		// Two cards share one set of factories, so today's and tomorrow's text views get identical
		// styles and sizes.
		if (doubleCard) {
			temperatureFactory = new ViewFactory() {
				public View makeView() {
					TextView textView = new TextView(context);
					textView.setTextSize(titleTextSize);
					styleController.setTextStyle(textView, 1);
					// The reduction is taken in pixels after setTextStyle(), so it comes off
					// whatever size the style set; at a scale of 2, a 22sp title becomes 44px
					// minus 8px, or 36px.
					if (smallMode)
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								textView.getTextSize() - ViewHelper.sp2px(4));
					return textView;
				}
			};
			
			weatherFactory = new ViewFactory() {
				@Override
				public View makeView() {
					TextView textView;
					// For languages other than Chinese the weather text uses ScalableTextView,
					// with 4dp right padding in the two-card layout.
					if (!FormateHelper.isLanguageZh(getContext())) {
						textView = new ScalableTextView(context);
						textView.setPadding(0, 0, ViewHelper.dp2px(4), 0);
					} else
						textView = new TextView(context);
					textView.setTextSize(temperatureTextSize);
					textView.setLayoutParams(new ViewSwitcher.LayoutParams(
							ViewSwitcher.LayoutParams.WRAP_CONTENT,
							ViewSwitcher.LayoutParams.WRAP_CONTENT));
					styleController.setTextStyle(textView, 2);
					if (smallMode)
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								textView.getTextSize() - ViewHelper.sp2px(4));
					return textView;
				}
			};

			dateFactory = new ViewFactory() {
				@Override
				public View makeView() {
					TextView textView = new TextView(context);
					textView.setTextSize(captionTextSize);
					styleController.setTextStyle(textView, 4);
					return textView;
				}
			};
			
			tomorrowTemperatureSwitcher.setFactory(temperatureFactory);
			tomorrowWeatherSwitcher.setFactory(weatherFactory);
			tomorrowDateSwitcher.setFactory(dateFactory);
			tomorrowImageSwitcher.setFactory(imageFactory);
		} else {
			// Single-card temperature sets no explicit size; it comes only from style 47.
			temperatureFactory = new ViewFactory() {
				public View makeView() {
					TextView textView = new TextView(context);
					textView.setGravity(Gravity.CENTER_HORIZONTAL);
					styleController.setTextStyle(textView, 47);
					if (smallMode)
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								textView.getTextSize() - ViewHelper.sp2px(3));
					return textView;
				}
			};
			
			weatherFactory = new ViewFactory() {
				@Override
				public View makeView() {
					TextView textView;
					if (!FormateHelper.isLanguageZh(getContext())) {
						textView = new ScalableTextView(context);
					} else
						textView = new TextView(context);
					textView.setGravity(Gravity.CENTER_HORIZONTAL);
					textView.setLayoutParams(new FrameLayout.LayoutParams(
							ViewSwitcher.LayoutParams.WRAP_CONTENT,
							ViewSwitcher.LayoutParams.WRAP_CONTENT,
							Gravity.CENTER));
					styleController.setTextStyle(textView, 48);
					if (smallMode)
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								textView.getTextSize() - ViewHelper.sp2px(4));
					return textView;
				}
			};

			// Dates use captionTextSize in both modes, centred only in the single card.
			dateFactory = new ViewFactory() {
				@Override
				public View makeView() {
					TextView textView = new TextView(context);
					textView.setTextSize(captionTextSize);
					textView.setGravity(Gravity.CENTER_HORIZONTAL);
					styleController.setTextStyle(textView, 4);
					return textView;
				}
			};
		}

		// Subtitles are plain TextViews, not switchers, so they are styled here directly.
		styleController.setTextStyle(subTitleTop, 3);
		styleController
				.setTextStyle(subTitleBottom, 3);

		// Today's switchers get their factories last, each filling its switcher with two children.
		temperatureSwitcher.setFactory(temperatureFactory);
		weatherSwitcher.setFactory(weatherFactory);
		dateSwitcher.setFactory(dateFactory);
		styleController.setMainWeatherCardStyle(this);

	}

	private void setAnim(ViewGroup todayView) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Reapplies styles to existing views after a style change without rebuilding them. Each
	 * switcher's two children are restyled with the same style ids their factory used, so the ids
	 * here must match buildLayout(); it needs the views built first.
	 */
	public void refreshStyle() {
		styleController = StyleController.getInstance(context);

		if (doubleCard) {
			styleController.setTextStyle(tomorrowSubTitleTop, 3);
			styleController.setTextStyle(tomorrowSubTitleBottom, 3);

			styleController.setTextStyle(
					(TextView) tomorrowTemperatureSwitcher.getChildAt(0), 1);
			styleController.setTextStyle(
					(TextView) tomorrowTemperatureSwitcher.getChildAt(1), 1);

			styleController.setTextStyle(
					(TextView) tomorrowWeatherSwitcher.getChildAt(0), 2);
			styleController.setTextStyle(
					(TextView) tomorrowWeatherSwitcher.getChildAt(1), 2);

			styleController.setTextStyle(
					(TextView) tomorrowDateSwitcher.getChildAt(0), 4);
			styleController.setTextStyle(
					(TextView) tomorrowDateSwitcher.getChildAt(1), 4);

			styleController.setTextStyle((TextView) temperatureSwitcher
					.getChildAt(0), 1);
			styleController.setTextStyle((TextView) temperatureSwitcher
					.getChildAt(1), 1);

			styleController.setTextStyle(
					(TextView) weatherSwitcher.getChildAt(0), 2);
			styleController.setTextStyle(
					(TextView) weatherSwitcher.getChildAt(1), 2);

			styleController.setTextStyle(
					(TextView) dateSwitcher.getChildAt(0), 4);
			styleController.setTextStyle(
					(TextView) dateSwitcher.getChildAt(1), 4);

			// Air badges are restyled from the stored air level, since the colour depends on both
			// style and level.
			if (cardData != null && cardData.getTomorrowData().isHasAqi()) {
				styleController.setAirBadgeViewStyle(tomorrowAirBadge,
						cardData.getTomorrowData().getAirLevel());
			}
		} else {
			styleController
					.setTextStyle(
							(TextView) temperatureSwitcher.getChildAt(0), 47);
			styleController
					.setTextStyle(
							(TextView) temperatureSwitcher.getChildAt(1), 47);

			styleController.setTextStyle((TextView) weatherSwitcher
					.getChildAt(0), 48);
			styleController.setTextStyle((TextView) weatherSwitcher
					.getChildAt(1), 48);

			styleController.setTextStyle((TextView) dateSwitcher
					.getChildAt(0), 4);
			styleController.setTextStyle((TextView) dateSwitcher
					.getChildAt(1), 4);
		}
		styleController.setTextStyle(subTitleTop, 3);
		styleController
				.setTextStyle(subTitleBottom, 3);

		styleController.setMainWeatherCardStyle(this);
		if (cardData != null && cardData.getTodayData().isHasAqi()) {
			styleController.setAirBadgeViewStyle(airBadge,
					cardData.getTodayData().getAirLevel());
		}
	}

	/**
	 * Same formats as in buildLayout(). Unlike that method, this one also refreshes the view at
	 * once. That reads cardData without a null check, so it expects setData() to have run; the
	 * timer waits for data.
	 */
	public void changeOverviewFormatType(int type) {
		// Captured by the timer's listener, so it must stay effectively final.
		ImageLoader imageLoader = ImageLoader.getInstance();
		
		if (animator == null && type == 0) {
			animator = ValueAnimator.ofFloat(0, 10);
			animator.setDuration(5000);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setRepeatMode(ValueAnimator.RESTART);
			animator.setInterpolator(new LinearInterpolator());
			// Flips first, then redraws, the same net effect as the listener set up in
			// buildLayout().
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationRepeat(Animator animation) {
					super.onAnimationRepeat(animation);
					showFuture = !showFuture;
					if (cardData != null)
						changeMode(cardData.getTodayData(), imageLoader, cardData.night);
				}
			});
			animator.setStartDelay(5000);
			animator.start();
		} else if (type == 0 && !animator.isStarted()) {
			// a pinned format ended the timer: alternate again
			animator.start();
		}
		
		// Pinned formats redraw at once instead of waiting for the next bind.
		if (type == 2) {
			if (animator != null)
				animator.end();
			showFuture = false;
			changeMode(cardData.getTodayData(), imageLoader, cardData.night);
		} else if (type == 1) {
			if (animator != null)
				animator.end();
			showFuture = true;
			changeMode(cardData.getTodayData(), imageLoader, cardData.night);
		}
	}

	/**
	 * A null argument is ignored and keeps the previous data.
	 */
	public void setData(MainWeatherCardData data) {
		if (data != null) {
			// day turned to night or back: the images and animations are loaded again
			if (cardData != null && cardData.night != data.night)
				resetImageCode();
			this.cardData = data;
			// Today's data always goes to the top card; tomorrow's is bound only when the second
			// card exists.
			bindWeatherData(data.getTodayData(), data.night);
			if (doubleCard && tomorrowView != null)
				setTomorrowCardData(data.getTomorrowData());

			// Tomorrow's animation takes its style type from saved preferences, while today's
			// takes it from StyleController in bindWeatherData().
			if (tomorrowAnimView != null)
				tomorrowAnimView.setStyleType(SharedPreferenceHelper
						.getStyleType(getContext()));
		}
	}

	/**
	 * Always reloads images and animation types, even when codes and style are unchanged.
	 */
	public void setDataForce(MainWeatherCardData data) {
		resetImageCode();
		setData(data);
		
	}

	/**
	 * Fills the top card from one WeatherData for the side showFuture selects. Image, animation
	 * type and the cache fields for that side change only when the code or style type differs from
	 * the cached pair; the texts, air badge, subtitles and click listener are set on every call.
	 */
	private void bindWeatherData(final MainWeatherCardData.WeatherData data, final boolean isNight) {
		// 目前天气图片
		ImageLoader imageLoader = ImageLoader.getInstance();

		// Both URIs are stored even though only one side loads now, so a later flip can load the
		// other.
		currentImageUri = data.getCurrentWeatherImageUri();
		futureImageUri = data.getFutureWeatherImageUri();

		if (showFuture) {
			// Only the cached code is compared against the data; the cached style is compared
			// against the global style type.
			if (!(cachedFutureCode == data.getFutureWeatherCode() && cachedFutureStyle == StyleController
					.getTYPE())) {
				cachedFutureCode = data.getFutureWeatherCode();
				imageLoader.displayImage(futureImageUri,
						(ImageView) weatherImageSwitcher.getChildAt(0),
						imageOptions);
				weatherImageSwitcher.setDisplayedChild(0);
				animView.setAnimType(FormateHelper
						.getWeatherAnimType(data.getFutureWeatherCode(),
								isNight));
				animView.setStyleType(StyleController.getTYPE());
				cachedFutureStyle = StyleController.getTYPE();
			}
			// The weather switcher is emptied and given new children on each bind, while the
			// temperature and date switchers keep theirs.
			temperatureSwitcher.setText(data.getFutureTemperatureText());
			weatherSwitcher.removeAllViews();
			weatherSwitcher.setFactory(weatherFactory);
			weatherSwitcher.setText(data.getFutureWeatherText());

			// The two-card layout puts the label in a badge and shows the date, while the single
			// card joins the label and week text as "label · week".
			if (doubleCard) {
				todayBadge.setText(getContext().getString(R.string.today));
				todayBadge.setVisibility(View.VISIBLE);

				dateSwitcher.setText(data.getCurrentDateText());
			} else {
				dateSwitcher.setText(getContext().getString(R.string.today)
						+ " · " + data.getCurrentWeekText());
			}
		} else {
			// Mirror of the forecast branch, using child 1 of the image switcher and the current
			// code, time and temperature.
			if (!(cachedCurrentCode == data.getCurrentWeatherCode() && cachedCurrentStyle == StyleController
					.getTYPE())) {
				cachedCurrentCode = data.getCurrentWeatherCode();
				imageLoader.displayImage(currentImageUri,
						(ImageView) weatherImageSwitcher.getChildAt(1),
						imageOptions);
				weatherImageSwitcher.setDisplayedChild(1);
				animView.setAnimType(FormateHelper.getWeatherAnimType(
						data.getCurrentWeatherCode(), isNight));
				animView.setStyleType(StyleController.getTYPE());
				cachedCurrentStyle = StyleController.getTYPE();
			}

			temperatureSwitcher.setText(data.getCurrentTemperatureText());
			weatherSwitcher.removeAllViews();
			weatherSwitcher.setFactory(weatherFactory);
			weatherSwitcher.setText(data.getCurrentWeatherText());

			if (doubleCard) {
				todayBadge.setText(getContext().getString(R.string.current));
				todayBadge.setVisibility(View.VISIBLE);

				dateSwitcher.setText(data.getCurrentTimeText());
			} else {
				dateSwitcher.setText(getContext().getString(R.string.current)
						+ " · " + data.getCurrentTimeText());
			}
		}

		// The badge is hidden, not left empty, when there is no air quality data.
		if (data.isHasAqi()) {
			airBadge.setVisibility(VISIBLE);
			airBadge.setText(data.getTitleAirText());
			styleController.setAirBadgeViewStyle(airBadge, data.getAirLevel());
		} else
			airBadge.setVisibility(GONE);
		
		// as in changeMode, the subtitles show only on the future side
		if (showFuture && data.getSubTitleTopText() != null) {
			// Subtitle texts are read from the same data on each bind, so changeMode() can show
			// them again after flipping back.
			subTitleTop.setVisibility(View.VISIBLE);
			subTitleTop.setText(data.getSubTitleTopText());
		} else
			subTitleTop.setVisibility(View.GONE);

		if (showFuture && data.getSubTitleBottomText() != null) {
			subTitleBottom.setVisibility(VISIBLE);
			subTitleBottom.setText(data.getSubTitleBottomText());
		} else
			subTitleBottom.setVisibility(GONE);

		// 点击切换显示模式
		if (data.getCurrentTimeText() != null)
			todayView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A tap ends the timer, so the card stays on whichever side the user picks
					// until format 0 is applied again. The listener captures this bind's data and
					// night flag, and is set only when a current time text exists.
					if (animator != null)
						animator.end();
					showFuture = !showFuture;
					changeMode(data, imageLoader, isNight);
				}
			});
	}

	/**
	 * Redraws the top card for the current value of showFuture; callers flip the flag first.
	 * Images use the URIs stored by the last bindWeatherData(), and the cache fields are read but
	 * not updated here.
	 */
	public void changeMode(MainWeatherCardData.WeatherData data, ImageLoader imageLoader, boolean isNight) {
		if (showFuture) {
			weatherSwitcher.invalidate();
			weatherSwitcher.setText(data.getFutureWeatherText());
			temperatureSwitcher.setText(data.getFutureTemperatureText());

			if (doubleCard) {
				todayBadge.setText(getContext().getString(R.string.today));
				todayBadge.setVisibility(View.VISIBLE);

				dateSwitcher.setText(data.getCurrentDateText());
			} else {
				dateSwitcher.setText(getContext().getString(R.string.today)
						+ " · " + data.getCurrentWeekText());
			}

			if (data.getSubTitleTopText() != null) {
				subTitleTop.setVisibility(View.VISIBLE);
				subTitleTop.setText(data.getSubTitleTopText());
			} else
				subTitleTop.setVisibility(View.GONE);
			
			if (data.getSubTitleBottomText() != null) {
				subTitleBottom.setVisibility(VISIBLE);
				subTitleBottom.setText(data.getSubTitleBottomText());
			} else
				subTitleBottom.setVisibility(View.GONE);

			// Reloads when the slot is still empty, as when the other side was bound first, or
			// when the cached style or code differs.
			if (((ImageView) weatherImageSwitcher.getChildAt(0)).getDrawable() == null 
					|| !(cachedFutureStyle == StyleController.getTYPE() && cachedFutureCode == data
							.getFutureWeatherCode()))
				imageLoader.displayImage(futureImageUri,
						(ImageView) weatherImageSwitcher.getChildAt(0),
						imageOptions);
			weatherImageSwitcher.setDisplayedChild(0);
			animView.setAnimType(FormateHelper.getWeatherAnimType(
					data.getFutureWeatherCode(), isNight));
		} else {
			// The current side never shows subtitles; they are hidden a few lines down.
			temperatureSwitcher.setText(data.getCurrentTemperatureText());
			weatherSwitcher.invalidate();
			weatherSwitcher.setText(data.getCurrentWeatherText());

			if (doubleCard) {
				todayBadge.setText(getContext().getString(R.string.current));
				todayBadge.setVisibility(View.VISIBLE);

				dateSwitcher.setText(data.getCurrentTimeText());
			} else {
				dateSwitcher.setText(getContext()
						.getString(R.string.current)
						+ " · "
						+ data.getCurrentTimeText());
			}

			if (((ImageView) weatherImageSwitcher.getChildAt(1)).getDrawable() == null
					|| !(cachedCurrentStyle == StyleController.getTYPE() && cachedCurrentCode == data
							.getCurrentWeatherCode()))
				imageLoader.displayImage(currentImageUri,
						(ImageView) weatherImageSwitcher.getChildAt(1),
						imageOptions);
			weatherImageSwitcher.setDisplayedChild(1);
			subTitleTop.setVisibility(View.GONE);
			subTitleBottom.setVisibility(View.GONE);

			animView.setAnimType(FormateHelper.getWeatherAnimType(
					data.getCurrentWeatherCode(), isNight));
		}
	}

	/**
	 * Tomorrow's card reads the forecast week, forecast temperature, current weather text, current
	 * image URI and forecast code of its WeatherData. Its animation type always uses day, whatever
	 * the night flag.
	 */
	private void setTomorrowCardData(MainWeatherCardData.WeatherData data) {
		tomorrowDateSwitcher.setText(data.getFutureWeekText());

		tomorrowTemperatureSwitcher.setText(data.getFutureTemperatureText());
		tomorrowWeatherSwitcher.removeAllViews();
		tomorrowWeatherSwitcher.setFactory(weatherFactory);
		tomorrowWeatherSwitcher.setText(data.getCurrentWeatherText());

		ImageLoader imageLoader = ImageLoader.getInstance();

		tomorrowImageUri = data.getCurrentWeatherImageUri();

		// The image switcher is never flipped, so child 0, shown by default, is the only slot
		// used.
		imageLoader.displayImage(tomorrowImageUri,
				(ImageView) tomorrowImageSwitcher.getChildAt(0), imageOptions);
		
		if (data.isHasAqi()) {
			tomorrowAirBadge.setVisibility(VISIBLE);
			tomorrowAirBadge.setText(data.getTitleAirText());
			styleController.setAirBadgeViewStyle(tomorrowAirBadge, data.getAirLevel());
		} else
			tomorrowAirBadge.setVisibility(GONE);
		
		tomorrowLabelBadge.setText(getContext()
				.getString(R.string.tomorrow));
		tomorrowLabelBadge.setVisibility(VISIBLE);
		
		if (data.getSubTitleTopText() != null) {
			tomorrowSubTitleTop.setVisibility(View.VISIBLE);
			tomorrowSubTitleTop.setText(data.getSubTitleTopText());
		} else
			tomorrowSubTitleTop.setVisibility(View.GONE);

		if (data.getSubTitleBottomText() != null) {
			tomorrowSubTitleBottom.setVisibility(VISIBLE);
			tomorrowSubTitleBottom.setText(data.getSubTitleBottomText());
		} else
			tomorrowSubTitleBottom.setVisibility(View.GONE);

		tomorrowAnimView.setAnimType(FormateHelper
				.getWeatherAnimType(data.getFutureWeatherCode(), false));
	}

	/**
	 * Data for one refresh: the night flag for today's animations, today's WeatherData and
	 * tomorrow's. Some setters return this for chaining and others return nothing.
	 */
	public static class MainWeatherCardData {

		public boolean isNight() {
			return night;
		}

		public MainWeatherCardData setIsNight(boolean isNight) {
			this.night = isNight;
			return this;
		}

		boolean night;

		/**
		 * Today's data must not be null when setData() runs; tomorrow's is read only in two-card
		 * mode and by refreshStyle().
		 */
		WeatherData todayData;
		WeatherData tomorrowData;

		public WeatherData getTodayData() {
			return todayData;
		}

		public void setTodayData(WeatherData todayData) {
			this.todayData = todayData;
		}

		public WeatherData getTomorrowData() {
			return tomorrowData;
		}

		public void setTomorrowData(WeatherData tomorrowData) {
			this.tomorrowData = tomorrowData;
		}

		/**
		 * In today's data, the future fields feed the forecast side and the current fields the
		 * current side. Weather codes pick animation types through FormateHelper and cache image
		 * loads.
		 */
		public static class WeatherData {

			boolean hasAqi;

			int futureWeatherCode;
			int currentWeatherCode;

			int airLevel;

			String futureWeekText;
			String futureTemperatureText;
			String futureWeatherText;

			String subTitleTopText;
			String subTitleBottomText;

			String titleAirText;
			String currentTimeText;

			Calendar currentCalendar;

			public String getFutureWeekText() {
				return futureWeekText;
			}

			public void setFutureWeekText(String futureWeekText) {
				this.futureWeekText = futureWeekText;
			}

			public String getCurrentTimeText() {
				return currentTimeText;
			}

			public void setCurrentTimeText(String currentTimeText) {
				this.currentTimeText = currentTimeText;
			}

			public String getCurrentDateText() {
				return currentDateText;
			}

			public WeatherData setCurrentDateText(String currentDateText) {
				this.currentDateText = currentDateText;
				return this;
			}

			String currentDateText;

			public String getFutureTemperatureText() {
				return futureTemperatureText;
			}

			public void setFutureTemperatureText(String futureTemperatureText) {
				this.futureTemperatureText = futureTemperatureText;
			}

			public String getSubTitleTopText() {
				return subTitleTopText;
			}

			public void setSubTitleTopText(String subTitleTopText) {
				this.subTitleTopText = subTitleTopText;
			}

			public String getSubTitleBottomText() {
				return subTitleBottomText;
			}

			public void setSubTitleBottomText(String subTitleBottomText) {
				this.subTitleBottomText = subTitleBottomText;
			}

			public String getTitleAirText() {
				return titleAirText;
			}

			public void setTitleAirText(String titleAirText) {
				this.titleAirText = titleAirText;
			}

			String currentTemperatureText;

			public String getCurrentTemperatureText() {
				return currentTemperatureText;
			}

			public void setCurrentTemperatureText(String currentTemperatureText) {
				this.currentTemperatureText = currentTemperatureText;
			}

			String currentWeekText;

			public String getCurrentWeekText() {
				return currentWeekText;
			}

			public void setCurrentWeekText(String currentWeekText) {
				this.currentWeekText = currentWeekText;
			}

			public String getCurrentWeatherText() {
				return currentWeatherText;
			}

			public void setCurrentWeatherText(String currentWeatherText) {
				this.currentWeatherText = currentWeatherText;
			}

			String currentWeatherText;

			String currentWeatherImageUri;
			String futureWeatherImageUri;

			public String getCurrentWeatherImageUri() {
				return currentWeatherImageUri;
			}

			public void setCurrentWeatherImageUri(String currentWeatherImageUri) {
				this.currentWeatherImageUri = currentWeatherImageUri;
			}

			public String getFutureWeatherImageUri() {
				return futureWeatherImageUri;
			}

			public WeatherData setFutureWeatherImageUri(
					String futureWeatherImageUri) {
				this.futureWeatherImageUri = futureWeatherImageUri;
				return this;
			}

			public int getFutureWeatherCode() {
				return futureWeatherCode;
			}

			public WeatherData setFutureWeatherCode(int futureWeatherCode) {
				this.futureWeatherCode = futureWeatherCode;
				return this;
			}

			public int getCurrentWeatherCode() {
				return currentWeatherCode;
			}

			public WeatherData setCurrentWeatherCode(int currentWeatherCode) {
				this.currentWeatherCode = currentWeatherCode;
				return this;
			}

			public boolean isHasAqi() {
				return hasAqi;
			}

			public void setHasAqi(boolean hasAqi) {
				this.hasAqi = hasAqi;
			}

			public int getAirLevel() {
				return airLevel;
			}

			public void setAirLevel(int airLevel) {
				this.airLevel = airLevel;
			}

			public String getFutureWeatherText() {
				return futureWeatherText;
			}

			public void setFutureWeatherText(String futureWeatherText) {
				this.futureWeatherText = futureWeatherText;
			}

			public Calendar getCurrentCalendar() {
				return currentCalendar;
			}

			public WeatherData setCurrentCalendar(Calendar currentCalendar) {
				this.currentCalendar = currentCalendar;
				return this;
			}
		}
	}

	/**
	 * Sizes are written into the children's layout params before super.onMeasure() so the same
	 * measure pass uses them; with a height of 1000px, the image and today's card get 550 and
	 * tomorrow gets 450.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);

		if (weatherImageSwitcher != null) {
			ViewGroup.LayoutParams ilParams = weatherImageSwitcher.getLayoutParams();
			ilParams.height = (int) (height * heightRatio);
		}
		
		// In two-card mode the image switcher and today's card both take the 55% height.
		if (doubleCard && todayView != null) {
			ViewGroup.LayoutParams ilParams = todayView.getLayoutParams();
			ilParams.height = (int) (height * heightRatio);
		}
		
		if (doubleCard && tomorrowView != null) {
			ViewGroup.LayoutParams ilParams = tomorrowView.getLayoutParams();
			ilParams.height = (int) (height * (1 - heightRatio));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		weatherSwitcher.getRight();
		subTitleBottom.getWidth();
	}

	/**
	 * Adds the top card, plus in two-card mode a divider and tomorrow's card, then looks up their
	 * child views. The cards are inflated without a parent, so addView() gives them default params
	 * whose heights onMeasure() then overrides.
	 */
	private void inflateLayout() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		if (doubleCard) {
			// Both cards inflate the same small layout, so their child ids match and each card's
			// views are found in its own root.
			todayView = inflater.inflate(
					R.layout.view_main_weather_card_small, null);
			tomorrowView = inflater.inflate(
					R.layout.view_main_weather_card_small, null);
			
			dividerImage = new ImageView(context);
			dividerImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			// Explicit indexes fix the order: today, divider, tomorrow.
			addView(todayView, 0);
			addView(dividerImage, 1);
			addView(tomorrowView, 2);

			tomorrowImageSwitcher = (ImageSwitcher) tomorrowView.findViewById(R.id.weather_image);
			tomorrowDateSwitcher = (TextSwitcher) tomorrowView.findViewById(R.id.title_date);
			tomorrowTemperatureSwitcher = (TextSwitcher) tomorrowView.findViewById(R.id.title_temperature);
			tomorrowWeatherSwitcher = (TextSwitcher) tomorrowView.findViewById(R.id.title_weather);
			tomorrowSubTitleTop = (TextView) tomorrowView.findViewById(R.id.sub_title_top);
			tomorrowSubTitleBottom = (TextView) tomorrowView.findViewById(R.id.sub_title_bottom);
			tomorrowAirBadge = (BadgeView) tomorrowView.findViewById(R.id.title_air);
			tomorrowLabelBadge = (BadgeView) tomorrowView.findViewById(R.id.title_today);
			tomorrowAnimView = (WeatherAnimView) tomorrowView.findViewById(R.id.anim_view);
			tomorrowWeatherContainer = (LinearLayout) tomorrowView.findViewById(R.id.weather_container);
			tomorrowSubContainer = (LinearLayout) tomorrowView.findViewById(R.id.sub_container);

			if (smallMode) {
				tomorrowAirBadge.setTextSize(12);
			}

			// For languages other than Chinese, tomorrow's weather container stacks vertically and
			// its badges sit in a full-width row aligned to the end.
			if (!FormateHelper.isLanguageZh(getContext())) {
				tomorrowWeatherContainer.setOrientation(LinearLayout.VERTICAL);
				tomorrowSubContainer.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				tomorrowSubContainer.setOrientation(LinearLayout.HORIZONTAL);
				tomorrowSubContainer.setGravity(Gravity.END);
			}

			styleController.setTextStyle(tomorrowSubTitleTop, 3);
			styleController.setTextStyle(tomorrowSubTitleBottom, 3);
		} else {
			todayView = inflater.inflate(
					R.layout.view_main_weather_card, null);
			addView(todayView);
		}

		// Today's views are found the same way in both modes because both layouts use the same
		// ids.
		weatherImageSwitcher = (ImageSwitcher) todayView.findViewById(R.id.weather_image);

		dateSwitcher = (TextSwitcher) todayView.findViewById(R.id.title_date);
		temperatureSwitcher = (TextSwitcher) todayView.findViewById(R.id.title_temperature);
		weatherSwitcher = (TextSwitcher) todayView.findViewById(R.id.title_weather);
		subTitleTop = (TextView) todayView.findViewById(R.id.sub_title_top);
		subTitleBottom = (TextView) todayView.findViewById(R.id.sub_title_bottom);
		airBadge = (BadgeView) todayView.findViewById(R.id.title_air);
		todayBadge = (BadgeView) todayView.findViewById(R.id.title_today);
		animView = (WeatherAnimView) todayView.findViewById(R.id.anim_view);
		
		if (smallMode) {
			airBadge.setTextSize(12);
		}

		// The weather_container id is a LinearLayout in the small layout and a RelativeLayout in
		// the large one, so the cast depends on the mode.
		if (doubleCard) {
			linearWeatherContainer = (LinearLayout) todayView.findViewById(R.id.weather_container);
		} else {
			relativeWeatherContainer = (RelativeLayout) todayView.findViewById(R.id.weather_container);
		}
		subContainer = (LinearLayout) todayView.findViewById(R.id.sub_container);
		
		// Built up front but applied only in the single card, where the container's parent is a
		// RelativeLayout.
		RelativeLayout.LayoutParams subContainerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// 底部标签布局，除中文外默认居右，
		if (!FormateHelper.isLanguageZh(getContext())) {
			if (linearWeatherContainer != null)
				linearWeatherContainer.setOrientation(LinearLayout.VERTICAL);
			// The params class must match the parent layout type: LinearLayout params in two-card
			// mode, RelativeLayout params in the single card.
			if (doubleCard)
				subContainer.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			else {
				// Places the badge row under the weather text, which relies on the weather
				// switcher having an id from the layout.
				subContainerParams.addRule(RelativeLayout.BELOW, weatherSwitcher.getId());
				subContainer.setLayoutParams(subContainerParams);
			}
			subContainer.setOrientation(LinearLayout.HORIZONTAL);
			subContainer.setGravity(Gravity.END);
		}
	}

	/**
	 * Clears animations and drops the card references before removing every child, so a later
	 * setData() skips tomorrow until a new build.
	 */
	public void clearView() {
		// the repeating timer goes with the views; a later buildLayout() starts a new one
		if (animator != null)
			animator.cancel();
		animator = null;
		if (animView != null)
			animView.clearAnim();
		if (tomorrowAnimView != null)
			tomorrowAnimView.clearAnim();
		todayView = null; 
		tomorrowView = null;
		removeAllViews();
	}
	
	/**
	 * Only the animations are cleared; the flag lets resetImage() know to start them again.
	 */
	public void removeImage() {
		if (animView != null)
			animView.clearAnim();
		if (tomorrowAnimView != null)
			tomorrowAnimView.clearAnim();
		imageRemoved = true;
	}
	
	/**
	 * Does nothing unless removeImage() ran since the last reset, so repeated calls do not restart
	 * running animations.
	 */
	public void resetImage() {
		if (imageRemoved) {
			if (animView != null)
				animView.startAnim();
			if (tomorrowAnimView != null)
				tomorrowAnimView.startAnim();
			imageRemoved = false;
		}
	}
	
}
