/*
 * Runs weather animations by adding child ImageViews to this ViewGroup and moving them with
 * property animators: falling rain streaks with splash frames, a drifting petal beside a drifting
 * cloud, two-sided lightning flashes over a tinted background, a slowly turning sun image,
 * twinkling and shooting stars, and falling snow dots. startAnim calls clearAnim first, which
 * removes all children and ends the stored animators. It then picks one effect from animType and
 * from the style read out of shared preferences. Children are placed by explicit layout() calls
 * and moved with translation, because onLayout does nothing. The view needs a nonzero width before
 * startAnim draws anything, and setImageSize supplies the centre that the sun and the cloud are
 * placed around.
 */
package com.calvotro.myweather.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.presenter.StyleController;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.calvotro.myweather.utils.ViewHelper;

import java.util.Random;

public class WeatherAnimView extends ViewGroup {
    /**
     * Chooses the effect in startAnim's switch; a value that no case matches draws nothing.
     */
    int animType;
    /**
     * Overwritten from shared preferences on each startAnim. Styles 4 and 5 suppress every effect,
     * and style 6 is replaced by StyleController.getTYPE().
     */
    int styleType;
    /**
     * Centre and width in pixels of the image that the sun and cloud are placed around, set by
     * setImageSize. A zero imageCenterX makes the sun use a position derived from this view's own
     * size.
     */
    int imageCenterX;
    int imageCenterY;
    int imageWidth;


    /**
     * Starts true, so nothing runs until setAnimPaused(false) is called. While it is true, type
     * and style setters only store the new value.
     */
    boolean animPaused = true;

    Random random;

    StyleController styleController;

    ObjectAnimator rainAnim;
    /**
     * One streak view, one animator and one streak length in pixels per drop, with the same index
     * in all three arrays.
     */
    ImageView[] rainImages;
    ObjectAnimator[] rainAnimators;
    int[] rainSizes;

    /**
     * Frame animation of the latest splash; replaced each time any drop reaches the bottom.
     */
    AnimationDrawable splashDrawable;

    AnimatorSet petalAnimSet;
    Bitmap petalBitmap;
    ImageView petalImage;
    ImageView cloudImage;
    ValueAnimator petalPathAnim;
    ValueAnimator cloudDriftAnim;
    ValueAnimator petalRotateAnim;
    ValueAnimator petalFadeAnim;
    /**
     * Horizontal start of the petal path, chosen in the right half of the view.
     */
    int petalX;

    ImageView sunnyImage;
    ValueAnimator sunnyRotateAnim;
    Bitmap cachedBitmap;

    ValueAnimator lightningAnim;
    ImageView lightningLeft;
    ImageView lightningRight;

    /**
     * Small dot views. bigStar is moved over one of them for each twinkle, and flyingStar moves
     * from the middle of the right edge toward the bottom centre.
     */
    ImageView[] starImages;
    ImageView bigStar;
    ImageView flyingStar;
    ValueAnimator starFlyAnim;
    ValueAnimator starTwinkleAnim;

    ObjectAnimator snowAnim;
    ObjectAnimator[] snowAnimators;
    ImageView[] snowImages;
    int[] snowSizes;


    /**
     * All three constructors run init, so the random source, the style controller and the stored
     * style are ready whichever inflation path creates the view.
     */
    public WeatherAnimView(Context context) {
        super(context);
        init(context);
    }

    public WeatherAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public boolean isAnimPaused() {
        return animPaused;
    }

    /**
     * Pausing clears the effect at once. Resuming starts it only on a paused-to-running change, so
     * repeated setAnimPaused(false) calls do not restart a running effect. Returns this for
     * chaining.
     */
    public WeatherAnimView setAnimPaused(boolean animPaused) {
        if (animPaused) {
            clearAnim();
        } else {
            if (this.animPaused) {
                startAnim();
            }
        }
        this.animPaused = animPaused;
        return this;
    }

    public int getAnimType() {
        return animType;
    }

    /**
     * Only a changed type restarts the effect, and only while running. While paused, the value is
     * kept for the next resume.
     */
    public WeatherAnimView setAnimType(int animType) {
        if (this.animType != animType) {
            this.animType = animType;
            if (!animPaused) {
                startAnim();
            }
        }
        return this;
    }

    public int getStyleType() {
        return styleType;
    }

