/*
 * Keeps the adapter positions of pinned and second-pinned items, and rebuilds them whenever the
 * adapter reports a change. On each scroll it finds which of those items have moved past the top
 * line. For each such item it builds a detached copy with the adapter's getView, lays the copy out
 * to the list's width and draws it over the list in dispatchDraw, moved up when the next section
 * reaches the stack. Only updatePinnedViews recomputes the pinned state (positions, copies, tops);
 * a dirty flag set by data or size changes forces new copies. A scroll listener set from outside
 * is wrapped, so its caller still receives scroll events.
 */
package com.calvotro.myweather.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView that keeps a copy of the current section item drawn at its top. Items whose view type
 * the adapter calls pinned are sections; a pinned section is pushed up by the next one. An item of
 * a second-pinned type stays pinned just below the current section. The pinned copies are drawn
 * moved up by the pinned padding top, so that much of their top stays hidden. Header views are
 * never pinned.
 */
public class PinnedSectionListView extends ListView {

    /**
     * The adapter must implement this for pinning to work; any other adapter leaves the list
     * plain.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);

        boolean isItemViewTypeSecondPinned(int viewType);
    }

    /**
     * updatePinnedViews calls these only when the pinned set changes, then lays the copies out
     * again, so a listener may restyle them.
     */
    public interface ItemPinnedListener {
        /** A section is pinned alone; item is its pinned copy. */
        void onItemPinned(View item);

        /** A second-pinned item is pinned below firstItem, which is null without a section. */
        void onItemSecondPinned(View secondItem, View firstItem);

        /** Nothing is pinned any more. */
        void onItemRelease();
    }

    private PinnedSectionListAdapter mPinnedAdapter;
    private ItemPinnedListener mPinnedListener;
    /**
     * The outside scroll listener; the list keeps its own listener installed and forwards each
     * event to this one.
     */
    private OnScrollListener mDelegateScrollListener;
    /**
     * How far above the top padding the pinned line sits; a value of 10, for example, hides the
     * top 10 pixels of each copy.
     */
    private int mPinnedViewPaddingTop;

    /** Adapter positions of section items and of second-pinned items, ascending. */
    private final List<Integer> mFirstPositions = new ArrayList<>();
    private final List<Integer> mSecondPositions = new ArrayList<>();

    /**
     * The current copies, their adapter positions (-1 for none) and the tops at which dispatchDraw
     * draws them.
     */
    private View mFirstView, mSecondView;
    private int mFirstPosition = -1, mSecondPosition = -1;
    private int mFirstTop, mSecondTop;
    /**
     * Set when the data or the size changes, so the next update builds new copies even at
     * unchanged positions.
     */
    private boolean mPinnedDirty;

    /**
     * Both callbacks only recompute positions; the copies are rebuilt at the next scroll update.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            findPinnedPositions();
        }

        @Override
        public void onInvalidated() {
            findPinnedPositions();
        }
    };

    private final OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateScrollListener != null) {
                mDelegateScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mDelegateScrollListener != null) {
                mDelegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // The pinned stack is recomputed on every scroll callback, after the outside listener
            // has run.
            updatePinnedViews();
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Calls super so the list's own listener is installed; the override below only stores the
        // outside listener.
        super.setOnScrollListener(mScrollListener);
    }

    public void setPinnedListener(ItemPinnedListener listener) {
        mPinnedListener = listener;
    }

    public void setPinnedViewPaddingTop(int paddingTop) {
        mPinnedViewPaddingTop = paddingTop;
        updatePinnedViews();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Does not replace mScrollListener, so pinning keeps working whatever listener the caller
        // sets.
        mDelegateScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so a replaced adapter no longer
        // triggers rescans.
        if (mPinnedAdapter != null) {
            mPinnedAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        // A plain ListAdapter leaves both position lists empty, so nothing is pinned.
        mPinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
        if (mPinnedAdapter != null) {
            mPinnedAdapter.registerDataSetObserver(mDataSetObserver);
        }
        findPinnedPositions();
        super.setAdapter(adapter);
    }

    private void findPinnedPositions() {
        mFirstPositions.clear();
        mSecondPositions.clear();
        if (mPinnedAdapter != null) {
            // Walks every item once per data change. A type reported both pinned and second-pinned
            // counts as pinned only.
            for (int i = 0; i < mPinnedAdapter.getCount(); i++) {
                int type = mPinnedAdapter.getItemViewType(i);
                if (mPinnedAdapter.isItemViewTypePinned(type)) {
                    mFirstPositions.add(i);
                } else if (mPinnedAdapter.isItemViewTypeSecondPinned(type)) {
                    mSecondPositions.add(i);
                }
            }
        }
        // The copies are rebuilt, as their items may have changed.
        mPinnedDirty = true;
    }

    /**
     * The last of the given adapter positions, after {@code after}, whose item lies above line.
     */
    private int findPinned(List<Integer> positions, int after, int line) {
        // Positions above the first visible item have scrolled off, so they count as above the
        // line without a view; from there on only child views can tell.
        int firstVisible = getFirstVisiblePosition() - getHeaderViewsCount();
        int found = -1;
        for (int position : positions) {
            // Skips positions up to after, so a second-pinned item counts only when it comes after
            // the current section.
            if (position <= after) {
                continue;
            }
            if (position < firstVisible) {
                found = position;
                continue;
            }
            View child = getChildAt(position - firstVisible);
            if (child != null && child.getTop() < line) {
                found = position;
            } else {
                // Positions are ascending, so the first visible item at or below the line ends the
                // search. Example: sections at 0 and 5 with first visible item 3: 0 is found off
                // screen, and 5 counts only if its child's top lies above the line.
                break;
            }
        }
        return found;
    }

