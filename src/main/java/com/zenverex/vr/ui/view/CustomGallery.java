/*
 * Gallery in which a fling moves the selection one item through a simulated arrow-key press
 * instead of scrolling by the fling's speed.
 */
package com.zenverex.vr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomGallery extends Gallery {


	public CustomGallery(Context context) {
		super(context);

	}


	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		// A fling moves the selection by one item only
		if(distanceX>0)
		{    
			// The third argument is the horizontal fling velocity: positive sends DPAD_LEFT, zero
			// or negative sends DPAD_RIGHT.
			super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);  

		}
		else
		{      
			super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);  
		}
		// Returns false after the key press.
		return false;
	}
}
