/*
 * Shows three widget previews that alternate every five seconds between normal and black images,
 * and closes the welcome activity with RESULT_OK when confirmed. setupViews gives each
 * ImageSwitcher a view factory before setting images, then starts an endlessly repeating animator
 * used as a timer. Its repeat callback flips blackWidgetShown and swaps all three images.
 * onDestroy stops the timer and clears the references.
 */
package com.calvotro.myweather.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.myweather.R;

public class Welcome2Fragment extends BaseFragment {


  @Bind(R.id.image_widget1)
  ImageSwitcher mImageWidget1;
  @Bind(R.id.image_widget2)
  ImageSwitcher mImageWidget2;
  @Bind(R.id.image_widget3)
  ImageSwitcher mImageWidget3;
  @Bind(R.id.button_confirm)
  Button mButtonConfirm;

  ValueAnimator widgetAnimator;

  /**
   * False while the normal images show; the first repeat, five seconds after start, switches to
   * the black set and the next one switches back.
   */
  boolean blackWidgetShown = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_welcome2, container, false);
    ButterKnife.bind(this, rootView);
    setupViews(inflater, container, rootView);
    return rootView;
  }

  private void setupViews(LayoutInflater inflater, ViewGroup container, View rootView) {

    mButtonConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The result is set before finish so the caller receives RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
      }
    });

    // A switcher builds its child views through the factory, so setFactory must come before
    // setImageResource; the one factory serves all three switchers, and each gets its own
    // ImageViews.
    ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
      @Override
      public View makeView() {
        return new ImageView(getActivity());
      }
    };
    mImageWidget1.setFactory(viewFactory);
    mImageWidget2.setFactory(viewFactory);
    mImageWidget3.setFactory(viewFactory);
    mImageWidget1.setImageResource(R.drawable.welcome_widget1);
    mImageWidget2.setImageResource(R.drawable.welcome_widget2);
    mImageWidget3.setImageResource(R.drawable.welcome_widget3);

    // The animated value is never read; only the 5000 ms cycle and its repeats matter.
    widgetAnimator = ValueAnimator.ofFloat(0, 1);
    widgetAnimator.setDuration(5000);
    widgetAnimator.setRepeatCount(ValueAnimator.INFINITE);
    widgetAnimator.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationRepeat(Animator animation) {
        super.onAnimationRepeat(animation);
        if (blackWidgetShown) {
          mImageWidget1.setImageResource(R.drawable.welcome_widget1);
          mImageWidget2.setImageResource(R.drawable.welcome_widget2);
          mImageWidget3.setImageResource(R.drawable.welcome_widget3);
          blackWidgetShown = false;
        } else {
          mImageWidget1.setImageResource(R.drawable.welcome_widget1_black);
          mImageWidget2.setImageResource(R.drawable.welcome_widget2_black);
          mImageWidget3.setImageResource(R.drawable.welcome_widget3_black);
          blackWidgetShown = true;
        }
      }
    });
    widgetAnimator.start();

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Ending the timer first stops further repeat callbacks, which would otherwise use the
    // switcher fields cleared below.
    widgetAnimator.end();
    widgetAnimator = null;
    mImageWidget1 = null;
    mImageWidget3 = null;
    mImageWidget2 = null;
  }
}
