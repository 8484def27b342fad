/*
 * Shows each row of a download-status cursor as a list item with a game icon, title, progress bar,
 * speed, size and status line. getView binds every row itself: it moves the shared cursor to the
 * row's position and reads the columns resolved once in the constructor. The status and error
 * helpers then read that same cursor, so they give correct results only after that move. Each bind
 * also hands the row view to the hosting context through OnStatusChangeListener.
 */
package com.zenverex.vr.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.vr.R;
import com.zenverex.vr.sdk.appstore.IAppOperator;
import com.zenverex.vr.sdk.appstore.impl.AppOperator;

public class DownloadAdapter extends CursorAdapter {

	private Context mContext;
	private Resources mResources;
	private Cursor mCursor;

	private final int mIdColumnId;
	private final int mTitleColumnId;// 文件名
	private final int mStatusColumnId;// 状态
	private final int mReasonColumnId;
	private final int mTotalBytesColumnId;
	private final int mCurrentBytesColumnId;
	private final int mMediaTypeColumnId;
	private final int mDateColumnId;

	private final int mSpeedColumnId;
	private final int mGameIdColumnId;
	private final int mGameNameColumnId;
	private final int mIconId;

	IAppOperator appOperator;

	private OnStatusChangeListener listener;

	/**
	 * The context must implement OnStatusChangeListener, or the cast throws ClassCastException.
	 * The cursor must hold every named column, because getColumnIndexOrThrow throws
	 * IllegalArgumentException for a missing one.
	 */
	public DownloadAdapter(Context context, Cursor cursor) {
		super(context, cursor);
		mContext = context;
		mCursor = cursor;
		listener = (OnStatusChangeListener) context;
		appOperator = new AppOperator(context);
		mResources = mContext.getResources();

		mIdColumnId = cursor.getColumnIndexOrThrow("_id");
		mTitleColumnId = cursor.getColumnIndexOrThrow("title");
		mStatusColumnId = cursor.getColumnIndexOrThrow("status");
		mReasonColumnId = cursor.getColumnIndexOrThrow("reason");
		mTotalBytesColumnId = cursor.getColumnIndexOrThrow("total_size");
		mCurrentBytesColumnId = cursor.getColumnIndexOrThrow("bytes_so_far");
		mMediaTypeColumnId = cursor.getColumnIndexOrThrow("media_type");
		mDateColumnId = cursor.getColumnIndexOrThrow("last_modified_timestamp");
		mSpeedColumnId = cursor.getColumnIndexOrThrow("speed");
		mGameIdColumnId = cursor.getColumnIndexOrThrow("gameid");
		mGameNameColumnId = cursor.getColumnIndexOrThrow("gamename");
		mIconId = cursor.getColumnIndexOrThrow("icon");

		// Icons show default_game while loading, for an empty URI and on failure. They are cached
		// in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_game)
				.showImageForEmptyUri(R.drawable.default_game).showImageOnFail(R.drawable.default_game)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
	}

	public View newView() {
		RelativeLayout item = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.download_list_item, null);
		return item;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	/**
	 * Returns a whole percentage using integer division, or 0 when the total is -1. For example, a
	 * max of 2000 and a value of 500 give 25.
	 */
	public int getProgressValue(long max, long propertyValue) {
		if (max == -1)
			return 0;
		return (int) (100 * propertyValue / max);
	}

	/**
	 * A negative size becomes an empty string, so the size line then shows nothing on that side of
	 * the slash.
	 */
	private String getSizeText(long i) {
		if (i >= 0) {
			return Formatter.formatFileSize(mContext, i);
		} else {
			return "";
		}
	}

	/**
	 * Reason 1006 gets the insufficient-space text. Any other reason is logged and shown as the
	 * error_code string followed by the raw number, so reason 7 shows that label plus "7".
	 */
	private String getErrorMessage(Cursor cursor) {
		switch (cursor.getInt(mReasonColumnId)) {
		case 1006:

			return mContext.getString(R.string.dialog_insufficient_space_on_external);

		default:

			break;
		}
		DebugLog.log("devlog", "dialog_failed_body");
		return mContext.getString(R.string.error_code) + cursor.getInt(mReasonColumnId);
	}

	/**
	 * Reads the current row's reason. 1006 gives the space tip and 1 gives the status_error text.
	 * 2, 3 and every other value give an empty string.
	 */
	private String getTipsMessage(Cursor cursor) {
		int reason = cursor.getInt(mReasonColumnId);
		switch (cursor.getInt(mReasonColumnId)) {
		case 1006:

			return mContext.getString(R.string.tips_space_on_external);

		case 1:
			DebugLog.log("devlog", "PAUSED_WAITING_TO_RETRY");
			return mContext.getString(R.string.status_error);
		case 2:
			DebugLog.log("devlog", "PAUSED_WAITING_FOR_NETWORK");
			return "";
		case 3:
			DebugLog.log("devlog", "PAUSED_QUEUED_FOR_WIFI");
			return "";
		default:
			break;
		}
		return "";
	}

