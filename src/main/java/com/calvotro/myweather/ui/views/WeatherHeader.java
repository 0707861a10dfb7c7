/*
 * Draws the pull-to-refresh header for a PtrFrameLayout, reacting to its UI callbacks by changing
 * a status title and driving a WeatherHeaderDrawable. The inflated header layout is never added as
 * a child: this view measures, lays out and draws it by hand, on top of the drawable's scene. Pull
 * progress from onUIPositionChange sets the drawable's offset and percent. Refresh begin and
 * complete start and stop its animation, and onUIReset sets its percent and rotation back to zero.
 */
package com.calvotro.myweather.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvotro.myweather.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Ptr的头部view
 */
public class WeatherHeader extends View implements PtrUIHandler{
    View headerView;//Header的视图
    TextView titleView;//文字
    TextView subTitleView;
    private Context context;
    private WeatherHeaderDrawable drawable;
    private PtrFrameLayout ptrFrame;

    boolean imageRemoved = false;

    public WeatherHeader(Context context) {
        // Only the application context is passed up and kept, so neither the header nor its
        // drawable holds an activity context.
        super(context.getApplicationContext());
        this.context = context.getApplicationContext();
        initViews();
    }

    public WeatherHeader(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        this.context = context.getApplicationContext();
        initViews();
    }

    public WeatherHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
        this.context = context.getApplicationContext();
        initViews();
    }

    private void initViews() {
        headerView=LayoutInflater.from(context).inflate(R.layout.view_refersh_header,null);
        titleView= (TextView) headerView.findViewById(R.id.title);
        subTitleView= (TextView) headerView.findViewById(R.id.sub_title);
        drawable = new WeatherHeaderDrawable(getContext(), this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 有几种模式需要指出
        // UNSPECIFIED 用于指示测量某个孩子或者视图，child view可以设置任何它希望的大小
        // AT_MOST 用于指示child view可以设置的大小，但是不能超过它父类specified的大小
        // EXACT 用于指示paren view为child view设置了一个确定的大小，这个时候child view应该忽略掉任何自定义的大小
        int totalHeight = drawable.getTotalDragDistance() * 5 / 4;//测量高度
        // The height is forced to five quarters of the drag distance plus padding, whatever the
        // parent offers; for example, an 80dp drag distance gives 100dp.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(getPaddingTop() + totalHeight + getPaddingBottom(),
                MeasureSpec.EXACTLY);

        // The detached header layout has to be measured here because it is not a child; super then
        // records this view's own size.
        headerView.measure(widthMeasureSpec, heightMeasureSpec);//根据模式测量自己，给定需要的空间大小
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)  {
        int pl = getPaddingLeft();
        int pt = getPaddingTop();
        // The drawable's own setBounds replaces this bottom with one based on its image height.
        drawable.setBounds(pl, pt, pl + right - left, pt + bottom - top);
        headerView.layout(left, top, right, bottom);
    }

    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout) {
        ptrFrame = ptrFrameLayout;
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        drawable.resetOriginals();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After removeImage the drawable's bitmaps are released, so nothing is drawn until
        // resetImage reloads them.
        if (!imageRemoved) {
            drawable.draw(canvas);
            headerView.draw(canvas);//绘制
        }
    }
    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
        titleView.setText(context.getString(R.string.weather_header_pull_to_refresh));
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        titleView.setText(context.getString(R.string.weather_header_refreshing));
        drawable.start();
        invalidate();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        titleView.setText(context.getString(R.string.weather_header_refresh_complete));
        drawable.stop();
        invalidate();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final float percent = ptrIndicator.getCurrentPercent();

        // The title switches to the release prompt once the pull reaches 80% of the refresh
        // threshold.
        if (percent >= 0.8f) {
            titleView.setText(context.getString(R.string.weather_header_up_to_refresh));
        } else {
            titleView.setText(context.getString(R.string.weather_header_pull_to_refresh));
        }
        // Positions beyond the drag distance are clamped to it before being passed on, so the
        // drawable's translation never goes below zero.
        int currentPosY = ptrIndicator.getCurrentPosY();

        // move the header drawable
        if (currentPosY > drawable.getTotalDragDistance()) {
            drawable.offsetTopAndBottom(drawable.getTotalDragDistance());
        } else {
            drawable.offsetTopAndBottom(currentPosY);
        }
        drawable.setPercent(percent);
        invalidate();
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        // Its own drawable is painted by hand in onDraw, so requests from it redraw the whole
        // view; any other drawable gets the default handling.
        if (dr == drawable) {
            invalidate();
        } else {
            super.invalidateDrawable(dr);
        }
    }

    public void clear() {
        drawable.clear();
    }

    public void removeImage() {
        // The flag is set before the bitmaps are recycled, so onDraw stops using them first.
        imageRemoved = true;
        drawable.removeImage();
    }

    public void resetImage() {
        // The bitmaps are reloaded before the flag lets onDraw use them again.
        drawable.resetImage();
        imageRemoved = false;
    }
}
