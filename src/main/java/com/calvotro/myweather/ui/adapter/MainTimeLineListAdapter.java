/*
 * Binds a list of TimeLineData items to the rows of a pinned-section list of weather timeline
 * cards. getView dispatches on each item's numeric type to one of three builders: a plain text
 * row, an ad row with a scaled remote picture, or a shared card builder. The card builder inflates
 * a base layout, fills its container with an hour, table, mini or overview child, and keeps a
 * BaseViewHolder as the row tag. It loads images through the Universal Image Loader singleton and
 * delegates the title area and the grid of detail cells to setUpNormalView and setUpTable. Hiding
 * an ad writes its id to a preference store, removes the item from the shared list and refreshes
 * the view; getItemViewType maps items onto eight view types, two of which are pinned.
 */
package com.calvotro.myweather.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.config.FormateHelper;
import com.calvotro.myweather.models.TimeLineData;
import com.calvotro.myweather.models.WeatherInfo;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.activity.FeedBackActivity;
import com.calvotro.myweather.ui.activity.SettingModuleActivity;
import com.calvotro.myweather.ui.views.BadgeView;
import com.calvotro.myweather.ui.views.PinnedSectionListView;
import com.calvotro.myweather.ui.views.TimeLineOverview;
import com.calvotro.myweather.utils.ShareHelper;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.calvotro.myweather.utils.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MainTimeLineListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * These view-type values are what getItemViewType returns, so they must stay within 0 to
     * getViewTypeCount() - 1, here 0 to 7. The list view keeps a separate recycling pool per
     * value, and values 1 and 2 mark pinned rows. They are not the same numbers as
     * TimeLineData.getType(); getTagIdByType translates one into the other.
     */
    private static int TYPE_NORMAL = 0;
    private static int TYPE_STICK_TOP = 1;
    private static int TYPE_SECOND_TOP = 2;
    private static int TYPE_SIMPLE = 3;
    private static int TYPE_MINI = 4;
    private static int TYPE_TEXT = 5;
    private static int TYPE_BIG_IMAGE = 6;
    private static int TYPE_OVERVIEW = 7;
    private Context mContext;
    /**
     * Style helper obtained once from StyleController.getInstance and used for every text style,
     * line colour and card style set below.
     */
    StyleController mStyleController;
    /**
     * Used asynchronously (displayImage, loadImage) or synchronously (loadImageSync), depending on
     * the isImageLoaded flag passed down from getView.
     */
    ImageLoader mImageLoader;
    /**
     * Receives a true value under an ad's id when the user taps a hide link; this adapter only
     * writes to it.
     */
    SharedPreferences mAdHideSharedPreferences;
    /**
     * May be null, which getCount treats as zero rows. Hide handlers remove items from this same
     * list object, so the list the caller passed in is changed in place.
     */
    List<TimeLineData> mTimelineList;

    private LayoutInflater mLayoutInflater;

    /**
     * Returns the live list held by the adapter, so edits made through it need
     * notifyDataSetChanged before they show.
     */
    public List<TimeLineData> getTimelineList() {
        return mTimelineList;
    }

    /**
     * Only swaps the reference and does not refresh the view; callers must call
     * notifyDataSetChanged themselves.
     */
    public void setTimelineList(List<TimeLineData> mTimelineList) {
        this.mTimelineList = mTimelineList;
    }

    public MainTimeLineListAdapter(Context context, List<TimeLineData> mTimelineList) {
        // The one-argument constructor sets up the inflater, style helper, loader and preferences
        // before the list is stored.
        this(context);
        this.mTimelineList = mTimelineList;
    }

    public MainTimeLineListAdapter(Context context) {
        // Collecting these helpers once per adapter lets every getView call reuse them instead of
        // looking them up per row.
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        mStyleController = StyleController.getInstance(context);
        mImageLoader = ImageLoader.getInstance();
        mAdHideSharedPreferences = SharedPreferenceHelper.getAdHidePreference(mContext);
    }

    @Override
    public int getCount() {
        // With a null list the list view sees no rows, so getView is not asked for a position.
        return mTimelineList != null ? mTimelineList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; item data is read directly from mTimelineList, or
        // through getTimelineList by outside code.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids of later rows shift when an item is removed, for
        // example after hiding an ad.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list view's standard entry point loads images asynchronously; getLoadedView is the
        // synchronous counterpart.
        return getView(position, convertView, parent, Boolean.FALSE);
    }

    /**
     * When isImageLoaded is true, icon and table images are fetched with loadImageSync before the
     * view is returned, so the row carries its bitmaps at once. When it is false, the loader fills
     * them in later. A null list returns convertView unchanged, which may be null.
     */
    public View getView(int position, View convertView, ViewGroup parent, Boolean isImageLoaded) {
        if (mTimelineList == null) {
            return convertView;
        }

        final TimeLineData data = mTimelineList.get(position);
        int type = data.getType();
        // Types above 11 get a fresh empty View, so unknown types draw nothing. A negative type
        // matches no case below and returns convertView as passed.
        if (type > 11) {
            return new View(mContext);
        }
        // Type 4 is a plain text row and type 7 an ad picture row. Types 0 to 3, 5, 6 and 8 to 11
        // all go to the shared card builder, which receives the type to choose its layout.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
                convertView = getView(convertView, data, type, isImageLoaded);
                break;
            case 4:
                convertView = getTextView(convertView, data);
                break;
            case 7:
                convertView = getAdView(convertView, data);
                break;
        }
        return convertView;
    }

    public View getLoadedView(int position, View convertView, ViewGroup parent) {
        // Same dispatch as getView, but images are loaded synchronously, so the returned view is
        // complete as soon as the call returns.
        return getView(position, convertView, parent, Boolean.TRUE);
    }

    private View getAdView(View convertView, final TimeLineData data) {
        final BaseViewHolder viewHolder;
        // A new row is inflated when there is nothing to recycle or the recycled view holds no
        // holder under the ad-type key; otherwise that holder is reused.
        if (convertView == null || convertView.getTag(getTagIdByType(7)) == null) {
            viewHolder = new BaseViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_timeline_ad, null);
            viewHolder.picImage = (ImageView) convertView.findViewById(R.id.image_ad);
            viewHolder.lineView = (ImageView) convertView.findViewById(R.id.line);
            viewHolder.hideTextView = (TextView) convertView.findViewById(R.id.text_hide);
        } else {
            viewHolder = (BaseViewHolder) convertView.getTag(getTagIdByType(7));
        }

        // Without an ad picture, the row is returned with no picture bound and no hide handler
        // attached.
        if (data.getAdPic() != null) {
            float picWidth = data.getAdPic().getWidth();
            float picHeight = data.getAdPic().getHeight();
            int viewWidth = ViewHelper.getScreenWidth(mContext);
            String picUrl = data.getAdPic().getUrl();
            final TextView hideTextView = viewHolder.hideTextView;
            // The tap records the ad id as hidden, removes this exact item from the shared list
            // and redraws. apply() updates the preferences in memory at once and writes to disk in
            // the background, so the UI thread is not blocked.
            hideTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = mAdHideSharedPreferences.edit();
                    editor.putBoolean(data.getAdId(), true);
                    editor.apply();
                    mTimelineList.remove(data);
                    notifyDataSetChanged();
                }
            });

            // The sample size is the picture width over the screen width, truncated. A 2160-px
            // picture on a 1080-px screen gives 2, so the decoder halves each side. A 1600-px
            // picture gives 1, and a picture narrower than the screen gives 0, which BitmapFactory
            // treats as 1.
            int adScale = (int)(picWidth / viewWidth);
            // The height-to-width ratio keeps the aspect. A 2160x1080 picture gives 0.5, so on a
            // 1080-px screen the image view is sized 1080x540.
            float adProportion = picHeight / picWidth;
            BitmapFactory.Options adOptions = new BitmapFactory.Options();
            adOptions.inSampleSize = adScale;
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .decodingOptions(adOptions)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            viewHolder.picImage.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, (int) (viewWidth * adProportion)));
            // loadImage only decodes into memory. The bitmap is set in onLoadingComplete, and the
            // click-through to the recommended app is attached only once the picture is shown.
            mImageLoader.loadImage(picUrl, new ImageSize(viewWidth, (int) (viewWidth * adProportion)), displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    viewHolder.picImage.setImageBitmap(loadedImage);
                    if (data.getPicLink() != null) {
                        viewHolder.picImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareHelper.getRecommendApp(mContext, data.getBundleId(), data.getPicLink());
                            }
                        });
                    } else {
                        // The click is cleared when there is no link, so a reused view does not
                        // keep the previous ad's handler.
                        viewHolder.picImage.setOnClickListener(null);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        return convertView;
    }

    private View getTextView(View convertView, final TimeLineData data) {
        BaseViewHolder viewHolder;
        // Same reuse rule as the ad row, keyed on the text type; the text style is applied only
        // when the view is first inflated.
        if (convertView == null || convertView.getTag(getTagIdByType(4)) == null) {
            viewHolder = new BaseViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_timeline_text, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.text);
            mStyleController.setTextStyle(viewHolder.titleView, 10);
        } else {
            viewHolder = (BaseViewHolder) convertView.getTag(getTagIdByType(4));
        }
        // With no subtitle, nothing is rebound, so a recycled row keeps its previous text and
        // click handler.
        if (data.getWeatherSubTitle() != null) {
            viewHolder.titleView.setText(data.getWeatherSubTitle());
            if (data.getPicLink() != null) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareHelper.getRecommendApp(mContext, data.getBundleId(), data.getPicLink());
                    }
                });
            } else {
                convertView.setOnClickListener(null);
            }
        }
        return convertView;
    }

    private View getView(View convertView, final TimeLineData data, int type, boolean isImageLoaded) {
        BaseViewHolder viewHolder;
        // Inflation and container setup happen only when there is no view to recycle. A recycled
        // view keeps the layout and container child it was first built with, and only the data
        // binding below runs again.
        if (convertView == null) {
            viewHolder = new BaseViewHolder();
            // Type 11 uses the compact base layout; every other type shares the full base layout.
            // Both must provide the ids looked up below.
            if (type == 11) {
                convertView = mLayoutInflater.inflate(R.layout.item_timeline_base_mini, null);
            } else {
                convertView = mLayoutInflater.inflate(R.layout.item_timeline_base, null);
            }
            viewHolder.contentView = convertView.findViewById(R.id.content);
            viewHolder.container = (FrameLayout) convertView.findViewById(R.id.container);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.subTitleView = (TextView) convertView.findViewById(R.id.sub_title);
            viewHolder.hideTextView = (TextView) convertView.findViewById(R.id.text_hide);
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.image_icon);
            viewHolder.lineView = (ImageView) convertView.findViewById(R.id.line);
            viewHolder.timeImage = (ImageView) convertView.findViewById(R.id.image_time);
            viewHolder.picImage = (ImageView) convertView.findViewById(R.id.image_pic);

            // Styles set here are applied once per inflated row and carried along when the row is
            // recycled.
            mStyleController.setTimeLineBaseViewStyle(viewHolder);
            mStyleController.setTextStyle(viewHolder.subTitleView, 10);

            switch (type) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // Types 0 to 3 that are pinned or have priority 9 get the styled hour layout
                    // used for types 5 and 10. The others fall through to the mini layout.
                    if (data.isStickTop() || data.getPriority() == 9) {
                        View cardTableView = mLayoutInflater.inflate(R.layout.timeline_hour, null);
                        mStyleController.setTimeLineTableViewStyle(cardTableView);
                        viewHolder.container.removeAllViews();
                        viewHolder.container.addView(cardTableView);
                        mStyleController.setTextStyle((TextView) cardTableView.findViewById(R.id.title), 12);
                        mStyleController.setTextStyle((TextView) cardTableView.findViewById(R.id.sub_title), 13);
                        break;
                    }
                    // items that are neither pinned nor top priority use the mini layout
                case 11:
                    // The guard adds the mini child only when the container is empty, so an
                    // existing child is not replaced.
                    if (viewHolder.container.getChildCount() == 0) {
                        View miniView = mLayoutInflater.inflate(R.layout.timeline_mini, null);
                        viewHolder.container.removeAllViews();
                        viewHolder.container.addView(miniView);
                    }
                    break;
                // Types 5 and 10 get the hour layout with table styling. Types 6 and 9 get the
                // same layout without it, and type 8 gets a full-size TimeLineOverview graph.
                case 5:
                case 10: {
                    View cardTableView = mLayoutInflater.inflate(R.layout.timeline_hour, null);
                    mStyleController.setTimeLineTableViewStyle(cardTableView);
                    viewHolder.container.removeAllViews();
                    viewHolder.container.addView(cardTableView);
                    mStyleController.setTextStyle((TextView) cardTableView.findViewById(R.id.title), 12);
                    mStyleController.setTextStyle((TextView) cardTableView.findViewById(R.id.sub_title), 13);
                    break;
                }
                case 6:
                case 9: {
                    View hourView = mLayoutInflater.inflate(R.layout.timeline_hour, null);
                    viewHolder.container.removeAllViews();
                    viewHolder.container.addView(hourView);
                    mStyleController.setTextStyle((TextView) hourView.findViewById(R.id.title), 12);
                    mStyleController.setTextStyle((TextView) hourView.findViewById(R.id.sub_title), 13);
                    break;
                }
                case 8: {
                    TimeLineOverview view = new TimeLineOverview(mContext);
                    view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    viewHolder.container.removeAllViews();
                    viewHolder.container.addView(view);
                    break;
                }
                default:
                    break;
            }
            // The holder is stored as the view's plain tag and read back from there when the row
            // is recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BaseViewHolder) convertView.getTag();
        }

        // Everything from here on runs for both new and recycled rows, so every field is reset for
        // the current item.
        if (viewHolder.titleView != null) {
            viewHolder.titleView.setText(data.getDateTitle());
        }


        if (viewHolder.iconImage != null) {
            // For type 11 the icon is a line drawable tinted by weather code. mutate() runs before
            // wrap and tint so the tint does not spread to the drawable state shared with other
            // users of ic_line_mini.
            if (type == 11) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_line_mini).mutate();
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, mStyleController.getLineColorByCode(data.getCode()));
                viewHolder.iconImage.setImageDrawable(drawable);
            } else if (data.getImageUri() == null) {
                viewHolder.iconImage.setVisibility(View.GONE);
            } else {
                viewHolder.iconImage.setVisibility(View.VISIBLE);
                if (isImageLoaded) {
                    // loadImageSync blocks the calling thread until the bitmap is decoded or the
                    // load fails.
                    Bitmap bitmap = mImageLoader.loadImageSync(data.getImageUri());
                    viewHolder.iconImage.setImageBitmap(bitmap);
                } else {
                    mImageLoader.displayImage(data.getImageUri(), viewHolder.iconImage);
                }
            }
        }

        if (viewHolder.lineView != null) {
            // Only items that are not pinned, do not have priority 9, and have type 0, 1, 2 or 11
            // get a line colour from their weather code. Every other item gets the colour for code
            // 0.
            if (!data.isStickTop() && data.getPriority() != 9 && (data.getType() == 11 ||
                    data.getType() == 0 ||
                    data.getType() == 2 ||
                    data.getType() == 1)) {
                viewHolder.lineView.setBackgroundColor(mStyleController.getLineColorByCode(data.getCode()));
            } else {
                viewHolder.lineView.setBackgroundColor(mStyleController.getLineColorByCode(0));
            }
        }

        // A time picture replaces the text title: the picture is shown and the title is hidden,
        // and the else branch reverses both.
        if (data.getTimePic() != null) {
            String timePicUrl = data.getTimePic().getUrl();
            float width = data.getTimePic().getWidth();
            float height = data.getTimePic().getHeight();
            int viewWidth = mContext.getResources().getDimensionPixelSize(R.dimen.weather_image_time_size);
            // The sample size is the picture width over the time-image dimension, truncated. A
            // 480-px picture shown at 120 px gives 4, and the ratio sets the view height from that
            // width.
            int scale = (int)(width / viewWidth);
            float proportion = height / width;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .decodingOptions(options)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            viewHolder.timeImage.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, (int) (viewWidth * proportion)));
            final BaseViewHolder timeHolder = viewHolder;
            // the row's current item: a late image of an earlier item is dropped
            viewHolder.timeImage.setTag(data);
            mImageLoader.loadImage(timePicUrl, new ImageSize(viewWidth, (int) (viewWidth * proportion)), displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (timeHolder.timeImage.getTag() == data) {
                        timeHolder.timeImage.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            viewHolder.timeImage.setVisibility(View.VISIBLE);
            viewHolder.titleView.setVisibility(View.GONE);
        } else {
            // Clearing the tag makes a still-pending load for an earlier item fail the identity
            // check in its callback.
            viewHolder.timeImage.setTag(null);
            viewHolder.timeImage.setVisibility(View.GONE);
            viewHolder.titleView.setVisibility(View.VISIBLE);
        }
        final ImageView imageRight = viewHolder.picImage;
        // The tag holds the item only when a right picture is requested. Callbacks compare it by
        // identity, so results that arrive after the row was rebound are ignored.
        imageRight.setTag(data.getRightPic() != null ? data : null);
        if (data.getRightPic() != null) {
            imageRight.setVisibility(View.VISIBLE);
            String rightPicUrl = data.getRightPic().getUrl();
            float rightPicWidth = data.getRightPic().getWidth();
            float rightPicHeight = data.getRightPic().getHeight();
            // Before the first layout pass getWidth returns 0. The fallback estimates 71% of the
            // screen width minus 8 dp; on a 1080-px screen that is 766 px minus the pixel size of
            // 8 dp.
            int rightViewWidth = imageRight.getWidth();
            if (rightViewWidth == 0) {
                rightViewWidth = (int) (ViewHelper.getScreenWidth(mContext) * 0.71) - ViewHelper.dp2px(8);
            }
            int rightScale = (int)(rightPicWidth / rightViewWidth);
            float rightProportion = rightPicHeight / rightPicWidth;
            BitmapFactory.Options rightOptions = new BitmapFactory.Options();
            rightOptions.inSampleSize = rightScale;
            DisplayImageOptions rightDisplayImageOptions = new DisplayImageOptions.Builder()
                    .decodingOptions(rightOptions)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            imageRight.setLayoutParams(new LinearLayout.LayoutParams(rightViewWidth, (int) (rightViewWidth * rightProportion)));
            mImageLoader.loadImage(rightPicUrl, new ImageSize(rightViewWidth, (int) (rightViewWidth * rightProportion)), rightDisplayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed load hides the picture only while the row still shows this item.
                    if (imageRight.getTag() == data) {
                        imageRight.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // the row has been rebound to another item meanwhile
                    if (imageRight.getTag() != data) {
                        return;
                    }
                    imageRight.setImageBitmap(loadedImage);
                    if (data.getPicLink() != null) {
                        imageRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareHelper.getRecommendApp(mContext, data.getBundleId(), data.getPicLink());
                            }
                        });
                    } else {
                        imageRight.setOnClickListener(null);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            imageRight.setVisibility(View.GONE);
        }

        // The date subtitle is hidden when absent, so a recycled row does not show stale text.
        if (data.getDateSubTitle() != null) {
            viewHolder.subTitleView.setVisibility(View.VISIBLE);
            viewHolder.subTitleView.setText(data.getDateSubTitle());
        } else {
            viewHolder.subTitleView.setVisibility(View.GONE);
        }

        // Types 0 to 3 and 6 use text style 11 for today's item when the 24-hour setting is on,
        // and style 44 otherwise. Type 8 forces a "24h" subtitle and passes its overview data to
        // the graph child.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
                if (data.isToday() && SharedPreferenceHelper.is24Hour(mContext)) {
                    mStyleController.setTextStyle(viewHolder.titleView, 11);
                } else {
                    mStyleController.setTextStyle(viewHolder.titleView, 44);
                }
                break;
            case 8:
                mStyleController.setTextStyle(viewHolder.titleView, 9);
                viewHolder.subTitleView.setVisibility(View.VISIBLE);
                viewHolder.subTitleView.setText("24h");
                // getChildAt(0) returns null for an empty container, hence the check. The cast
                // relies on the builder having added a TimeLineOverview for type 8.
                TimeLineOverview timeLineView = (TimeLineOverview) viewHolder.container.getChildAt(0);
                if (timeLineView != null) {
                    timeLineView.setData(data.getTimeLineOverviewData());
                    mStyleController.setTimeLineOverviewStyle(timeLineView);
                }
                break;
        }
        // Runs after the switch above, so for type 2 it replaces the style chosen there; the last
        // setTextStyle call wins.
        if (type == 2 || type == 11) {
            mStyleController.setTextStyle(viewHolder.titleView, 10);
        }

        // Types 2, 5 and 11 fill a three-column table and types 1 and 10 a two-column table. Types
        // 0, 3, 6 and 9 get only the title area. The child is found by id, so it works with either
        // the hour or the mini child.
        switch (type) {
            case 2:
            case 5:
            case 11:
                View miniCardTableView = viewHolder.container.getChildAt(0);
                if (miniCardTableView != null) {
                    setUpTableCardView(data, miniCardTableView, 3, isImageLoaded, type);
                }
                break;
            case 1:
            case 10:
                View cardTableView = viewHolder.container.getChildAt(0);
                if (cardTableView != null) {
                    setUpTableCardView(data, cardTableView, 2, isImageLoaded, type);
                }
                break;
            case 0:
            case 3:
            case 6:
            case 9:
                View hourView = viewHolder.container.getChildAt(0);
                if (hourView != null) {
                    setUpNormalView(data, hourView, type);
                }
                break;
        }

        // The content click handler is set only when there is a link. It is cleared otherwise, so
        // a recycled row does not keep the previous handler.
        if (data.getPicLink() != null && viewHolder.contentView != null) {
            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedBackActivity.start(mContext, data.getPicLink());
                }
            });
        } else if (viewHolder.contentView != null) {
            viewHolder.contentView.setOnClickListener(null);
            viewHolder.contentView.setClickable(false);
        }

        // Pinned items restyle the title last, overriding every title style set above.
        if (data.isStickTop()) {
            mStyleController.setTextStyle(viewHolder.titleView, 9);
        }
        return convertView;
    }

    private void setUpTableCardView(TimeLineData data, View miniCardTableView, int columnCount, boolean isImageLoaded, int type) {
        // The title area is bound first, which hides the table; setUpTable then fills the table
        // and shows it again.
        setUpNormalView(data, miniCardTableView, type);
        TableLayout tableLayout = (TableLayout) miniCardTableView.findViewById(R.id.table);
        List<TimeLineData.CardTableData> detailData = data.getCardTableDatas();
        setUpTable(tableLayout, columnCount, detailData, isImageLoaded, type);
    }

    /**
     * The child view must contain title, sub_title, text_hide, title_container and table ids. Each
     * call rebinds text, the hide link, badges and the settings button from scratch for the
     * current item.
     */
    private void setUpNormalView(final TimeLineData data, View hourView, int type) {
        TextView title = (TextView) hourView.findViewById(R.id.title);
        TextView subTitle = (TextView) hourView.findViewById(R.id.sub_title);
        TextView textHide = (TextView) hourView.findViewById(R.id.text_hide);
        LinearLayout titleContainer = (LinearLayout) hourView.findViewById(R.id.title_container);
        TableLayout tableLayout = (TableLayout) hourView.findViewById(R.id.table);
        if (tableLayout != null) {
            tableLayout.setVisibility(View.GONE);
        }
        title.setText(data.getWeatherTitle());
        // Type 11 gets a 13sp title and no top padding on the table. Every other type gets a 16sp
        // title and 4 dp of top padding.
        switch (type) {
            case 11:
                title.setTextSize(13);
                mStyleController.setTextStyle(title, 70);
                tableLayout.setPadding(0, 0, ViewHelper.dp2px(8.0F), 0);
                break;
            default:
                title.setTextSize(16);
                mStyleController.setTextStyle(title, 12);

                tableLayout.setPadding(0, ViewHelper.dp2px(4.0F),
                        ViewHelper.dp2px(8.0F), 0);

                break;
        }

        if (data.getWeatherSubTitle() != null) {
            subTitle.setVisibility(View.VISIBLE);
            mStyleController.setTextStyle(subTitle, 13);
            subTitle.setText(data.getWeatherSubTitle());
        } else {
            subTitle.setVisibility(View.GONE);
        }
        // Items with an ad id get the same hide flow as the ad row: mark the id hidden, remove the
        // item and refresh.
        if (data.getAdId() != null) {
            textHide.setVisibility(View.VISIBLE);
            textHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = mAdHideSharedPreferences.edit();
                    editor.putBoolean(data.getAdId(), true);
                    editor.apply();
                    mTimelineList.remove(data);
                    notifyDataSetChanged();
                }
            });
            mStyleController.setTextStyle(textHide, 44);
        } else {
            textHide.setVisibility(View.GONE);
        }


        // Badges and the settings button are appended to this container on each bind. Resetting it
        // to the title alone keeps a recycled row from piling up children from earlier items.
        if (titleContainer.getChildCount() > 1) {
            titleContainer.removeAllViews();
            titleContainer.addView(title);
        }
        // Type 11 items show badges only when forceBadge is set; other types show them whenever
        // the list is present.
        if (data.getBadges() != null && (data.getType() != 11 || data.isForceBadge())) {
            for (WeatherInfo.TimelineEntity.BadgesEntity badge : data.getBadges()) {
                BadgeView badgeView = (BadgeView) mLayoutInflater.inflate(R.layout.include_badgeview, null);
                String text = null;
                // Badge text comes from explicit text first, then the weather-code lookup, then
                // the alarm-code lookup. A code of 0 counts as absent, so a badge with none of the
                // three gets null text.
                if (badge.getText() != null) {
                    text = badge.getText();
                } else if (badge.getCode() != 0) {
                    text = FormateHelper.getWeatherTextByCode(mContext, badge.getCode());
                } else if (badge.getAlarm() != 0) {
                    text = FormateHelper.getAlarmTextByCode(mContext, badge.getAlarm());
                }
                badgeView.setText(text);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                params.setMargins(ViewHelper.dp2px(4), 0, ViewHelper.dp2px(4), 0);
                badgeView.setLayoutParams(params);
                mStyleController.setBadgeViewStyle(badgeView, badge);
                titleContainer.addView(badgeView);
            }
        }
        // A weight-1 spacer pushes the settings button to the end of the row. The tap starts
        // SettingModuleActivity with request code 23, also stored as an extra, and the cast
        // requires the adapter's context to be an Activity.
        if (data.isUserFilterManage()) {
            View emptyView = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1, 1);
            emptyView.setLayoutParams(params);
            TextView textTitleButton = new TextView(mContext);
            textTitleButton.setBackgroundResource(R.drawable.ic_btn_mini);
            textTitleButton.setGravity(Gravity.CENTER_VERTICAL);
            textTitleButton.setText(mContext.getString(R.string.setting_module));
            LinearLayout.LayoutParams paramsTitleButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            int margin = ViewHelper.dp2px(4);
            paramsTitleButton.setMargins(0, 0, margin, 0);
            textTitleButton.setLayoutParams(paramsTitleButton);
            textTitleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SettingModuleActivity.class);
                    intent.putExtra("requestCode", 23);
                    ((Activity)mContext).startActivityForResult(intent, 23);
                }
            });
            mStyleController.setTextStyle(textTitleButton, 44);
            titleContainer.addView(emptyView);
            titleContainer.addView(textTitleButton);
        }
    }

    /**
     * Lays the cells out left to right, columnCount per row, and replaces the table's rows on each
     * call so recycled tables do not keep old cells.
     */
    private void setUpTable(TableLayout tableLayout, int columnCount, List<TimeLineData.CardTableData> detailData, boolean isImageLoaded, int type) {
        tableLayout.setVisibility(View.VISIBLE);
        int rowNum = 0;
        int index = 0;
        List<TableRow> rowList = new ArrayList<>();
        for (int i = 0; i < detailData.size(); i++) {
            int id = detailData.get(i).getImageId();
            // The split has a limit of 2, so only the first space divides name from value. "Wind
            // NE 3" gives name "Wind" and value "NE 3", while a title with no space gives value
            // only and a null name.
            String[] title = detailData.get(i).getTitle().split(" ", 2);
            String name = null;
            String value = null;
            if (title.length == 2) {
                name = title[0];
                value = title[1];
            } else if (title.length == 1) {
                value = title[0];
            }

            TextView nameTextView = new TextView(mContext);
            nameTextView.setGravity(Gravity.CENTER_VERTICAL);
            nameTextView.setTextSize(12);
            nameTextView.setText(name);
            nameTextView.setPadding(0, 0, ViewHelper.dp2px(4), 0);
            mStyleController.setTextStyle(nameTextView, 14);

            TextView valueTextView = new TextView(mContext);
            valueTextView.setText(value);
            valueTextView.setTextSize(12);
            valueTextView.getPaint().setFakeBoldText(true);
            mStyleController.setTextStyle(valueTextView, 70);
            String uri = mStyleController.getDetailImageUrlById(id);
            ImageView icon = new ImageView(mContext);
            icon.setLayoutParams(new TableRow.LayoutParams(ViewHelper.dp2px(16), ViewHelper.dp2px(16)));

            // The icon URL comes from the style helper by image id; without one the icon is hidden
            // but still added, so the cell layout stays the same.
            if (uri != null) {
                if (isImageLoaded) {
                    Bitmap bitmap = mImageLoader.loadImageSync(uri);
                    icon.setImageBitmap(bitmap);

                } else {
                    mImageLoader.displayImage(uri, icon);
                }
            } else {
                icon.setVisibility(View.GONE);
            }
            // A new row starts each time the cell index is a multiple of columnCount. With 3
            // columns and 7 cells, rows start at 0, 3 and 6, giving rows of 3, 3 and 1 cells.
            if (index % columnCount == 0) {
                TableRow row = new TableRow(mContext);
                row.setGravity(Gravity.CENTER_VERTICAL);
                rowList.add(row);
                rowNum = rowList.size() - 1;
            }
            icon.setPadding(0, 0, ViewHelper.dp2px(2), 0);
            valueTextView.setPadding(0, 0, ViewHelper.dp2px(8), 0);
            TableRow row = rowList.get(rowNum);
            row.setPadding(0, 0, 0, ViewHelper.dp2px(6));
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.addView(icon);
            // Type 11 leaves out the name label, so its cells show only the icon and value.
            switch (type) {
                case 11:
                    break;
                default:
                    linearLayout.addView(nameTextView, new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    break;
            }
            linearLayout.addView(valueTextView, new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            row.addView(linearLayout);
            index++;

        }
        // Runs only when there are between 1 and columnCount - 1 cells, adding empty rows until
        // the index reaches columnCount. With 3 columns and one cell it adds two rows; with no
        // cells or a full row it adds none.
        for (; index < columnCount && index != 0; index++) {
            if (index < columnCount) {
                TableRow row = new TableRow(mContext);
                rowList.add(row);
            }
        }
        tableLayout.removeAllViews();
        for (TableRow row : rowList) {
            tableLayout.addView(row);
        }
        tableLayout.setStretchAllColumns(false);
    }

    private int getTagIdByType(int type) {
        // Without the item, types 0 to 3 map to TYPE_SIMPLE, because the pinned and priority
        // checks need the data.
        return getTagIdByType(type, null);
    }

    /**
     * Example: a type 2 item with priority 5 maps to TYPE_SIMPLE (3), but with priority 9 or
     * pinned it maps to TYPE_NORMAL (0). Type 6 and any unlisted type fall to TYPE_NORMAL.
     */
    private int getTagIdByType(int type, TimeLineData data) {
        int tag = TYPE_NORMAL;
        switch (type) {
            case 7:
                tag = TYPE_BIG_IMAGE;
                break;
            case 0:
            case 1:
            case 2:
            case 3:
                tag = TYPE_SIMPLE;
                if (data != null && (data.isStickTop() || data.getPriority() == 9)) {
                    tag = TYPE_NORMAL;
                }
                break;
            case 5:
            case 9:
            case 10:
                tag = TYPE_NORMAL;

                break;
            case 4:
                tag = TYPE_TEXT;
                break;
            case 11:
                tag = TYPE_MINI;
                break;
            case 8:
                tag = TYPE_OVERVIEW;
                break;
            default:
                tag = TYPE_NORMAL;
        }
        return tag;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Tells the pinned-section list which rows stick to the top: only those of view type 1.
        return viewType == TYPE_STICK_TOP;
    }

    @Override
    public boolean isItemViewTypeSecondPinned(int viewType) {
        return viewType == TYPE_SECOND_TOP;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover all eight values from 0 to 7 that getItemViewType can return.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        // The pinned flag is checked first, then the second-pinned flag, and only then the type
        // mapping. So a stick-top item gets view type 1 whatever its data type.
        return mTimelineList == null ? TYPE_NORMAL :
                mTimelineList.get(position).isStickTop() ? TYPE_STICK_TOP :
                        mTimelineList.get(position).isSecondStickTop() ? TYPE_SECOND_TOP : getTagIdByType(mTimelineList.get(position).getType(), mTimelineList.get(position));
    }

    /**
     * The ad and text rows fill only some of these fields and leave the rest null; the card
     * builder looks all of them up from its layout.
     */
    public static class BaseViewHolder {
        public View contentView;
        public TextView titleView;
        public TextView subTitleView;
        public TextView hideTextView;
        public FrameLayout container;
        public ImageView iconImage;
        public ImageView lineView;
        public ImageView timeImage;
        public ImageView picImage;
    }

}
