/*
 * Builds a vertical list of promotional views from a HonoredModel. setData clears earlier content,
 * then walks the model's grids in order, adding an optional gray title and, by grid type, one
 * large app card, a two-column grid of small app cards, a single wide banner image or a left/right
 * pair of images. App ids in a grid are resolved against the model's app list, and images load
 * through an ImageLoader with disk- and memory-cached default options created on first setData
 * when none were set. Taps open a URL, launch an installed app or go through
 * ShareHelper.getRecommendApp with this view's channel, and releaseImage and resetImage drop and
 * rebuild the content from the stored model.
 */
package com.calvotro.clover_app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.myweather.utils.ShareHelper;
import com.calvotro.myweather.utils.ViewHelper;
import com.calvotro.clover_app.modles.HonoredModel;
import com.calvotro.clover_app.modles.HonoredModel.AppsEntity;
import com.calvotro.clover_app.modles.HonoredModel.GridsEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HonoredView extends LinearLayout {
	Context context;
	HonoredModel data;
	List<GridsEntity> grids;
	List<AppsEntity> apps;
	/**
	 * Banner image views in creation order, one entry per left/right pair or bottom banner built
	 * since the last setData.
	 */
	List<ImageView> leftImages =new ArrayList<>();
	List<ImageView> rightImages =new ArrayList<>();
	List<ImageView> bottomImages=new ArrayList<>();
	DisplayImageOptions displayOptions;
	ImageLoader imageLoader;
	/**
	 * Channel passed to every ShareHelper.getRecommendApp call; only the constructor taking a
	 * String sets it, otherwise it stays null.
	 */
	String channel;

	public DisplayImageOptions getOptions() {
		return displayOptions;
	}

	/**
	 * Used for icons and banners; setData fills in cached defaults only while this is still null,
	 * so set it before the first setData. Returning this allows chaining with setImageLoader.
	 */
	public HonoredView setOptions(DisplayImageOptions options) {
		this.displayOptions = options;
		return this;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public HonoredView setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}


	public HonoredView(Context context) {
		super(context);
		init();
	}

	public HonoredView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HonoredView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}


	public HonoredView(Context context,String channel) {
		super(context);
		this.channel=channel;
		init();
	}

	private void init() {
		context = getContext();
		setOrientation(VERTICAL);
	}
	/**
	 * Rebuilds all content, so calling it again with the same model, as resetImage does, replaces
	 * rather than appends; a null model just leaves the view empty.
	 */
	public void setData(HonoredModel data){
		if (this.imageLoader==null) {
			this.imageLoader = ImageLoader.getInstance();
		}
		if (this.displayOptions==null) {
			displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
		}
		this.data=data;
		removeAllViews();
		// the removed image views go with them
		leftImages.clear();
		rightImages.clear();
		bottomImages.clear();
		if (this.data!=null) {
			grids = data.getGrids();
			apps = data.getApps();
			if (grids!=null){
				for (GridsEntity grid : grids) {
					if (grid.getTitle()!=null){
						TextView textTitle=new TextView(getContext());
						textTitle.setText(grid.getTitle());
						textTitle.setTextSize(13);
						textTitle.setTextColor(Color.GRAY);
						textTitle.setPadding(ViewHelper.dp2px(8),ViewHelper.dp2px(8),0,ViewHelper.dp2px(4));
						addView(textTitle);
					}
					// Type 0 shows one large card: with shuffle on, the id index is drawn from 0
					// to size-1, so three ids give 0, 1 or 2; otherwise the first id is used. An
					// id missing from the app list gives a null card, which is skipped.
					if(grid.getType()==0){
						AppsEntity appsEntity;
						if (grid.isIs_shuffle() == 1) {
							//random pos
							int max = grid.getApps().size();
							Random random=new Random();
							int pos = random.nextInt(max);
							appsEntity = findAppById(apps, grid.getApps().get(pos));
						} else {
							appsEntity = findAppById(apps, grid.getApps().get(0));
						}
						ViewGroup appsBigView = createAppView(appsEntity, 0);
						if (appsBigView!=null){
							addView(appsBigView);
						}
					}
					if (grid.getType()==1){
						GridLayout gradLayout=new GridLayout(getContext());
						// Rows and columns are set per cell below, so i=3 lands in row 1, column
						// 1, filling the two columns left to right.
						gradLayout.setColumnCount(2);
						gradLayout.setOrientation(GridLayout.VERTICAL);
						int margin = ViewHelper.dp2px(6);
						LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						layoutParams.leftMargin=margin;
						layoutParams.rightMargin=margin;
						gradLayout.setLayoutParams(layoutParams);
						for (int i=0;i<grid.getApps().size();i++){
							GridLayout.LayoutParams grad=new GridLayout.LayoutParams(GridLayout.spec(i / 2), GridLayout.spec(i % 2));
							// Half the screen width, as this view fills it: before the first layout
							// pass getWidth() is 0.
							grad.width=ViewHelper.getScreenWidth(context)/2-margin;
							grad.setGravity(Gravity.FILL_VERTICAL);
							AppsEntity appsEntity=findAppById(apps, grid.getApps().get(i));
							ViewGroup appsView= createAppView(appsEntity, 1);
							if (appsView !=null){
								gradLayout.addView(appsView, grad);
							}else {
								// An id with no matching app is removed from the grid's own list
								// and i is stepped back, so the id that shifts into index i is
								// still visited; this also changes the model kept for resetImage.
								grid.getApps().remove(i);
								i--;
							}
						}
						addView(gradLayout);

					}
					if (grid.getType()==2){
						int pos=0;
						if (grid.isIs_shuffle() == 1) {
							//random pos
							int max = grid.getGoodies().size();
							int min =0;
							Random random=new Random();
							// With min 0 the modulo by max+1 leaves nextInt(max) unchanged, so pos
							// spans 0 to max-1 as with type 0.
							pos = random.nextInt(max) % (max - min + 1) + min;
						}
						// Only the chosen goodie's image, link and schemes value are used; the
						// schemes value is passed on as the package name for the recommend action.
						String imageBottom =grid.getGoodies().get(pos).getPic_2x();
						String urlBottom=grid.getGoodies().get(pos).getUrl();
						String packageName=grid.getGoodies().get(pos).getSchemes();
						addBottomView(displayOptions, imageLoader, this, imageBottom,packageName,urlBottom);
					}
					if (grid.getType()==3){
						int leftIndex=0,rightIndex=1;
						if (grid.isIs_shuffle() == 1) {
							//random pos
							Random random=new Random();
							// The left index is drawn from 0 to size-2 so the right one, always
							// the next entry, stays in range: four goodies give pairs 0-1, 1-2 or
							// 2-3. Without shuffle the first two are shown.
							leftIndex = random.nextInt(grid.getGoodies().size()-1);
							rightIndex=leftIndex+1;
						}
						String leftImage =grid.getGoodies().get(leftIndex).getPic_2x();
						String leftUrl=grid.getGoodies().get(leftIndex).getUrl();
						String rightImage =grid.getGoodies().get(rightIndex).getPic_2x();
						String rightUrl=grid.getGoodies().get(rightIndex).getUrl();
						addLeftRightView(displayOptions, imageLoader, this, leftImage, leftUrl, rightImage, rightUrl);

					}
				}
			}
		}
	}


	private void addLeftRightView(DisplayImageOptions options, ImageLoader imageLoader, ViewGroup view,
								  String leftImage, String leftUrl, String rightImage, String rightUrl) {
		// Inflated against the parent with attachToRoot false so its layout params come from that
		// parent; it is attached only after both images have started loading.
		View leftRightView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.cs_include_honored_leftright, view, false);
		final ImageView ImgLeft  = (ImageView) leftRightView.findViewById(R.id.image_left);
		final ImageView ImgRight = (ImageView) leftRightView.findViewById(R.id.image_right);

		// Posted so it runs after layout, when getWidth() is real; the height becomes half the
		// width, e.g. 500 px wide gives 250 px. The cast requires the images to sit in a
		// FrameLayout in the inflated layout.
		ImgLeft.post(new Runnable() {
			@Override
			public void run() {
				if (ImgLeft!=null){
					FrameLayout.LayoutParams laParams = (FrameLayout.LayoutParams) ImgLeft.getLayoutParams();
					laParams.height = (int) (ImgLeft.getWidth() * 0.5);
					ImgLeft.setLayoutParams(laParams);
				}
			}
		});
		ImgRight.post(new Runnable() {

			@Override
			public void run() {
				if (ImgRight!=null){
					FrameLayout.LayoutParams laParams = (FrameLayout.LayoutParams) ImgRight.getLayoutParams();
					laParams.height = (int) (ImgRight.getWidth() * 0.5);
					ImgRight.setLayoutParams(laParams);
				}
			}
		});
		leftImages.add(ImgLeft);
		rightImages.add(ImgRight);
		displayLeftRightImages(options, imageLoader, leftImage, leftUrl, rightImage, rightUrl, ImgLeft, ImgRight);
		view.addView(leftRightView);
	}

	private void displayLeftRightImages(DisplayImageOptions options, ImageLoader imageLoader,
										String leftImage, final String leftUrl,
										String rightImage, final String rightUrl,
										final ImageView imgLeft, final ImageView imgRight) {
		// Click handlers are attached only when an image finishes loading, so one that fails or is
		// cancelled stays unclickable; a tap opens its URL through an ACTION_VIEW intent.
		imageLoader.displayImage(leftImage, imgLeft, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				imgLeft.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(leftUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
					}
				});
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

		imageLoader.displayImage(rightImage, imgRight, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				imgRight.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(rightUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
					}
				});

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

	}

	private void addBottomView(DisplayImageOptions options, ImageLoader imageLoader,
							   ViewGroup view, String image,final String packageName,
							   final String url) {
		// Inflated with this LinearLayout as parent so getLayoutParams returns LinearLayout params
		// the cast accepts; the height is 0.32 of the screen width, e.g. 1080 px gives 345 px.
		final ImageView ImgBottom = (ImageView) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.cs_include_honored_bottom, view, false);
		LayoutParams laParams = (LayoutParams) ImgBottom.getLayoutParams();
		laParams.height=(int) (ViewHelper.getScreenWidth(context) *0.32);
		ImgBottom.setLayoutParams(laParams);
		bottomImages.add(ImgBottom);
		displayBottomImage(options, imageLoader, image, url,packageName, ImgBottom);
		view.addView(ImgBottom);
	}

	private void displayBottomImage(DisplayImageOptions options, ImageLoader imageLoader,
									String imageUri, final String url,
									final String packageName, final ImageView imgBottom) {
		imageLoader.displayImage(imageUri, imgBottom, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Hidden on failure so no blank strip remains; completion makes it visible again
				// and attaches the recommend tap.
				imgBottom.setVisibility(GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				imgBottom.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareHelper.getRecommendApp(getContext(), packageName, url, channel);
					}
				});
				imgBottom.setVisibility(VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	/**
	 * Returns null when the entity is null or type is neither 0 (large layout, name and
	 * description on one line) nor 1 (small layout, separate name and subname).
	 */
	private ViewGroup createAppView(final AppsEntity appsEntity, int type) {
		ViewGroup viewApps=null;
		if (appsEntity!=null){
			if (type==0) {
				 viewApps = (ViewGroup) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.cs_include_honored_app_big, null, false);
				 TextView textName=(TextView)viewApps.findViewById(R.id.text_name);
				 textName.setText(appsEntity.getName_grid()+" "+appsEntity.getDesc_grid());
			}else if (type==1){
				 viewApps = (ViewGroup) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.cs_include_honored_app_small, null, false);

				TextView textSubName=(TextView)viewApps.findViewById(R.id.text_subname);
				TextView textName=(TextView)viewApps.findViewById(R.id.text_name);
				textSubName.setText(appsEntity.getDesc_grid());
				textName.setText(appsEntity.getName_grid());
			}else {
				return viewApps;
			}

			ImageView imageIcon=(ImageView)viewApps.findViewById(R.id.image_icon);
			ImageView imageTag=(ImageView)viewApps.findViewById(R.id.image_tag);
			TextView textHint=(TextView)viewApps.findViewById(R.id.text_hint);
			TextView textDownload=(TextView) viewApps.findViewById(R.id.text_download);
			// Later checks overwrite earlier ones, so limit-free beats promoted, which beats new;
			// with none set the tag keeps what the layout defines.
			if (appsEntity.getIs_new()==1){//新品
				imageTag.setImageResource(R.drawable.honored_tag_new);
			}
			if (appsEntity.getIs_promote()==1){//推荐
				imageTag.setImageResource(R.drawable.honored_tag_support);
			}
			if (appsEntity.getIs_limit_free()==1){//限免
				imageTag.setImageResource(R.drawable.honored_tag_free);
			}

			// The grid icon is preferred, falling back to the 2x icon when it is absent.
			String url=appsEntity.getIcon_grid_2x();
			if (url==null){
				url=appsEntity.getIcon_2x();
			}
			imageLoader.displayImage(url, imageIcon, displayOptions);
			textHint.setText(appsEntity.getDesc());
			final String packageName=appsEntity.getSchemes();
			// Installed app: the button reads the open string and the card launches it. Otherwise
			// the price, if any, replaces the button text and the card goes to the recommend
			// action with the app's schemes and URL.
			if (packageName!=null&&ShareHelper.isAppInstalled(getContext(), packageName)){
				textDownload.setText(getContext().getString(R.string.cs_open));
				viewApps.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareHelper.launchApp(getContext(), packageName);
					}
				});
			}else {
				if (appsEntity.getPrice() != null) {
					textDownload.setText(appsEntity.getPrice());
				}
				viewApps.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareHelper.getRecommendApp(getContext(),appsEntity.getSchemes(), appsEntity.getUrl(),channel);
					}
				});
			}
		}
		return viewApps;
	}

	/**
	 * Linear scan returning the first app whose hnd_id matches, or null when none does.
	 */
	private AppsEntity findAppById(List<AppsEntity> appsEntityList, int hnd_id){
		for (AppsEntity entity:appsEntityList){
			if (entity.getHnd_id()==hnd_id){
				return entity;
			}
		}
		return null;
	}

	/**
	 * Nulls each bottom image entry and swaps in a new empty list; the views themselves and the
	 * left and right lists are untouched.
	 */
	public void clear() {
		if (bottomImages!=null){
			for (int i=0;i<bottomImages.size();i++){
				bottomImages.set(i, null);
			}
			bottomImages=new ArrayList<>();
		}
	}

	/**
	 * Pairs with resetImage: this drops all child views, and resetImage rebuilds them from the
	 * model held since the last setData.
	 */
	public void releaseImage() {
		removeAllViews();
	}
	public void resetImage(){
		setData(data);
	}

}
