package com.calvotro.myweather.ui.adapter;

import android.view.View;
import android.widget.ListView;

import com.calvotro.myweather.presenter.StyleController;
import com.mobeta.android.dslv.SimpleFloatViewManager;

/**
 * Float view of a dragged city row: the row's snapshot over the current style's list background,
 * so the dragged row looks like the list it came from.
 */
public class ListFloatViewManager extends SimpleFloatViewManager {
    ListView mListView;

    public ListFloatViewManager(ListView listView) {
        super(listView);
        mListView = listView;
    }

    @Override
    public View onCreateFloatView(int position) {
        // A null float view is returned unchanged. Otherwise the background is set on each new
        // float view, once per drag.
        View floatView = super.onCreateFloatView(position);
        if (floatView != null) {
            StyleController.getInstance(mListView.getContext()).setViewBackground(floatView, 1);
        }
        return floatView;
    }
}