    /**
     * startAnim rereads the style from shared preferences, so a value set here is replaced at the
     * next start. It changes nothing beyond triggering that restart.
     */
    public WeatherAnimView setStyleType(int styleType) {
        if (this.styleType != styleType) {
            this.styleType = styleType;
            if (!animPaused) {
                startAnim();
            }
        }
        return this;
    }

    /**
     * Left empty because each set*Anim method calls layout() on its children directly. A layout
     * pass therefore never moves them.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    /**
     * The stored style is read once here; startAnim reads it again on every start.
     */
    private void init(Context context) {
        random = new Random();
        styleController = StyleController.getInstance(context);
        styleType = SharedPreferenceHelper.getStyleType(context);
    }

    /**
     * Only stores the values. They take effect on the next startAnim, which uses them for the
     * cloud square and the sun centre.
     */
    public void setImageSize(int imageCenterX, int imageCenterY, int imageWidth) {
        this.imageCenterX = imageCenterX;
        this.imageCenterY = imageCenterY;
        this.imageWidth = imageWidth;
    }

    /**
     * Always clears first, so repeated calls replace the effect rather than stacking a second one.
     * A view that has not been measured yet (width 0) stops right after clearing and shows
     * nothing.
     */
    public void startAnim() {
        clearAnim();
        if (getWidth() == 0) return;

        // The resolved style is stored in the field, so later comparisons in setStyleType see the
        // value returned by getTYPE() rather than 6.
        styleType = SharedPreferenceHelper.getStyleType(getContext());
        if (styleType == 6) {
            styleType = StyleController.getTYPE();
        }
        if (styleType == 5 || styleType == 4) {
            return;
        }

        // animType 5 skips the sun in styles 2 and 8, and animType 2 skips the petal in style 3.
        // Types 7 to 9 pass intensity 0, 1 or 2 to rain, and types 10 to 12 do the same for snow.
        switch (animType) {
            case 5:
                if (styleType != 2 && styleType != 8) {
                    setSunnyAnim();
                }
                break;
            case 7:
                setRainAnim(0);
                break;
            case 8:
                setRainAnim(1);
                break;
            case 9:
                setRainAnim(2);
                break;
            case 3:
                setLightningAnim();
                break;
            case 10:
                setSnowAnim(0);
                break;
            case 11:
                setSnowAnim(1);
                break;
            case 12:
                setSnowAnim(2);
                break;
            case 2:
                if (styleType != 3) {
                    setPetalAnim();
                }
                break;
            case 4:
                setStarAnim();
                break;

        }
    }


