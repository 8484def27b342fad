package com.zenverex.vr.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * A pager for TV screens: pages change through the tabs and setCurrentItem only, so the D-pad keys
 * move the focus inside the page instead of turning it.
 */
public class TVViewPager extends ViewPager {

	public TVViewPager(Context context) {
		super(context);
	}

	public TVViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		return false;
	}
}
