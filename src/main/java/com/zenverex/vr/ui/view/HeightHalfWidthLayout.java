/*
 * RelativeLayout whose height is always set to half its measured width.
 */
package com.zenverex.vr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** 高度是宽度的一半的视图*/
public class HeightHalfWidthLayout extends RelativeLayout {
	public HeightHalfWidthLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public HeightHalfWidthLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeightHalfWidthLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with 0 takes the spec's size in AT_MOST and EXACTLY modes, and 0 when the
		// spec is UNSPECIFIED.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
		getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		// Example: a width of 720 gives a height of 360; both are passed as EXACTLY, so the
		// children lay out in 720x360.
		int childHeightSize = getMeasuredWidth()/2;
		super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY));
	}

}
