package com.zenverex.vr.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a TV pager: up to nine entries in three rows, filled column by column (entries 0, 1
 * and 2 make the first column), each cell a third of the page. The listener builds each cell's
 * view. The page view's tag holds the page's entries.
 */
public class ViewPagerItem {

	private static final int ROWS = 3;

	/** Builds the view of one entry; position holds the entry's index on its page. */
	public interface InitItemListener {
		View getItem(Object object, int... position);
	}

	private final int width;
	private final int height;
	private final Context context;
	private final LinearLayout view;
	private List<Object> mygames;
	private InitItemListener initItemListener;

	public ViewPagerItem(int width, int height, List<Object> mygames, Context context) {
		this.width = width;
		this.height = height;
		this.context = context;
		this.mygames = mygames;
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setInitItemListener(InitItemListener listener) {
		initItemListener = listener;
		refresh();
	}

	public void setMygames(List<Object> mygames) {
		this.mygames = mygames == null ? new ArrayList<Object>() : mygames;
		refresh();
	}

	public View getView() {
		return view;
	}

	/** Builds the cells again from the page's entries. */
	public void refresh() {
		view.removeAllViews();
		view.setTag(mygames);
		if (initItemListener == null) {
			return;
		}
		LinearLayout column = null;
		for (int i = 0; i < mygames.size(); i++) {
			if (i % ROWS == 0) {
				column = new LinearLayout(context);
				column.setOrientation(LinearLayout.VERTICAL);
				view.addView(column, new LinearLayout.LayoutParams(width / ROWS, height));
			}
			column.addView(initItemListener.getItem(mygames.get(i), i),
					new LinearLayout.LayoutParams(width / ROWS, height / ROWS));
		}
	}

	/** Gives the focus to the page's first cell. */
	public void initFocus() {
		if (view.getChildCount() > 0) {
			View first = ((LinearLayout) view.getChildAt(0)).getChildAt(0);
			if (first != null) {
				first.requestFocus();
			}
		}
	}
}
