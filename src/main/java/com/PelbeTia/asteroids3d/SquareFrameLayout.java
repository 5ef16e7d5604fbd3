/*
 * A FrameLayout that measures itself as a square, so children are laid out in equal width and
 * height.
 */
package com.PelbeTia.asteroids3d;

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

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasureSpecEx, heightMeasureSpecEx;
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (width == 0 && height == 0){    // no size given: measure normally, then square to the smaller side
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
            int size = Math.min(getMeasuredWidth(),getMeasuredHeight());
            setMeasuredDimension(size, size);
        } else {

            // Both sides given: use the smaller, e.g. 300x200 gives 200x200. Only one side
            // nonzero: use it, e.g. 0x250 gives 250x250.
            if (width != 0 && height != 0) {
                width = Math.min(width, height);
            } else {
                width = Math.max(width, height);
            }
            // Both specs become EXACTLY the same size, whatever their original modes, so children
            // are measured inside the square.
            widthMeasureSpecEx = View.MeasureSpec.makeMeasureSpec(width,View.MeasureSpec.EXACTLY);
            heightMeasureSpecEx = widthMeasureSpecEx;
            super.onMeasure(widthMeasureSpecEx,heightMeasureSpecEx);
        }

    }


}
