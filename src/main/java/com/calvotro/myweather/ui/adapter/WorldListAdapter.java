/*
 * Shows one row per place in a ListView, with a title, the current temperature, a weather icon, an
 * optional air-quality badge, and a horizontally scrolling strip of daily high/low forecast cells.
 * Scrolling any row's strip copies the offset to every visible row and to an optional header
 * scroller, and stores it in mCurrentPos so rows bound later open at the same offset. Tapping a
 * row or its strip closes the drawer, shows the first main page, and moves TodayFragment's pager
 * to that row's index. Forecast icons load either asynchronously or synchronously, depending on
 * which getView overload is called.
 */
package com.calvotro.myweather.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.models.WorldListData;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.ui.activity.MainActivity;
import com.calvotro.myweather.ui.fragment.TodayFragment;
import com.calvotro.myweather.ui.views.BadgeView;
import com.calvotro.myweather.ui.views.ObservableHorizontalScrollView;
import com.calvotro.myweather.utils.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WorldListAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private StyleController mStyleController;
	/**
	 * Optional header strip that follows the rows' horizontal scroll; when it is null, only the
	 * rows are synced.
	 */
	HorizontalScrollView mHeaderScrollView;

	List<WorldListData> mWorldListDatas;
	/**
	 * Shared horizontal offset in pixels, applied to every row as it is bound so that recycled and
	 * new rows line up with the rest.
	 */
	private int mCurrentPos = 0;
	/**
	 * When false, scrolling a row moves only that row, and mCurrentPos is not updated.
	 */
	private boolean mIsScroll = true;
	/**
	 * Number of forecast cells filled per row; getView inflates 10 cells for each new row.
	 */
	private int mDateViewCount = 10;

	public WorldListAdapter(Context context)
	{
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mStyleController=StyleController.getInstance(mContext);
	}

	public List<WorldListData> getWorldListDatas()
	{
		return mWorldListDatas;
	}

	public void setWorldListDatas(List<WorldListData> worldListDatas)
	{
		mWorldListDatas = worldListDatas;
	}

	public void setHeaderScrollView(HorizontalScrollView headerScrollView)
	{
		mHeaderScrollView = headerScrollView;
	}

	public boolean isScroll()
	{
		return mIsScroll;
	}

	public void setScroll(boolean isScroll)
	{
		mIsScroll = isScroll;
	}

	public int getDateViewCount()
	{
		return mDateViewCount;
	}

	public void setDateViewCount(int dateViewCount)
	{
		mDateViewCount = dateViewCount;
	}

	@Override public int getCount()
	{
		// A null list counts as empty, so the ListView shows no rows.
		return mWorldListDatas!=null?mWorldListDatas.size():0;
	}

	@Override public Object getItem(int position)
	{
		return null;
	}

	@Override public long getItemId(int position)
	{
		return 0;
	}

	public static class BaseViewHolder
	{
		//共用控件
		public TextView titleView;//地区
		public LinearLayout dateContainer;//日常预测它容器
		public ObservableHorizontalScrollView containerScroller;//日常预测容器
		public TextView tempView;//温度
		public ImageView weatherIcon;//天气图标
		public BadgeView alarmBadge;//空气质量标记
	}

	@Override public View getView(final int position, View convertView, final ViewGroup parent)
	{
		return getView(position, convertView, parent, false);
	}

	/**
	 * isImageLoaded true loads every icon on the calling thread before returning, so the view
	 * comes back with its bitmaps already set; false queues the icons through ImageLoader and
	 * returns at once. Precondition: mWorldListDatas holds an entry at position.
	 */
	public View getView(final int position, View convertView, final ViewGroup parent, Boolean isImageLoaded)
	{
		final BaseViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new BaseViewHolder();
			// Cells, scroll listener and styles are set up once per inflated row; recycled rows
			// reuse them and only have their data rebound below.
			convertView = mLayoutInflater.inflate(R.layout.item_world, null);

			viewHolder.dateContainer = (LinearLayout) convertView.findViewById(R.id.date_container);
			viewHolder.containerScroller = (ObservableHorizontalScrollView) convertView.findViewById(R.id.container_scroller);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.alarmBadge = (BadgeView) convertView.findViewById(R.id.alarm);
			viewHolder.tempView = (TextView) convertView.findViewById(R.id.text_temp);
			viewHolder.weatherIcon = (ImageView) convertView.findViewById(R.id.icon_weather);

			FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) viewHolder.dateContainer.getLayoutParams();
			// The strip is 10/7 of the screen wide. For example, a 1080 px screen gives 1080*5/7 =
			// 771, times 2 = 1542, so each of the 10 cells is 154 px wide and the strip scrolls.
			int width = ViewHelper.getScreenWidth(mContext) * 5 / 7 * 2;

			for (int i = 0; i < 10; i++)
			{
				View dateView = LayoutInflater.from(mContext).inflate(R.layout.include_world_list_date, null);
				dateView.setLayoutParams(new LinearLayout.LayoutParams(width / 10, containerParams.height));
				mStyleController.setTextStyle((TextView) dateView.findViewById(R.id.temp_high),21);
				mStyleController.setTextStyle((TextView) dateView.findViewById(R.id.temp_low), 21);
				viewHolder.dateContainer.addView(dateView);
			}

			viewHolder.containerScroller.setOnScrollListener(new
					ObservableHorizontalScrollView.OnScrollChangedListener()
					{
						@Override
						public void onScrollChanged(int x, int y, int oldX, int oldY)
						{
							if (mIsScroll)
							{
								// Assumes parent is a ListView; a different parent would throw
								// ClassCastException here.
								int firstListItemPosition = ((ListView) parent).getFirstVisiblePosition();
								int lastListItemPosition = firstListItemPosition + parent.getChildCount();
								int footerCount = ((ListView) parent).getFooterViewsCount();
								// Subtracting the footers limits the loop to row views. For
								// example, 8 visible children with 1 footer loops j from 0 to 6.
								int count = lastListItemPosition - firstListItemPosition - footerCount;

								for (int j = 0; j < count; j++)
								{
									if (parent.getChildAt(j) != null)
									{
										// Rows already at x are skipped, so setScrollX is called
										// only where the offset actually differs.
										if (parent.getChildAt(j).findViewById(R.id.container_scroller).getScrollX()
												!= x)
											parent.getChildAt(j).findViewById(R.id.container_scroller).setScrollX(x);
									}
								}
								if (mHeaderScrollView != null &&
										mHeaderScrollView.getScrollX() != x)
									mHeaderScrollView.setScrollX(x);

								mCurrentPos = x;
							}
						}
					});

			mStyleController.setViewBackground(convertView, 1);
			mStyleController.setTextStyle(viewHolder.titleView, 20);
			mStyleController.setTextStyle(viewHolder.tempView, 21);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (BaseViewHolder) convertView.getTag();
		}

		// Recycled rows keep their old offset, so every bind resets the strip to the shared
		// position.
		convertView.findViewById(R.id.container_scroller).setScrollX(mCurrentPos);

		WorldListData currentData = mWorldListDatas.get(position);
		viewHolder.titleView.setText(currentData.getTitle());
		viewHolder.tempView.setText(currentData.getCurrentTemperatureText());
		ImageLoader imageLoader = ImageLoader.getInstance();

		if (isImageLoaded)
		{
			viewHolder.weatherIcon.setImageBitmap(imageLoader.loadImageSync(currentData.getWeatherImageUri()));
		}
		else
		{
			imageLoader.displayImage(currentData.getWeatherImageUri(), viewHolder.weatherIcon);
		}

		// The badge is hidden explicitly in the else branch, because a recycled row may still show
		// a badge from another place.
		if (currentData.isHasAqi())
		{
			viewHolder.alarmBadge.setVisibility(View.VISIBLE);
			viewHolder.alarmBadge.setText(currentData.getTitleAirText());
			mStyleController.setAirBadgeViewStyle(viewHolder.alarmBadge, currentData.getAirLevel());
		}
		else
			viewHolder.alarmBadge.setVisibility(View.GONE);

		int listLength = 0;
		if (currentData.getDateInfoList() != null)
		{
			listLength = currentData.getDateInfoList().size();
		}

		for (int i = 0; i < mDateViewCount; i++)
		{
			View dateView = viewHolder.dateContainer.getChildAt(i);
			String url;
			// Days beyond the forecast list, or all days when the list is null, show "--" and the
			// small icon for code 0, which overwrites stale values in reused cells.
			if (listLength <= i)
			{
				((TextView) dateView.findViewById(R.id.temp_high)).setText("--");
				((TextView) dateView.findViewById(R.id.temp_low)).setText("--");
				url = StyleController.getInstance(mContext).getWeatherSmallImageUrlByCode(0);
			}
			else
			{
				WorldListData.DateInfoData dateInfoData = currentData.getDateInfoList().get(i);
				((TextView) dateView.findViewById(R.id.temp_high)).setText(dateInfoData.getTempHigh());
				((TextView) dateView.findViewById(R.id.temp_low)).setText(dateInfoData.getTempLow());
				url = dateInfoData.getIconUri();
			}

			if (isImageLoaded)
			{
				((ImageView) dateView.findViewById(R.id.icon)).setImageBitmap(imageLoader.loadImageSync(url));
			}
			else
			{
				imageLoader.displayImage(url, (ImageView) dateView.findViewById(R.id.icon));
			}
		}

		// position is captured per bind, so a recycled row navigates to its current item. It is
		// used as the page index in TodayFragment's pager, which assumes list order matches page
		// order. mContext must be a MainActivity.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((MainActivity) mContext).getDrawerLayout().closeDrawers();
				if (((MainActivity) mContext).getViewPager() != null)
				{
					((MainActivity) mContext).getViewPager().setCurrentItem(0, false);

					if (((TodayFragment) ((MainViewPagerAdapter) ((MainActivity) mContext).getViewPager()
							.getAdapter()).getItem(0)).getViewPager() != null)
					{
						((TodayFragment) ((MainViewPagerAdapter) ((MainActivity) mContext).getViewPager()
								.getAdapter()).getItem(0)).getViewPager().setCurrentItem(position);
					}
				}
			}
		});

		// The strip gets the same handler as the row, so tapping the forecast cells navigates the
		// same way as tapping the row.
		viewHolder.dateContainer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((MainActivity) mContext).getDrawerLayout().closeDrawers();
				if (((MainActivity) mContext).getViewPager() != null)
				{
					((MainActivity) mContext).getViewPager().setCurrentItem(0, false);

					if (((TodayFragment) ((MainViewPagerAdapter) ((MainActivity) mContext).getViewPager()
							.getAdapter()).getItem(0)).getViewPager() != null)
					{
						((TodayFragment) ((MainViewPagerAdapter) ((MainActivity) mContext).getViewPager()
								.getAdapter()).getItem(0)).getViewPager().setCurrentItem(position);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Synchronous variant: icons are loaded with loadImageSync, so calling it on the main thread
	 * blocks it until they load.
	 */
	public View getLoadedView(final int position, View convertView, final ViewGroup parent)
	{
		return getView(position, convertView, parent, true);
	}

}