    /** Top of the item at the adapter position, or Integer.MAX_VALUE when it is not on screen. */
    private int getItemTop(int position) {
        // Adds the header count to turn an adapter position into a child index.
        int index = position + getHeaderViewsCount() - getFirstVisiblePosition();
        return index >= 0 && index < getChildCount() ? getChildAt(index).getTop() : Integer.MAX_VALUE;
    }

    private void updatePinnedViews() {
        // Before the first layout the width is 0, and copies measured then would have zero width.
        if (mPinnedAdapter == null || getWidth() == 0) {
            return;
        }
        // The line sits above the top padding by the pinned padding; items whose top is above it
        // count as scrolled past.
        int line = getPaddingTop() - mPinnedViewPaddingTop;
        int firstPosition = findPinned(mFirstPositions, -1, line);
        // An existing copy is kept when its position is unchanged and nothing is dirty; otherwise
        // a fresh copy is built.
        View firstView = firstPosition < 0 ? null
                : firstPosition == mFirstPosition && !mPinnedDirty ? mFirstView : createPinnedView(firstPosition);
        int firstHeight = firstView == null ? 0 : firstView.getHeight();

        // The second item is searched only after the pinned section, against a line lowered by the
        // section's height, so it pins once it slides under the section.
        int secondPosition = findPinned(mSecondPositions, firstPosition, line + firstHeight);
        View secondView = secondPosition < 0 ? null
                : secondPosition == mSecondPosition && !mPinnedDirty ? mSecondView : createPinnedView(secondPosition);

        // Compares with the previous update's state before the lines below overwrite it.
        boolean changed = mPinnedDirty || firstPosition != mFirstPosition || secondPosition != mSecondPosition;
        boolean wasPinned = mFirstView != null || mSecondView != null;
        mFirstPosition = firstPosition;
        mSecondPosition = secondPosition;
        mFirstView = firstView;
        mSecondView = secondView;
        mPinnedDirty = false;
        if (changed && mPinnedListener != null) {
            if (secondView != null) {
                mPinnedListener.onItemSecondPinned(secondView, firstView);
            } else if (firstView != null) {
                mPinnedListener.onItemPinned(firstView);
            } else if (wasPinned) {
                mPinnedListener.onItemRelease();
            }
            // The listener may have restyled the copies.
            if (firstView != null) {
                layoutPinnedView(firstView);
            }
            if (secondView != null) {
                layoutPinnedView(secondView);
            }
        }

        // The next section pushes the pinned stack up.
        firstHeight = firstView == null ? 0 : firstView.getHeight();
        int stackHeight = firstHeight + (secondView == null ? 0 : secondView.getHeight());
        int push = 0;
        // indexOf(-1) returns -1, so with no section pinned the next section is the first one.
        int nextIndex = mFirstPositions.indexOf(firstPosition) + 1;
        if (stackHeight > 0 && nextIndex < mFirstPositions.size()) {
            push = Math.min(0, getItemTop(mFirstPositions.get(nextIndex)) - (line + stackHeight));
        }
        int firstTop = line + push;
        // Redraws only when the stack or its top has moved, since onScroll fires often.
        if (changed || firstTop != mFirstTop) {
            mFirstTop = firstTop;
            mSecondTop = firstTop + firstHeight;
            invalidate();
        }
    }

    /** A copy of the item at the adapter position, measured to the list's width. */
    private View createPinnedView(int position) {
        // Passing null asks the adapter for a new view rather than reusing one of the list's
        // children.
        View view = mPinnedAdapter.getView(position, null, this);
        layoutPinnedView(view);
        return view;
    }

    private void layoutPinnedView(View view) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A fixed height in the item's layout params is kept; otherwise the copy takes its natural
        // height.
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at 0,0; drawPinnedView supplies the position by translating the canvas.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The copies were measured to the old width, so the next update rebuilds them.
        mPinnedDirty = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the copies cover the items beneath them.
        super.dispatchDraw(canvas);
        if (mFirstView == null && mSecondView == null) {
            return;
        }
        canvas.save();
        // Clipping to the padded area hides the part of a copy that has been moved above the top
        // padding.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (mFirstView != null) {
            drawPinnedView(canvas, mFirstView, mFirstTop);
        }
        if (mSecondView != null) {
            drawPinnedView(canvas, mSecondView, mSecondTop);
        }
        canvas.restore();
    }

    private void drawPinnedView(Canvas canvas, View view, int top) {
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        view.draw(canvas);
        canvas.restore();
    }
}
