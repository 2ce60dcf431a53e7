/*
 * Linear layout manager whose smooth scrolls run at a speed set by the public speedFactor field.
 * The value is read each time a scroll computes its per-pixel time, so changing it affects the
 * next scroll.
 */
package com.dream.tv.ui;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class SpeedyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Milliseconds spent per inch of scrolling, so a larger value gives a slower scroll.
     */
    public float speedFactor = 25f;


    public SpeedyLinearLayoutManager(Context context) {
        super(context);
    }

    public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is built for each call, so each scroll uses the current speedFactor.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return super.computeScrollVectorForPosition(targetPosition);
            }

            // This returns the milliseconds it takes to
            // scroll one pixel.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Dividing by densityDpi gives the same physical speed on any screen; with 25 at
                // 320 dpi this is 25 / 320 = 0.078125 ms per pixel, so 1000 pixels take about 78
                // ms.
                return speedFactor / displayMetrics.densityDpi;
            }
        };

        // The target has to be set before startSmoothScroll, which runs the scroller toward that
        // position.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
