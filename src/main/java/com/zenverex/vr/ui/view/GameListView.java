/*
 * ListView with over-scrolling off from API 9 and a cache colour hint of 0, plus a footer inflated
 * once from list_footer_view for load-more state. addFooterView creates and reuses the footer and
 * keeps references to its progress bar, text and button. showLoaderView and showMsg then switch
 * those between a loading state and a message. Before the footer exists, the show methods reach no
 * footer views.
 */
package com.zenverex.vr.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenverex.vr.R;

@SuppressLint("NewApi")
public class GameListView extends ListView {

	private ProgressBar mProgressBar;
	private TextView mMsgView;
	private Button mLoad;
	private View mFooterView;

	public GameListView(Context context) {
		super(context);
		// Build.VERSION.SDK is the API level as a string, parsed here.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		// A cache colour hint of 0 is transparent.
		setCacheColorHint(0);
	}

	public GameListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		setCacheColorHint(0);
	}

	public GameListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		setCacheColorHint(0);
	}

	public void loadNextPage(int page) {

	}

	public void addFooterView() {
		if (mFooterView == null) {
			mFooterView = makeFooterView();
			// The footer is built and disabled only once; later calls add the same instance.
			mFooterView.setEnabled(false);
		}

		super.addFooterView(mFooterView, null, true);
	}

	public void removeFooterView() {
		if (mFooterView != null) {
			// Does nothing if the footer was never built.
			super.removeFooterView(mFooterView);
		}
	}

	public void setFooterView(int visibility) {
		if (mFooterView != null) {
			mFooterView.setVisibility(visibility);
		}
	}

	private View makeFooterView() {

		View footerView = LayoutInflater.from(getContext()).inflate(
				R.layout.list_footer_view, null);

		ProgressBar progressbar = (ProgressBar) footerView
				.findViewById(R.id.footer_progressbar);

		TextView msg = (TextView) footerView.findViewById(R.id.footer_text);

		Button load = (Button) footerView.findViewById(R.id.load_btn);

		// Kept so the show methods can update the footer after it is built.
		mMsgView = msg;
		mProgressBar = progressbar;
		mLoad = load;

		return footerView;
	}

	private TextView makeMsgView(String msg) {
		TextView view = new TextView(getContext());
		view.setText(msg);
		view.setGravity(Gravity.CENTER_VERTICAL);

		return view;
	}

	public void showLoaderView() {
		// Shows the progress bar only when it is INVISIBLE or GONE.
		if (mProgressBar != null
				&& (mProgressBar.getVisibility() == View.INVISIBLE || mProgressBar
						.getVisibility() == View.GONE)) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		if (mMsgView != null) {
			mMsgView.setText(getContext().getResources()
					.getString(R.string.loading));
			mMsgView.setVisibility(View.VISIBLE);
		}

		if (mLoad != null)
			mLoad.setVisibility(View.VISIBLE);
	}

	public void showMsg(String msg) {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}

		if (mMsgView == null) {
			// Without a footer, builds a standalone TextView holding msg; it is not added to any
			// layout here.
			mMsgView = makeMsgView(msg);
		} else {
			mMsgView.setText(msg);
			mMsgView.setVisibility(View.VISIBLE);
		}
	}
}
