/*
 * Feeds a FancyCoverFlow an endless run of style images. getCount reports Integer.MAX_VALUE, and
 * each position picks a drawable id from mList by modulo, so scrolling cycles through the list.
 * Every item is a style_select_layout view sized 100 by 155 dp.
 */
package com.calvotro.myweather.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvotro.myweather.R;
import com.calvotro.myweather.ui.views.FancyCoverFlow;
import com.calvotro.myweather.ui.views.FancyCoverFlowAdapter;
import com.calvotro.myweather.utils.ViewHelper;

import java.util.List;

public class StyleSelectAdapter extends FancyCoverFlowAdapter {

    List<Integer> mList;
    List<ImageView> mImageList;

    public List<Integer> getList() {
        return mList;
    }

    public StyleSelectAdapter setList(List<Integer> list) {
        mList = list;
        return this;
    }

    public List<ImageView> getImageList() {
        return mImageList;
    }

    public StyleSelectAdapter setImageList(List<ImageView> imageList) {
        mImageList = imageList;
        return this;
    }


    @Override
    public int getCount() {
        // Reports a practically unbounded count, so the cover flow can keep scrolling while
        // getCoverFlowItem wraps positions back into mList.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
        View view;

        // With no list set, a blank sized layout is returned with no image bound.
        if (mList == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_select_layout, null);
            view.setLayoutParams(new FancyCoverFlow.LayoutParams(ViewHelper.dp2px(100), ViewHelper.dp2px(155)));
        }
        else {
            ImageView background;
            // A reused view keeps the scale type and layout params set when it was first inflated;
            // only its image is replaced below.
            if (reusableView != null) {
                view = reusableView;
                background = (ImageView) view.findViewById(R.id.image_background);
            }
            else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_select_layout, null);
                background = (ImageView) view.findViewById(R.id.image_background);
                background.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.setLayoutParams(new FancyCoverFlow.LayoutParams(ViewHelper.dp2px(100), ViewHelper.dp2px(155)));
            }

            // For example, with 3 drawables, position 7 gives 7 % 3 = 1, the second drawable. An
            // empty list would make the modulo divide by zero.
            background.setImageResource(mList.get(position % mList.size()));
        }

        return view;
    }
}
