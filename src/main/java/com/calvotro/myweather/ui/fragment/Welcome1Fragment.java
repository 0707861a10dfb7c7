/*
 * Lets the user choose between a double-card and a single-card layout on a welcome page and stores
 * the choice through SharedPreferenceHelper. setupViews builds two scale animators, starts with
 * the double card selected and saved as true, and wires the two areas to swap selection: the
 * chosen card's animator grows it while the other animator's reverse shrinks its card back.
 * doubleCardSelected records the current choice so repeated taps on the chosen area do nothing.
 * The confirm button moves the host WelcomeActivity's pager to its second page.
 */
package com.calvotro.myweather.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvotro.myweather.R;
import com.calvotro.myweather.ui.activity.WelcomeActivity;
import com.calvotro.myweather.utils.SharedPreferenceHelper;

public class Welcome1Fragment extends BaseFragment {

  /**
   * Scales the double card between 1 and 1.06; start grows it and reverse returns it to normal
   * size.
   */
  ValueAnimator doubleCardAnimator;
  /**
   * Same for the single card, which grows further, to 1.1.
   */
  ValueAnimator singleCardAnimator;

  //views
  @Bind(R.id.image_double_card)
  ImageView mImageDoubleCard;
  @Bind(R.id.image_single_card)
  ImageView mImageSingleCard;
  @Bind(R.id.image_select_1)
  ImageView mImageSelect1;
  @Bind(R.id.image_select_2)
  ImageView mImageSelect2;
  @Bind(R.id.button_confirm)
  Button mButtonConfirm;
  @Bind(R.id.area_double)
  LinearLayout mAreaDouble;
  @Bind(R.id.area_single)
  LinearLayout mAreaSingle;

  /**
   * True while the double card is chosen; starts true to match the selection setupViews makes.
   */
  boolean doubleCardSelected = true;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    //setup root view
    View rootView = inflater.inflate(R.layout.fragment_welcome1, container, false);
    ButterKnife.bind(this, rootView);
    setupViews(inflater, container, rootView);
    return rootView;
  }

  private void setupViews(LayoutInflater inflater, ViewGroup container, View rootView) {
    // Each animator runs 400 ms between its two scale factors, and its update listener turns the
    // value into the card's scale.
    doubleCardAnimator = ValueAnimator.ofFloat(1,1.06f);
    doubleCardAnimator.setDuration(400);
    doubleCardAnimator.setRepeatMode(ValueAnimator.REVERSE);
    // These overrides only call the superclass, so they add no behaviour.
    doubleCardAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationPause(Animator animation) {
        super.onAnimationPause(animation);
      }

      @Override
      public void onAnimationResume(Animator animation) {
        super.onAnimationResume(animation);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
      }

      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
      }
    });
    doubleCardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // The same value on both axes keeps the card's proportions; halfway through growing, at
        // 1.03, the card is 3% larger.
        float value = (float) animation.getAnimatedValue();
        mImageDoubleCard.setScaleX(value);
        mImageDoubleCard.setScaleY(value);
      }
    });

    singleCardAnimator = ValueAnimator.ofFloat(1, 1.1f);
    singleCardAnimator.setDuration(400);
    singleCardAnimator.setRepeatMode(ValueAnimator.REVERSE);
    singleCardAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationPause(Animator animation) {
        super.onAnimationPause(animation);
      }

      @Override
      public void onAnimationResume(Animator animation) {
        super.onAnimationResume(animation);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
      }

      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
      }
    });
    singleCardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        mImageSingleCard.setScaleX(value);
        mImageSingleCard.setScaleY(value);
      }
    });

    // The initial state is set in code: the double card is enlarged, its images are marked
    // selected, and the preference is written as true even if the user never taps.
    doubleCardAnimator.start();
    mImageDoubleCard.setSelected(true);
    mImageSelect1.setSelected(true);
    SharedPreferenceHelper.setIsDoubleCard(getActivity(), true);
    mAreaDouble.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Acts only when single is the current choice; the single animator was started on that
        // switch, so reversing it shrinks the single card from 1.1 back to 1.
        if (!doubleCardSelected) {
          mImageDoubleCard.setSelected(true);
          mImageSingleCard.setSelected(false);
          mImageSelect1.setSelected(true);
          mImageSelect2.setSelected(false);
          doubleCardAnimator.start();
          singleCardAnimator.reverse();
          doubleCardSelected = true;
          SharedPreferenceHelper.setIsDoubleCard(getActivity(), true);
        }
      }
    });

    mAreaSingle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Mirror of the double-area handler: the double card shrinks from 1.06 to 1, the single
        // card grows, and the preference becomes false.
        if (doubleCardSelected) {
          mImageSingleCard.setSelected(true);
          mImageDoubleCard.setSelected(false);
          mImageSelect1.setSelected(false);
          mImageSelect2.setSelected(true);
          doubleCardAnimator.reverse();
          singleCardAnimator.start();
          doubleCardSelected = false;
          SharedPreferenceHelper.setIsDoubleCard(getActivity(), false);
        }
      }
    });

    // The cast requires the host activity to be WelcomeActivity; index 1 is the pager's second
    // page.
    mButtonConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((WelcomeActivity) getActivity()).getViewPager().setCurrentItem(1);
      }
    });

  }

}
