package com.calvotro.myweather;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own ViewAnimator shadow keeps the shown child in a field of its own, while
 * ViewSwitcher.getNextView() reads the real one: TextSwitcher.setText then writes into the child that
 * is shown and shows the other, so the weather card's texts vanish. This shadow lets the real code run.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
