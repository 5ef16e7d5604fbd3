/*
 * Makes a FrameLayout measure itself as a square.
 */
package com.PelbeTia.asteroids3d.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When either spec has a size, both become EXACTLY the smaller of two nonzero sizes, or the
     * one nonzero size: 300x500 gives 300x300, and 0x400 gives 400x400. When both are zero, the
     * children are measured normally and the result is trimmed to its smaller side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int newSpec;
        if(width != 0 || height != 0) {
            int max = (width != 0 && height != 0) ? Math.min(width, height)
                    : Math.max(width, height);
            newSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);

            super.onMeasure(newSpec, newSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int max = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(max, max);
        }
    }
}
