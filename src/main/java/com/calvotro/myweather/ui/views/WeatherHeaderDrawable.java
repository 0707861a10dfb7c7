/*
 * Paints the animated scene behind the pull-to-refresh header: a sky background, an earth image
 * and a satellite with a signal icon. Each is placed by a Matrix computed from the current pull.
 * Sizes are derived once from the screen width and an 80dp drag distance, and the bitmaps are
 * decoded and scaled up front, so draw only does arithmetic. The owning view feeds dragOffset
 * through offsetTopAndBottom and dragPercent through setPercent; start runs an endless two-second
 * Animation on that view, whose ticks update rotation and the signal level. clear recycles the
 * bitmaps, and loadBitmaps must run again before the next draw.
 */
package com.calvotro.myweather.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.calvotro.myweather.R;
import com.calvotro.myweather.utils.ViewHelper;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class WeatherHeaderDrawable extends Drawable implements Animatable {
    private static final Interpolator interpolator = new LinearInterpolator();
    private int totalDragDistance;//需要拖动的距离
    private float skyTopOffset;
    private float townTop;
    private float townTopEnd;
    private float townMoveDistance;
    private int sunSize = ViewHelper.dp2px(50);
    private float sunOffsetY;
    private float sunOffsetX;
    private float dragShift;
    private int imageHeight;
    private int townHeight;
    private int screenWidth;

    private Bitmap skyBitmap, townBitmap, sunBitmap;
    private Animation animation;


    // 需要drawable 根据 下拉的百分比来转动
    private float dragPercent = 0;
    private float rotation = 0;
    private int signalLevel;// 0 - 3
    private boolean running = false;
    private Matrix matrix;

    private Context context;
    private View parent;
    private LevelListDrawable signalDrawable;
    /**
     * Current pull in pixels, as set by offsetTopAndBottom; draw moves the whole scene up by this
     * amount.
     */
    private int dragOffset;

    public WeatherHeaderDrawable(Context context, View parent) {
        this.context = context;
        this.parent = parent;
        this.matrix = new Matrix();
        initSizes();
        loadBitmaps();
        initAnimation();
    }

    private Context getContext() {
        return context;
    }

    /**
     * 考虑到绘制的神圣性，这里把各种能提前计算好的变量存成变量了
     */
    private void initSizes() {
        PtrLocalDisplay.init(context);//根据context的内容更新DENSITY和SCREEN_WIDTH
        totalDragDistance = PtrLocalDisplay.dp2px(80);//设置拖动距离,注意px与dp的换算
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;//屏幕宽度
        // The sky image is 65% of the screen width tall, e.g. 702px on a 1080px screen, and starts
        // 28% of that height above the top.
        imageHeight = (int)(0.65f * screenWidth);
        skyTopOffset = -(imageHeight * 0.28f);
        dragShift = PtrLocalDisplay.designedDP2px(15);

        townHeight = (int)(0.12f * screenWidth);// 地球图片的高度，为屏幕宽度的比例
        // The earth's resting and final tops are both measured from the drag distance; the final
        // top is 0.3 earth heights higher.
        townTop = totalDragDistance - townHeight * 1.2f + totalDragDistance * 0.42f;
        townTopEnd = totalDragDistance - townHeight * 1.5f + totalDragDistance * 0.42f;
        townMoveDistance = PtrLocalDisplay.designedDP2px(10);

        sunOffsetX = 0.1f * screenWidth;
        sunOffsetY = totalDragDistance * 0.4f;
        dragOffset = 0;
    }

    /**
     * 读取资源文件
     */
    private void loadBitmaps() {
        Resources res = getContext().getResources();
        //获取想要的工具，可以根据res这个资源文件的不同获取到你想要的不同的value，这里是获取string，color,drawable。。。
        skyBitmap = BitmapFactory.decodeResource(res, R.drawable.header_bg);
        townBitmap = BitmapFactory.decodeResource(res, R.drawable.header_icon_earth);
        // 从资源文件中解码图片
        townBitmap = Bitmap.createScaledBitmap(townBitmap, (int)(screenWidth * 0.75), (int)(screenWidth * 0.12f), true);
        // 在原文件的基础上生产各种尺寸图片。

        sunBitmap = BitmapFactory.decodeResource(res, R.drawable.header_icon_satellite);
        // The satellite's height is 85% of sunSize.
        sunBitmap = Bitmap.createScaledBitmap(sunBitmap, sunSize, (int)(sunSize * 0.85), true);

        // Level list of signal frames; drawSun picks a frame through signalLevel.
        signalDrawable = (LevelListDrawable) getContext().getResources().getDrawable(R.drawable.header_icon_satellite_signal);
    }

    public void removeImage() {
        clear();
    }

    public void resetImage() {
        loadBitmaps();
    }

    public void offsetTopAndBottom(int offset) {
        dragOffset = offset;
        /**
         * 刷新重画
         */
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();//修改canvas的时候养成要save、restore配套使用的习惯嘛。。
        // With no pull, the scene is pushed down by the full drag distance; at a pull equal to it,
        // the translation is zero.
        canvas.translate(0, totalDragDistance - dragOffset);//随下拉偏移量平移
        drawSky(canvas);
        drawTown(canvas);
        drawSun(canvas);//画卫星和信号
        canvas.restoreToCount(saveCount);
    }

    /**
     * 画背景图，matrix只记录变换，最后交给canvas绘制
     * @param canvas
     */
    private void drawSky(Canvas canvas) {
        Matrix matrix = this.matrix;
        matrix.reset();
        // Only pull beyond the drag distance counts here; for example, a distance of 240px and an
        // offset of 200px give 0.
        int dragOffset = Math.max(0, this.dragOffset - totalDragDistance);//不下拉时offset为0
        float extraHeight = dragOffset ;

        // here we need a percent to always make sure that the image is showing
        float percent = Math.min(1f, Math.abs(dragPercent));//越拖动，percent越大,这里直接使用拉伸的percent

        // all x offset should be ( width - (width * fraction)) / 2
        // all y offset should be ( height - (height * fraction)) / 2
        float fraction = 1.05f;//放大系数,不下拉就是1.05

        // Below 30% pull the sky stays at 1.05 scale; from 30% to 100% it falls linearly to 1.0.
        // For example, 65% pull gives 1.05 - 0.5 * 0.05 = 1.025.
        float valuePercent = percent - 0.3f;//拉伸小于0.3就没有fraction这一步了。。。
        if (valuePercent > 0) {
            // fraction从1.05f逐渐变为1.0f
            fraction = valuePercent / 0.7f * (1.00f - 1.05f) + 1.05f;
        }

        // Half of the extra width; for example, a width of 1080 and a fraction of 1.05 give -27px.
        float translateX = -(screenWidth * fraction - screenWidth) / 2f;
        // Also lifts the sky by dragShift in proportion to the pull.
        float translateY = extraHeight + 50 + skyTopOffset - imageHeight * (fraction - 1) / 2 + dragShift * percent;

        matrix.postScale(screenWidth/ skyBitmap.getWidth() + 1, imageHeight/ skyBitmap.getHeight()+1);
        matrix.postTranslate(translateX, translateY);

        canvas.drawBitmap(skyBitmap, matrix, null);//画背景图
    }

    private void drawTown(Canvas canvas) {
        Matrix matrix = this.matrix;
        matrix.reset();
        int dragOffset = Math.max(0, this.dragOffset - totalDragDistance);//下拉时dragOffset会张大
        float extraHeight = dragOffset ;
        // here we need a percent to always make sure that the image is showing
        float percent = Math.min(1f, Math.abs(dragPercent));

        // all x offset should be ( width - (width * fraction)) / 2
        // all y offset should be ( height - (height * fraction)) / 2
        float fraction = 1.2f;//初始放大1.2倍
        float moveY;
        float translateY;
        float valuePercent = percent - 0.3f;
        // Between 30% and 100% pull, the earth grows from 1.2 to 1.5 times, rises from townTop to
        // townTopEnd, and moveY falls from townMoveDistance back to 0. Below 30%, moveY grows from
        // 0; for example, 15% pull gives half of townMoveDistance.
        if (valuePercent > 0) {
            //下拉超0.3~1之间，地球逐渐上升，同时从1.2倍逐渐变大到1.5倍
            fraction = valuePercent / 0.7f * (1.5f - 1.2f) + 1.2f;
            translateY = townTop + valuePercent / 0.7f * (townTopEnd - townTop);
            moveY = townMoveDistance * (1f - valuePercent / 0.7f);
        } else {
            //下拉0~0.3时，translateY不变
            moveY = townMoveDistance * (percent / 0.3f);
            translateY = townTop;
        }

        // Centres the scaled earth horizontally as (screenWidth - 0.75 * screenWidth * fraction) /
        // 2.
        float translateX = (float) (-(screenWidth * 0.75 * fraction - screenWidth) / 2.0);

        // Subtracting half the growth in height makes the earth scale about its middle; any pull
        // beyond the drag distance is added on top.
        translateY = extraHeight + translateY - townHeight * (fraction - 1) / 2 + moveY;

        matrix.postScale(fraction, fraction);
        matrix.postTranslate(translateX, translateY);

        canvas.drawBitmap(townBitmap, matrix, null);
    }

    private void drawSun(Canvas canvas) {
        Matrix matrix = this.matrix;
        matrix.reset();
        float percent = dragPercent;

        if (percent > 1.0f) {
            // Damps overshoot past a full pull; for example, 2.0 becomes 1.1.
            percent = (9 + percent) / 10;//超过1之后增长放缓
        }

        // all x offset should be ( width - (width * fraction)) / 2
        // all y offset should be ( height - (height * fraction)) / 2
        float radius = sunSize / 2f;


        // The satellite starts a quarter of the drag distance lower and reaches sunOffsetY at full
        // pull; the quarter uses integer division.
        float translateY = sunOffsetY + ((totalDragDistance / 4) * (1 - percent));
        float valuePercent = percent - 0.3f;//超过0.3之后，卫星才开始慢慢缩小

        if (valuePercent > 0) {
            // Shrinks from full size to 75% as the pull goes from 30% to 100%. xFix moves it by
            // the width it loses, and the vertical offset is stretched by 2 - fraction.
            final float fraction = 1f - 0.25f * (valuePercent / 0.7f);
            final float xFix = radius - radius * fraction;
            matrix.preTranslate(xFix + percent * sunOffsetX, (2 - fraction) * translateY);
            matrix.preScale(fraction, fraction);

        } else {
            matrix.postTranslate(percent * sunOffsetX, translateY);
        }

        canvas.drawBitmap(sunBitmap, matrix, null);

        // The signal frame is drawn only between start and stop.
        if (running) {
            signalDrawable.setLevel(signalLevel);
            BitmapDrawable bd = (BitmapDrawable) signalDrawable.getCurrent();
            // The pre-translation works in the satellite's own scaled coordinates, so the signal
            // sits relative to its top-left corner and scales with it.
            matrix.preTranslate((float) (sunSize * 0.6), sunSize * 3 / 4 );// 相对卫星图片的左上角
            canvas.drawBitmap(bd.getBitmap(), matrix, null);
        }

    }

    public void setPercent(float percent) {
        dragPercent = percent;
    }

    public void setRotate(float rotate) {
        rotation = rotate;
        parent.invalidate();
        invalidateSelf();
    }

    public void setSignalLevel(int level) {
        signalLevel = level;
        parent.invalidate();
        invalidateSelf();
    }

    public void resetOriginals() {
        setPercent(0);
        setRotate(0);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The bottom passed in is replaced, so the height is always imageHeight.
        super.setBounds(left, top, right, imageHeight + top);
    }

    @Override
    public void setAlpha(int alpha) {
        // NO-OP
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void start() {
        // Reset makes each refresh start from the animation's beginning; the animation runs on the
        // parent view because a Drawable cannot start one itself.
        animation.reset();
        running = true;
        parent.startAnimation(animation);
    }

    @Override
    public void stop() {
        parent.clearAnimation();
        running = false;
    }

    private void initAnimation() {
        animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                setRotate(interpolatedTime);
                // Eight steps per two-second cycle, wrapped to 0 to 3, so the signal cycles twice
                // per loop; for example, time 0.3 gives level 2.
                setSignalLevel((int) ((interpolatedTime * 8) % 4));
            }
        };

        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(interpolator);
        animation.setDuration(2000);
    }

    public int getTotalDragDistance() {
        return totalDragDistance;
    }

    /**
     * Recycled bitmaps are set to null; loadBitmaps, through resetImage, must run before draw is
     * called again.
     */
    public void clear() {
        if (null != skyBitmap) {
            skyBitmap.recycle();
        }

        if (null != townBitmap) {
            townBitmap.recycle();
        }

        if (null != sunBitmap) {
            sunBitmap.recycle();

        }

        skyBitmap = null;
        townBitmap = null;
        sunBitmap = null;
        signalDrawable = null;
    }

}