    /**
     * Builds thin bitmaps filled with the rain colour. Each drop gets its own endless linear fall
     * from just above the top edge to the bottom. A larger type adds drops and shortens the fall.
     */
    private void setRainAnim(final int type) {
        // The drop count is 3 to 4 for type 0, 6 to 7 for type 1 and 9 to 10 for type 2.
        int rainCount = random.nextInt(2) + 3 + type * 3;
        rainSizes = new int[rainCount];
        for (int i = 0; i < rainCount; i++) {
            // The streak length runs from 65 dp up to one pixel short of 120 dp, converted to
            // pixels.
            rainSizes[i] = random.nextInt(ViewHelper.dp2px(55)) + ViewHelper.dp2px(65);
        }
        rainImages = new ImageView[rainCount];
        rainAnimators = new ObjectAnimator[rainCount];

        for (int i = 0; i < rainCount; i++) {
            rainImages[i] = new ImageView(getContext().getApplicationContext());
            // The bitmap is 2 dp wide and one streak length tall, and it is filled entirely with
            // the rain colour.
            Bitmap bitmap = Bitmap.createBitmap(ViewHelper.dp2px(2), rainSizes[i], Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(getContext().getResources().getColor(R.color.anim_rain_color));
            rainImages[i].setImageBitmap(bitmap);

            addView(rainImages[i]);
        }

        for (int i = 0; i < rainImages.length; i++) {
            final ImageView image = rainImages[i];
            // nextInt(getWidth() + 1) allows a start anywhere from 0 to the full width inclusive;
            // startAnim has already made sure the width is not zero.
            int posX = random.nextInt(getWidth() + 1);
            // The fall starts at minus the streak length, so the streak begins fully above the
            // view, and it ends at the view height, where the streak's top reaches the bottom
            // edge.
            rainAnimators[i] = ObjectAnimator.ofFloat(image, "translationY", -rainSizes[i], getHeight());
            // rainAnim is left pointing at the last drop's animator. clearAnim ends it separately
            // and then ends every entry of rainAnimators.
            rainAnim = rainAnimators[i];
            // The duration is 3000 to 4999 ms for type 0, 2200 to 4199 ms for type 1, and 1400 to
            // 3399 ms for type 2.
            int duration = random.nextInt(2000) + 3000 - type * 800;
            // Layout fixes the drop at the origin. Its visible position comes only from the
            // translations set next and from the animator.
            image.layout(0, 0, ViewHelper.dp2px(1), rainSizes[i]);
            image.setTranslationY(-rainSizes[i]);
            image.setTranslationX(posX);
            rainAnim.setRepeatCount(ValueAnimator.INFINITE);
            rainAnim.setRepeatMode(ValueAnimator.RESTART);
            rainAnim.setDuration(duration);
            rainAnim.setInterpolator(new LinearInterpolator());
            rainAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    final ImageView rainAnimImage = new ImageView(getContext().getApplicationContext());

                    splashDrawable = new AnimationDrawable();
                    rainAnimImage.setImageResource(R.drawable.anim_rain);
                    rainAnimImage.setLayoutParams(new LayoutParams(ViewHelper.dp2px(62),ViewHelper.dp2px(26)));
                    addView(rainAnimImage);
                    rainAnimImage.layout((int)image.getTranslationX() - ViewHelper.dp2px(31),getHeight() - ViewHelper.dp2px(26),(int)image.getTranslationX() + ViewHelper.dp2px(31),getHeight());
                    // The drawable created from the resource is cast to AnimationDrawable, so
                    // anim_rain must be a frame animation or this cast throws.
                    splashDrawable = (AnimationDrawable) rainAnimImage.getDrawable();
                    splashDrawable.start();

                    int duration = 0;
                    for (int i = 0; i < splashDrawable.getNumberOfFrames(); i++) {
                        duration += splashDrawable.getDuration(i);
                    }
                    // Removal is posted rather than done at once, so the splash stays until its
                    // frames have played. The parent check makes the removal do nothing if
                    // clearAnim has already removed all children.
                    Handler handler = new Handler();

                    //animDrawable.getDuration(i)是获取相应动画帧的持续时间，duration是所有帧时间的总和。
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (rainAnimImage.getParent() != null) {
                                ((ViewGroup) rainAnimImage.getParent()).removeView(rainAnimImage);
                            }
                        }
                    }, duration);

