/*
 * GridView that draws the selected visible child last so it sits above its neighbours.
 */
package com.zenverex.vr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/****  重写了getChildDrawingOrder函数修改其布局的绘制顺序, 选中的子项最后绘制.
 */
public class GridViewItemmMgnify extends GridView {

	private int position = 0;
	
	public GridViewItemmMgnify(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	protected void setChildrenDrawingOrderEnabled(boolean enabled) {
		super.setChildrenDrawingOrderEnabled(enabled);
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		
		// Index of the selection among the visible children; negative when nothing is selected.
		position = getSelectedItemPosition() - getFirstVisiblePosition();

		if (position >= 0) {
			// Swaps the selection with the last draw slot: with 6 children and the selection at 2,
			// the order is 0,1,5,3,4,2.
			if (i == childCount - 1) {
				// A selection past the visible children is clamped to the last slot.
				if (position > i) {
					position = i;
				}
				return position;
			} else if (i == position) {
				return childCount - 1;
			} else {
				return i;
			}
		} else {
			return i;
		}
	}

}
