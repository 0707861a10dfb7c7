package com.calvotro.myweather.ui.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for FancyCoverFlow. Subclasses build the item in getCoverFlowItem; getView puts it in
 * a FancyCoverFlowItemWrapper, which draws the item with the flow's saturation.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FancyCoverFlowItemWrapper wrapper;
        View reusableView = null;
        // Only wrappers made here are reused; any other convertView is dropped.
        if (convertView instanceof FancyCoverFlowItemWrapper) {
            wrapper = (FancyCoverFlowItemWrapper) convertView;
            // The wrapper's single child is the item built last time and is offered back for
            // reuse.
            reusableView = wrapper.getChildAt(0);
        } else {
            wrapper = new FancyCoverFlowItemWrapper(parent.getContext());
        }

        View item = getCoverFlowItem(position, reusableView, parent);
        // A returned reused view is already inside the wrapper; any other view replaces it.
        if (item != reusableView) {
            wrapper.removeAllViews();
            wrapper.addView(item);
        }
        // The wrapper takes the item's size in the flow.
        ViewGroup.LayoutParams itemParams = item.getLayoutParams();
        // Without item layout params, the wrapper keeps whatever params it had.
        if (itemParams != null) {
            wrapper.setLayoutParams(new FancyCoverFlow.LayoutParams(itemParams.width, itemParams.height));
        }
        return wrapper;
    }

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