                    // The next fall uses an x from 0 to width minus one.
                    image.setTranslationX(random.nextInt(getWidth()));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (image.getParent() != null) {
                        ((ViewGroup) image.getParent()).removeView(image);
                    }
                }
            });
            // Start delays of 0 to 3999 ms stagger the drops so they do not all fall together.
            rainAnim.setStartDelay(random.nextInt(4000));
            rainAnim.start();
        }
    }

    /**
     * Plays one 3 s petal drift along a three-part curve with matching rotation and fade, then
     * plays it again after 10 to 20 s. A translucent cloud next to the image drifts back and forth
     * without stopping.
     */
    private void setPetalAnim() {
        petalBitmap = null;
        // Picks a petal image at random. The decoded bitmap is owned by this view, and clearAnim
        // recycles it.
        switch (random.nextInt(3)) {
            case 0:
                petalBitmap = BitmapFactory.decodeResource(getContext().getApplicationContext().getResources(), R.drawable.anim_ic_petal_1);
                break;
            case 1:
                petalBitmap = BitmapFactory.decodeResource(getContext().getApplicationContext().getResources(), R.drawable.anim_ic_petal_2);
                break;
            case 2:
                petalBitmap = BitmapFactory.decodeResource(getContext().getApplicationContext().getResources(), R.drawable.anim_ic_petal_3);
                break;
            case 3:
                petalBitmap = BitmapFactory.decodeResource(getContext().getApplicationContext().getResources(), R.drawable.anim_ic_petal_4);
                break;
        }
        petalImage = new ImageView(getContext());
        petalImage.setImageBitmap(petalBitmap);

        cloudImage = new ImageView(getContext());
        cloudImage.setImageResource(R.drawable.anim_ic_cloud);
        cloudImage.setAlpha(0.4f);
        removeAllViews();
        addView(petalImage);
        addView(cloudImage);
        // The petal is laid out 23 by 26 dp at the origin and is moved only by translation.
        petalImage.layout(0, 0, ViewHelper.dp2px(23), ViewHelper.dp2px(26));
        int offset = ViewHelper.dp2px(10);
        // The cloud is a square of the image width centred on (imageCenterX, imageCenterY),
        // shifted 10 dp right and down. With imageWidth 0 it is laid out with zero size.
        cloudImage.layout(imageCenterX - imageWidth / 2 + offset, imageCenterY - imageWidth / 2 + offset,
                imageCenterX + imageWidth / 2 + offset, imageCenterY + imageWidth / 2 + offset);

        // petalX lies in the right half of the view. For width 1000 it is nextInt(501) + 500,
        // which gives 500 to 1000.
        petalX = random.nextInt((getWidth() / 2 + 1)) + getWidth() / 2;
        petalPathAnim = new ValueAnimator();
        petalPathAnim.setDuration(3000);
        // A single object value is set only so that the animator has a value type. The evaluator
        // ignores start and end and computes the point from the fraction alone.
        petalPathAnim.setObjectValues(new PointF(0f, 0f));
        petalPathAnim.setEvaluator(new TypeEvaluator<PointF>() {
            @Override
            public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
                PointF pointF = new PointF();
                float transX = petalX;
                if (fraction <= 0.5f) {
                    pointF.x = (float) (transX - fraction * fraction * transX * 0.7);
                    pointF.y = getHeight() * fraction * 1.6f;
                } else if (fraction <= 0.8f) {
                    pointF.x = (float) (transX - 0.25f * transX * 0.7 + (fraction - 0.5f) * (fraction - 0.5f) * transX * 0.8);
                    pointF.y = getHeight() * 0.5f * 1.6f + (fraction - 0.5f) * getHeight() * 0.5f;
                } else {
                    pointF.x = (float) (transX - 0.10299999713897703 * transX - (fraction - 0.8f) * (fraction - 0.8f) * transX * 2.0f);
                    pointF.y = getHeight() * 0.5f * 1.6f + 0.3f * getHeight() * 0.5f + (fraction - 0.8f) * getHeight() * 0.5f;
                }

                return pointF;
            }
        });
        petalPathAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                petalImage.setTranslationX(pointF.x);
                // The 50 px lift starts the petal above the top edge.
                petalImage.setTranslationY(pointF.y - 50);
            }
        });

        petalPathAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                petalX = random.nextInt((getWidth() / 2 + 1)) + getWidth() / 2;
            }
        });

        petalRotateAnim = ValueAnimator.ofFloat(0, 1);
        petalRotateAnim.setDuration(3000);
        petalRotateAnim.setEvaluator(new FloatEvaluator() {
            @Override
            public Float evaluate(float fraction, Number startValue, Number endValue) {
                Float result = 0f;
                if (fraction <= 0.5f) {
                    result = fraction * 45f / 0.5f;
                } else if (fraction <= 0.8f) {
                    result = 45f - (fraction - 0.5f) * 10f / 0.3f;
                } else {
                    result = 35f;
                }
                return result;
            }
        });
        petalRotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotate = (float) animation.getAnimatedValue();
                if (petalImage != null) {
                    petalImage.setRotation(rotate);
                }
            }
        });

        petalFadeAnim = ValueAnimator.ofFloat(0, 1);
        petalFadeAnim.setDuration(3000);
        petalFadeAnim.setEvaluator(new FloatEvaluator() {
            @Override
            public Float evaluate(float fraction, Number startValue, Number endValue) {
                Float result = 1f;
                if (fraction <= 0.5f) {
                    return result;
                } else {
                    result = 1 - (fraction - 0.5f) / 0.5f;
                    return result;
                }
            }
        });
        petalFadeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (petalImage != null) {
                    petalImage.setAlpha(alpha);
                }
            }
        });

        // REVERSE mode with infinite repeats makes the cloud glide 20 px right and 15 px down,
        // then back, taking 4 s each way. It runs independently of the petal set.
        cloudDriftAnim = ValueAnimator.ofFloat(0, 1);
        cloudDriftAnim.setDuration(4000);
        cloudDriftAnim.setRepeatCount(ValueAnimator.INFINITE);
        cloudDriftAnim.setRepeatMode(ValueAnimator.REVERSE);
        cloudDriftAnim.setInterpolator(new LinearInterpolator());
        cloudDriftAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                cloudImage.setTranslationX(20 * progress);
                cloudImage.setTranslationY(15 * progress);
            }
        });
        cloudDriftAnim.start();

        petalAnimSet = new AnimatorSet();
        // The set's 3000 ms duration is applied to each child, which keeps path, rotation and fade
        // in step.
        petalAnimSet.setDuration(3000);
        petalAnimSet.play(petalPathAnim).with(petalRotateAnim).with(petalFadeAnim);
        petalAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                petalAnimSet.setStartDelay(random.nextInt(10000) + 10000);
                petalAnimSet.start();
            }
        });
        petalAnimSet.start();
    }

    /**
     * Splits the view into two halves, each with one bolt image. A 3 s linear cycle flashes the
     * left bolt twice and then the right bolt twice, tinting this view's background each time, and
     * the cycle repeats after 10 to 20 s.
     */
    private void setLightningAnim() {
        lightningLeft = new ImageView(getContext().getApplicationContext());
        lightningRight = new ImageView(getContext().getApplicationContext());
        lightningLeft.setImageResource(R.drawable.anim_ic_lightning_1);
        lightningRight.setImageResource(R.drawable.anim_ic_lightning_2);
        removeAllViews();
        addView(lightningLeft);
        addView(lightningRight);
        lightningLeft.layout(0, 0, getWidth() / 2, getHeight());
        lightningRight.layout(getWidth() / 2, 0, getWidth(), getHeight());
        lightningAnim = ValueAnimator.ofFloat(0, 1);
        lightningAnim.setDuration(3000);
        lightningAnim.setInterpolator(new LinearInterpolator());
        lightningAnim.setEvaluator(new FloatEvaluator() {
            @Override
            public Float evaluate(float fraction, Number startValue, Number endValue) {
                return super.evaluate(fraction, startValue, endValue);
            }
        });
        lightningAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // p runs linearly from 0 to 1 over 3 s, so a step of 0.05 in p lasts 150 ms.
                float p = (float) animation.getAnimatedValue();
                // First left flash: the background alpha falls from 55 at p 0.2 to 0 at p 0.25.
                // For example, p 0.22 gives 0.03 * 1100 = 33.
                if (p >= 0.2 && p <= 0.25) {
                    lightningLeft.setVisibility(View.VISIBLE);
                    setBackgroundColor(getResources().getColor(R.color.black_text_gray3));
                    getBackground().setAlpha((int) ((0.25f - p) * 55f * 20f));
                } else if (p >= 0.3 && p <= 0.35) {
                    lightningLeft.setVisibility(View.VISIBLE);
                    setBackgroundColor(getResources().getColor(R.color.black_text_gray3));
                    getBackground().setAlpha(55);

                } else if (p > 0.35 && p <= 0.45) {
                    lightningLeft.setAlpha((int) ((0.45f - p) * 10f * 255f));
                    getBackground().setAlpha((int) ((0.45f - p) * 55f * 10f));

                } else if (p >= 0.6 && p <= 0.65 || p >= 0.7 && p <= 0.75) {
                    lightningRight.setVisibility(View.VISIBLE);
                    setBackgroundColor(getResources().getColor(R.color.black_text_gray3));
                    getBackground().setAlpha(55);

                } else if (p > 0.75 && p <= 0.85) {
                    lightningRight.setAlpha((int) ((0.85f - p) * 10f * 255f));
                    getBackground().setAlpha((int) ((0.85f - p) * 55f * 10f));

                } else {
                    lightningLeft.setVisibility(View.INVISIBLE);
                    lightningRight.setVisibility(View.INVISIBLE);
                    setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        lightningAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lightningLeft.setAlpha(255);
                lightningRight.setAlpha(255);
                lightningAnim.setStartDelay(random.nextInt(10000) + 10000);
                lightningAnim.start();
            }
        });
        lightningAnim.start();
    }

    /**
     * Lays out a square sun image twice the view width on each side and turns it one full
     * revolution every 300 s, without end.
     */
    private void setSunnyAnim() {
        int length = 2 * getWidth();
        if (getWidth() == 0) {
            return;
        }

        sunnyImage = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.include_anim_sunny, null);
        sunnyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        removeAllViews();
        addView(sunnyImage);
        // With a centre from setImageSize, the square is centred there. Otherwise its horizontal
        // centre is at 0.125 * length, which is a quarter of the width: for width 400, the square
        // spans -300 to 500 with its centre at 100, vertically at mid-height.
        if (imageCenterX != 0) {
            sunnyImage.layout(imageCenterX - length / 2, imageCenterY - length / 2, imageCenterX + length / 2, imageCenterY + length / 2);
        } else {
            sunnyImage.layout((int) (-0.75 * length / 2), getHeight() / 2 - length / 2, (int) (1.25 * length / 2), getHeight() / 2 + length / 2);
        }

        sunnyRotateAnim = ValueAnimator.ofFloat(0, 1);
        sunnyRotateAnim.setDuration(300000);
        sunnyRotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        sunnyRotateAnim.setInterpolator(new LinearInterpolator());
        sunnyRotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction from 0 to 1 maps to 0 to 360 degrees. Infinite repeats in the
                // default RESTART mode make the turn continuous.
                float rotation = (float) animation.getAnimatedValue() * 360;
                if (sunnyImage != null) {
                    sunnyImage.setRotation(rotation);
                }
            }
        });

        sunnyRotateAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        sunnyRotateAnim.start();
    }

    /**
     * Scatters 5 to 8 star dots at random and places a larger star over one of them, pulsing it
     * every 5 to 15 s. A shooting star crosses the view every 10 to 20 s.
     */
    private void setStarAnim() {
        int size = random.nextInt(4) + 5;
        final Point[] points = new Point[size];
        starImages = new ImageView[size];

        bigStar = new ImageView(getContext().getApplicationContext());
        bigStar.setImageResource(R.drawable.anim_ic_star);
        // Children are laid out before addView so that their sizes are already known for the
        // offset arithmetic below.
        bigStar.layout(0, 0, ViewHelper.dp2px(20), ViewHelper.dp2px(20));

        flyingStar = new ImageView(getContext().getApplicationContext());
        flyingStar.setImageResource(R.drawable.anim_ic_star_fly);
        flyingStar.layout(0, 0, ViewHelper.dp2px(80), ViewHelper.dp2px(8));
        double height = getHeight();
        double width = getWidth();

        // The shooting star is tilted by the angle of the view's diagonal. For a 1000 by 500 view
        // that is -atan(0.5), about -26.6 degrees.
        flyingStar.setRotation((float) -Math.toDegrees(Math.atan(height / width)));

        addView(bigStar);
        addView(flyingStar);

        for (int i = 0; i < size; i++) {
            starImages[i] = new ImageView(getContext().getApplicationContext());
            starImages[i].setImageResource(R.drawable.anim_ic_star_dot);
            addView(starImages[i]);
            // Dots keep a 40 px margin from the right and bottom edges. A view of 40 px or less in
            // a dimension keeps its dots at 0 there, as neither bound falls below 1.
            points[i] = new Point(random.nextInt(Math.max(getWidth() - 40, 1)), random.nextInt(Math.max(getHeight() - 40, 1)));
            // The side of each dot is 4 or 5 dp.
            int length = ViewHelper.dp2px(random.nextInt(2) + 4);
            starImages[i].layout(0, 0, length, length);
            starImages[i].setTranslationX(points[i].x);
            starImages[i].setTranslationY(points[i].y);
        }
        int starIndex = random.nextInt(points.length);
        // The offsets centre the 20 dp big star over the chosen dot. For a 60 px star and a 12 px
        // dot, both offsets are (60 - 12) / 2 = 24.
        int offsetX = (bigStar.getWidth() - starImages[starIndex].getWidth()) / 2;
        int offsetY = (bigStar.getHeight() - starImages[starIndex].getHeight()) / 2;
        Point point = points[starIndex];
        bigStar.setTranslationX(point.x - offsetX);
        bigStar.setTranslationY(point.y - offsetY);


        starTwinkleAnim = ValueAnimator.ofFloat(0, 1);
        starTwinkleAnim.setDuration(1000);
        starTwinkleAnim.setInterpolator(new LinearInterpolator());
        starTwinkleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (bigStar == null || starImages == null) {
                    return;
                }
                // nextInt(5) picks among the first five dots, which always exist because size is
                // at least 5.
                int starIndex = random.nextInt(5);
                int offsetX = (bigStar.getWidth() - starImages[starIndex].getWidth()) / 2;
                int offsetY = (bigStar.getHeight() - starImages[starIndex].getHeight()) / 2;
                Point point = points[starIndex];
                bigStar.setTranslationX(point.x - offsetX);
                bigStar.setTranslationY(point.y - offsetY);
                starTwinkleAnim.setStartDelay(random.nextInt(10000) + 5000);
                starTwinkleAnim.start();
            }
        });

        starTwinkleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // The scale rises from 0 to 1 and falls back to 0. Fraction 0.3 gives 0.6, and
                // fraction 0.8 becomes 0.2, giving 0.4.
                if (fraction > 0.5) {
                    fraction = 1 - fraction;
                }
                bigStar.setScaleX(fraction * 2);
                bigStar.setScaleY(fraction * 2);
            }
        });
        starTwinkleAnim.start();

        starFlyAnim = new ValueAnimator();
        starFlyAnim.setDuration(1000);
        starFlyAnim.setInterpolator(new LinearInterpolator());
        // As with the petal, one object value only sets the type; the position is computed from
        // the fraction alone.
        starFlyAnim.setObjectValues(new PointF(0f, 0f));
        starFlyAnim.setEvaluator(new TypeEvaluator<PointF>() {
            @Override
            public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
                // x moves from the width minus half the star's width toward half of that, and y
                // moves from mid-height toward the bottom, each less half the star size. For width
                // 1000, height 600, a 200 by 20 star and fraction 0.5: x = 1000 - 100 - 250 = 650
                // and y = 300 + 150 - 10 = 440.
                PointF pointF = null;
                if (flyingStar != null) {
                    pointF = new PointF();
                    pointF.x = getWidth() - flyingStar.getWidth() / 2 - getWidth() / 2 * fraction;
                    pointF.y = getHeight() / 2 + (getHeight() / 2) * fraction - flyingStar.getHeight() / 2;
                } else {
                    if (starFlyAnim != null) {
                        starFlyAnim.end();
                    }
                }
                return pointF;
            }
        });
        starFlyAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                flyingStar.setTranslationX(pointF.x);
                flyingStar.setTranslationY(pointF.y);
            }
        });
        starFlyAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                flyingStar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                flyingStar.setVisibility(View.GONE);
                starFlyAnim.setStartDelay(random.nextInt(10000) + 10000);
                starFlyAnim.start();
            }
        });
        starFlyAnim.start();
    }

    /**
     * Draws round flakes into bitmaps and lets each fall from above the top edge to the bottom on
     * its own endless linear animator, with a random alpha and a new random x for each fall.
     */
    private void setSnowAnim(final int type) {
        // The flake count is 4 to 6 for type 0, 7 to 9 for type 1 and 10 to 12 for type 2.
        int snowCount = random.nextInt(3) + 4 + type * 3;
        snowSizes = new int[snowCount];
        for (int i = 0; i < snowCount; i++) {
            // The radius runs from 3 dp up to one pixel short of 5 dp. The bitmap is a square
            // twice the radius, so the circle drawn at (r, r) touches every side.
            snowSizes[i] = random.nextInt(ViewHelper.dp2px(2)) + ViewHelper.dp2px(3);
        }
        snowImages = new ImageView[snowCount];
        snowAnimators = new ObjectAnimator[snowCount];

        Paint paint = new Paint();
        paint.setColor(getContext().getApplicationContext().getResources().getColor(R.color.anim_snow_color));
        for (int i = 0; i < snowCount; i++) {
            snowImages[i] = new ImageView(getContext().getApplicationContext());
            Bitmap bitmap = Bitmap.createBitmap(snowSizes[i] * 2, snowSizes[i] * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawCircle(snowSizes[i], snowSizes[i], snowSizes[i], paint);
            snowImages[i].setImageBitmap(bitmap);

            addView(snowImages[i]);
        }

        for (int i = 0; i < snowImages.length; i++) {
            final ImageView image = snowImages[i];
            // The start x is 0 to width minus one.
            int posX = random.nextInt(getWidth());
            snowAnimators[i] = ObjectAnimator.ofFloat(image, "translationY", -(snowSizes[i] * 2), getHeight());
            snowAnim = snowAnimators[i];
            // The duration is 4500 to 8499 ms for type 0, 3500 to 7499 ms for type 1, and 2500 to
            // 6499 ms for type 2.
            int duration = random.nextInt(4000) + 4500 - type * 1000;
            image.layout(0, 0, snowSizes[i] * 2, snowSizes[i] * 2);
            image.setTranslationY(-snowSizes[i] * 2);
            image.setTranslationX(posX);

            // Alpha is one of 0.3, 0.4, 0.5, 0.6, 0.7 or 0.8.
            int alpha = random.nextInt(6);
            image.setAlpha((float) (0.3 + 0.1 * alpha));

            snowAnim.setRepeatCount(ValueAnimator.INFINITE);
            snowAnim.setRepeatMode(ValueAnimator.RESTART);
            snowAnim.setDuration(duration);
            snowAnim.setInterpolator(new LinearInterpolator());
            snowAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    image.setTranslationX(random.nextInt(getWidth()));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (image.getParent() != null) {
                        ((ViewGroup) image.getParent()).removeView(image);
                    }
                }
            });
            // Start delays of 0 to 3999 ms stagger the flakes.
            snowAnim.setStartDelay(random.nextInt(4000));
            snowAnim.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    /**
     * Removes all children first. Then it ends and drops each stored animator and view reference,
     * and recycles the petal bitmap, so the next startAnim builds its effect from nothing.
     */
    public void clearAnim() {
        removeAllViews();
        if (sunnyRotateAnim != null) {
            sunnyRotateAnim.end();
            sunnyRotateAnim.removeAllListeners();
            sunnyRotateAnim.removeAllUpdateListeners();
            sunnyRotateAnim = null;
        }
        if (sunnyImage != null) {
            sunnyImage = null;
        }
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        // Rain and snow animators are ended with their listeners still attached. Their
        // onAnimationEnd only detaches a drop view, which removeAllViews has already done, so the
        // parent check finds nothing to remove.
        if (rainAnim != null) {
            rainAnim.end();
            rainAnim.removeAllListeners();
            rainAnim.removeAllUpdateListeners();
            rainAnim = null;
        }
        // Ending an infinite animator moves it to its end value and stops it, so every drop stops
        // here.
        if (rainAnimators != null && rainAnimators.length > 0) {
            for (int i = 0; i < rainAnimators.length; i++) {
                if (rainAnimators[i] != null) {
                    rainAnimators[i].end();
                    rainAnimators[i] = null;
                }
            }
            rainAnimators = null;
        }
        // Listeners that start the next round are removed before end(), or end() would
        // restart the animator.
        if (lightningAnim != null) {
            lightningAnim.removeAllListeners();
            lightningAnim.end();
            lightningAnim.removeAllUpdateListeners();
            lightningAnim = null;
        }
        if (lightningLeft != null) {
            lightningAnim = null;
        }
        if (lightningRight != null) {
            lightningAnim = null;
        }

        if (cloudDriftAnim != null) {
            cloudDriftAnim.end();
            cloudDriftAnim.removeAllListeners();
            cloudDriftAnim.removeAllUpdateListeners();
            cloudDriftAnim = null;
        }
        // The set's listeners are removed before end(), so ending it does not schedule another
        // drift.
        if (petalAnimSet != null) {
            petalAnimSet.removeAllListeners();
            petalAnimSet.end();
            petalAnimSet = null;
        }
        if (petalPathAnim != null) {
            petalPathAnim.end();
            petalPathAnim.removeAllListeners();
            petalPathAnim.removeAllUpdateListeners();
            petalPathAnim = null;
        }
        if (petalRotateAnim != null) {
            petalRotateAnim.end();
            petalRotateAnim.removeAllListeners();
            petalRotateAnim.removeAllUpdateListeners();
            petalRotateAnim = null;
        }
        if (petalFadeAnim != null) {
            petalFadeAnim.end();
            petalFadeAnim.removeAllListeners();
            petalFadeAnim.removeAllUpdateListeners();
            petalFadeAnim = null;
        }
        // The petal bitmap is recycled here, and setPetalAnim decodes a fresh one each time it
        // runs.
        if (petalBitmap != null) {
            petalBitmap.recycle();
            petalBitmap = null;
        }
        if (petalImage != null) {
            petalImage = null;
        }

        // Both star animators lose their restarting listeners before end(), so neither the twinkle
        // nor the flight is scheduled again.
        if (starTwinkleAnim != null) {
            starTwinkleAnim.removeAllListeners();
            starTwinkleAnim.end();
            starTwinkleAnim.removeAllUpdateListeners();
            starTwinkleAnim = null;
        }
        if (starFlyAnim != null) {
            starFlyAnim.removeAllListeners();
            starFlyAnim.end();
            starFlyAnim.removeAllUpdateListeners();
            starFlyAnim = null;
        }
        if (flyingStar != null) {
            flyingStar = null;
        }
        if (bigStar != null) {
            bigStar = null;
        }
        if (starImages != null) {
            for (int i = 0; i < starImages.length; i++) {
                starImages[i] = null;
            }
            starImages = null;
        }

        if (snowAnim != null) {
            snowAnim.end();
            snowAnim.removeAllListeners();
            snowAnim.removeAllUpdateListeners();
            snowAnim = null;
        }
        // setSnowAnim fills every slot of the array, so each entry can be ended without a null
        // check.
        if (snowAnimators != null && snowAnimators.length > 0) {
            for (int i = 0; i < snowAnimators.length; i++) {
                snowAnimators[i].end();
                snowAnimators[i] = null;
            }
            snowAnimators = null;
        }

    }
}
