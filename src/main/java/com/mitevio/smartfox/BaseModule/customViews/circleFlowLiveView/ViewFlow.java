/*
 * Builds every adapter page up front as a child, shows the current one and sets the rest to GONE.
 * Touches go through two detectors: dispatchTouchEvent feeds each event to the fling detector
 * before the children see it, and onTouchEvent passes what reaches the flow itself to the tap
 * detector. Paging runs through showPage, which updates visibility, then the indicator, then the
 * switch listener. Any data change rebuilds all pages and clamps the current index.
 */
package com.mitevio.smartfox.BaseModule.customViews.circleFlowLiveView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A horizontal pager over the views of an adapter: one page is shown at a time, a horizontal
 * swipe moves to the next or previous page, and a tap on a page that does not handle it itself
 * goes to the item-click listener. Page changes are told to the flow indicator and to the switch
 * listener.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Called after each page change made by showPage, with the shown page and its position.
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private Adapter adapter;
    /**
     * Index of the shown page, kept within 0 to count - 1 by rebuild and showPage, and 0 when
     * there are no pages.
     */
    private int current;
    private int sideBuffer = 2;
    private FlowIndicator indicator;
    private ViewSwitchListener switchListener;
    private GestureDetector flingDetector;
    private GestureDetector tapDetector;

    /**
     * Any change or invalidation of the adapter's data discards and recreates every page.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public ViewFlow(Context context) {
        super(context);
        init(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings where the vertical speed is at least the horizontal one do not page.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                // Negative velocity is a leftward swipe, which shows the next page; at either end
                // showPage ignores the move.
                showPage(velocityX < 0 ? current + 1 : current - 1);
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down keeps the gesture on this view, so the later up can be
                // recognised as a tap.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View page = getSelectedView();
                // The click carries the current position and the adapter's item id for it.
                if (page != null) performItemClick(page, current, adapter.getItemId(current));
                return true;
            }
        });
    }

    /** Pages kept built on each side of the shown one; with the few pages used here all are kept. */
    public void setSideBuffer(int buffer) {
        sideBuffer = buffer;
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        indicator = flowIndicator;
        // The indicator is bound back to this flow; CircleFlowIndicator, for one, reads the page
        // count from it and resets to its first dot.
        indicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        switchListener = listener;
    }

    /** Number of pages. */
    public int getViewsCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter newAdapter) {
        // Detaching from the old adapter stops its data changes from rebuilding this view.
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = newAdapter;
        current = 0;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        rebuild();
    }

    @Override
    public View getSelectedView() {
        // Children match positions one to one, so this is the current page, or null when there are
        // no pages.
        return current < getChildCount() ? getChildAt(current) : null;
    }

    /** Shows the page at this position, kept within the pages there are. */
    @Override
    public void setSelection(int position) {
        // With 3 pages, position 7 becomes 2 and -1 becomes 0; with no pages the clamp gives 0,
        // which showPage then ignores.
        showPage(Math.max(0, Math.min(position, getViewsCount() - 1)));
    }

    private void rebuild() {
        // Pages are not reused: every child is removed, and each position gets a fresh view
        // because null is passed as the view to recycle.
        removeAllViewsInLayout();
        for (int i = 0; i < getViewsCount(); i++) {
            View page = adapter.getView(i, null, this);
            LayoutParams params = page.getLayoutParams();
            if (params == null)
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addViewInLayout(page, -1, params, true);
        }
        int count = getViewsCount();
        // With no pages, min gives -1 and max brings it back to 0; with 3 pages and current 5,
        // current becomes 2.
        current = Math.max(0, Math.min(current, count - 1));
        for (int i = 0; i < count; i++) getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    private void showPage(int page) {
        // Out-of-range requests, including any request when there are no pages, change nothing and
        // notify no one.
        if (page < 0 || page >= getViewsCount()) return;
        int old = current;
        current = page;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
        View shown = getSelectedView();
        if (indicator != null) {
            // Scroll positions are page times width, so moving from page 1 to page 2 at width 1080
            // reports 2160 from 1080.
            indicator.onScrolled(current * getWidth(), 0, old * getWidth(), 0);
            indicator.onSwitched(shown, current);
        }
        if (switchListener != null) switchListener.onSwitched(shown, current);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the fling detector first, whatever the children do with it, so
        // swipes work over pages that consume touches.
        flingDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return tapDetector.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            // Hidden pages are measured too, so the height is that of the tallest page and does
            // not change when paging.
            measureChild(page, widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, page.getMeasuredHeight());
        }
        // The width takes the parent's size under an exact spec and at most the suggested minimum
        // under wrap_content.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            // Every page spans the full width from the top-left with its own measured height;
            // padding is not applied, and hidden pages share the same spot.
            page.layout(0, 0, right - left, page.getMeasuredHeight());
        }
    }
}
