/*
 * A ListView whose constructors only pass their arguments to ListView, so it can be built from
 * code or XML.
 */
package com.zenverex.vr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AppListView extends ListView{

	public AppListView(Context context) {
		super(context);
	}

	public AppListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AppListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


}
