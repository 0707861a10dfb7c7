/*
 * Shows one recommended-app banner built from a BannerAlertEntity. init inflates view_recommend,
 * copies the entity's name, description, confirm label and links into it, and loads its icon
 * asynchronously through the shared ImageLoader. The confirm button and a tap anywhere on the card
 * both pass bundleId and url to ShareHelper.getRecommendApp before dismissing, while the close
 * button only dismisses. Dismissal slides the view up by its own height, removes it from its
 * parent when the animation ends, and stores the alert id as true in the alert-id preferences.
 */
package com.calvotro.myweather.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvotro.clover_app.modles.HonoredModel;
import com.calvotro.myweather.R;
import com.calvotro.myweather.utils.ShareHelper;
import com.calvotro.myweather.utils.SharedPreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 推荐应用View
 */
public class RecommendView extends FrameLayout {

    LayoutInflater inflater;

    ValueAnimator animator;

    FrameLayout container;
    /**
     * Source of every text and link shown; null when the one-argument constructor is used.
     */
    HonoredModel.BannerAlertEntity alert;

    TextView titleText;
    TextView subTitleText;
    Button confirmButton;
    ImageButton closeButton;
    ImageView logoImage;

    /**
     * Copied from alert in init and read later by the click handlers and dismiss; all four stay
     * null when alert is null.
     */
    String url;
    String iconUrl;
    String bundleId;
    String alertId;

    public RecommendView(Context context, HonoredModel.BannerAlertEntity bannerAlertEntity) {
        super(context);
        // Must be assigned before init runs, because init reads alert to fill the views.
        this.alert = bannerAlertEntity;
        init();
    }

    public RecommendView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        // Inflated without a parent and attached by addView at the end of init, so every listener
        // below is wired before the card joins this layout.
        container = (FrameLayout) inflater.inflate(R.layout.view_recommend, null);

        titleText = (TextView) container.findViewById(R.id.text_title);
        subTitleText = (TextView) container.findViewById(R.id.text_sub_title);
        confirmButton = (Button) container.findViewById(R.id.button_confirm);
        closeButton = (ImageButton) container.findViewById(R.id.button_close);
        logoImage = (ImageView) container.findViewById(R.id.image_logo);
        // Without an alert the texts keep whatever the layout defines and no icon is requested.
        if (alert != null) {
            titleText.setText(alert.getName());
            subTitleText.setText(alert.getDesc());
            confirmButton.setText(alert.getAlert_confirm());
            url = alert.getUrl();
            iconUrl = alert.getIcon_3x();
            bundleId = alert.getBundle_id();
            alertId = alert.getAlert_id();

            if (iconUrl != null) {
                // Only onLoadingComplete acts; on failure or cancel the logo keeps the layout's
                // own image.
                ImageLoader.getInstance().loadImage(iconUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        logoImage.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }

        // Runs from 0 to 1 over 500 ms and is started only by dismiss.
        animator = ValueAnimator.ofFloat(0, 1).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Shifts up by the animated share of the current height, e.g. a 200 px tall card
                // sits at -100 px at value 0.5 and at -200 px at 1.0, just out of its own slot.
                RecommendView.this.setTranslationY(-value * RecommendView.this.getHeight());
            }
        });
        // When the slide finishes the view detaches itself from the ViewGroup holding it, so
        // whoever added it does not have to remove it.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ((ViewGroup) RecommendView.this.getParent()).removeView(RecommendView.this);
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as a tap on the card below: hand bundleId and url to
                // ShareHelper.getRecommendApp, then hide.
                ShareHelper.getRecommendApp(RecommendView.this.getContext(), bundleId, url);
                RecommendView.this.dismiss();
            }
        });
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.getRecommendApp(RecommendView.this.getContext(), bundleId, url);
                RecommendView.this.dismiss();
            }
        });
        // Close only hides the card, but dismiss still stores the alert id exactly as after a
        // confirm.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendView.this.dismiss();
            }
        });
        addView(container);
    }

    /**
     * Starts the slide-out and at once, without waiting for the animation to end, writes alertId
     * as true through apply, which saves in the background.
     */
    private void dismiss() {
        if (animator != null) {
            animator.start();
        }
        SharedPreferences sharedPreferencesAlert = SharedPreferenceHelper.getAlertIdPreference(getContext());
        SharedPreferences.Editor alertEditor = sharedPreferencesAlert.edit();
        alertEditor.putBoolean(alertId, true).apply();
    }
}