	/**
	 * Called once per getView with the bound row view and its position, before the progress, speed
	 * and status views are updated.
	 */
	public interface OnStatusChangeListener {
		void OnStatusChange(View v, int position);
	}


	/**
	 * For code 13 this reads the reason from mCursor, so the cursor must already sit on the row
	 * being bound. Any code other than 11 to 15, 17 or 18 throws IllegalStateException, and its
	 * message reports the cursor's status column rather than the argument.
	 */
	public int getStatusStringId(int status) {
		switch (status) {
		case 11:
			return R.string.download_queued;

		case 12:
			return R.string.download_running;

		case 13:
			// reason 3 means the download waits in the queue
			if (mCursor.getInt(mReasonColumnId) != 3) {
				return R.string.download_paused;
			} else {
				return R.string.download_queued;
			}

		case 14:
			return R.string.download_success;

		case 15:
			return R.string.download_error;

		case 17:
			return R.string.status_install;

		case 18:
			return R.string.status_installing;

		default:
			throw new IllegalStateException("Unknown status: " + mCursor.getInt(mStatusColumnId));
		}
	}

	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated and its child views are cached in a ViewHolder tag, so recycled
		// rows skip findViewById.
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.download_list_item, null);

			holder.appIcon = (ImageView) view.findViewById(R.id.download_icon);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
			holder.speedTextView = (TextView) view.findViewById(R.id.speed);
			holder.download_title = (TextView) view.findViewById(R.id.download_title);// 文件名
			holder.size_text = (TextView) view.findViewById(R.id.size_text);// 大小

			holder.status_text = (TextView) view.findViewById(R.id.status_text);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// getStatusStringId and getErrorMessage read whatever row this position selects.
		mCursor.moveToPosition(position);
		long downloadId = mCursor.getLong(mIdColumnId);
		String Gamename = mCursor.getString(mGameNameColumnId);
		String Gameid = mCursor.getString(mGameIdColumnId);
		String Iconpath = mCursor.getString(mIconId);
		int speed = mCursor.getInt(mSpeedColumnId);
		long totalBytes = mCursor.getLong(mTotalBytesColumnId);
		long currentBytes = mCursor.getLong(mCurrentBytesColumnId);
		int status = mCursor.getInt(mStatusColumnId);

		String title = Gamename;
		// An empty game name falls back to missing_title. A null name throws NullPointerException
		// here.
		if (title.length() == 0) {
			title = mResources.getString(R.string.missing_title);
		}

		String Iconstring = Iconpath;
		// A trailing "tv" is cut off before the path is appended to the image host prefix. For
		// example, "/icons/g1.pngtv" becomes "/icons/g1.png".
		if (Iconstring.endsWith("tv")) {
			Iconstring = Iconstring.substring(0, Iconstring.length() - 2);
		}

		imageLoader.displayImage(
				"http://img.gamestore.example" + Iconstring,
				holder.appIcon, options, animateFirstListener);

		holder.download_title.setText(title);// 文件名

		int progressValue = getProgressValue(totalBytes, currentBytes);
		// Status 11 makes the bar indeterminate and leaves its progress value untouched. Every
		// other status sets the percentage from getProgressValue.
		boolean indeterminate = (status == 11);
		holder.progressBar.setIndeterminate(indeterminate);
		listener.OnStatusChange(view, position);
		if (!indeterminate) {// 进度
			holder.progressBar.setProgress(progressValue);
		}

		// Speed is shown only for status 12, as the raw integer with a "K/s" suffix. INVISIBLE
		// keeps the view's layout space, so the row does not shift.
		if (status == 12) {
			holder.speedTextView.setVisibility(View.VISIBLE);
			holder.speedTextView.setText(speed + "" + "K/s");
		} else {
			holder.speedTextView.setVisibility(View.INVISIBLE);
		}

		// Status 15 appends the error message after a colon and hides the bar, and status 14 also
		// hides it. 13 and every other status keep the bar visible.
		if (status == 15) {
			holder.status_text.setText(mResources.getString(getStatusStringId(status)) + ":" + getErrorMessage(mCursor));
			holder.progressBar.setVisibility(View.INVISIBLE);
		} else if (status == 13) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.status_text.setText(mResources.getString(getStatusStringId(status)));
		}else if(status == 14){
			holder.progressBar.setVisibility(View.INVISIBLE);
			holder.status_text.setText(mResources.getString(getStatusStringId(status)));
		} else {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.status_text.setText(mResources.getString(getStatusStringId(status)));
		}

		holder.size_text.setText(getSizeText(currentBytes) + "/" + getSizeText(totalBytes));// 大小

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}

	private class ViewHolder {
		ImageView appIcon;
		ProgressBar progressBar;
		TextView speedTextView;
		TextView download_title;
		TextView size_text;
		TextView status_text;
	}
}
