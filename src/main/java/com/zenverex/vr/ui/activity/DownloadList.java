/*
 * Lists downloads from the app's DownloadManager in a grid and lets the user pause, resume,
 * restart, open, unzip or delete each one. onCreate runs one query, caches its column indexes and
 * binds the cursor to DownloadAdapter. A tap on a grid cell opens a popup. Its buttons move the
 * shared cursor back to the tapped row and then call handleItemClick, resumeDownload or
 * showPausedDialog. Delete confirmations end in deleteDownload, which removes the game folder and
 * the manager row. Observers are attached to the cursor in onResume and detached in onPause, and a
 * lastClick timestamp keeps handled taps at least 500 ms apart.
 */
package com.zenverex.vr.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.d.metadata.AppPaths;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.d.metadata.FileRemover;
import com.zenverex.d.metadata.WorkPathStore;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.vr.R;
import com.zenverex.vr.providers.DownloadManager;
import com.zenverex.vr.providers.downloads.RealSystemFacade;
import com.zenverex.vr.sdk.appstore.AppStore;
import com.zenverex.vr.sdk.appstore.IAppOperator;
import com.zenverex.vr.ui.adapter.DownloadAdapter;
import com.zenverex.vr.util.HandleSetUtil;
import com.zenverex.vr.util.PopupWindowHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Activity showing the list of downloads.
 */
public class DownloadList extends Activity implements
		DialogInterface.OnCancelListener, DownloadAdapter.OnStatusChangeListener {

	private static final String LOG_TAG = "DownloadList";
	/**
	 * Obtained from AppStore in onCreate and used only to start unzipping the game of a row whose
	 * status is 17.
	 */
	private IAppOperator appOperator;

	/**
	 * The columns we need for each cursor we use.
	 */
	DownloadManager.Query baseQuery;
	/**
	 * Column indexes into mSizeSortedCursor are resolved once in onCreate with
	 * getColumnIndexOrThrow, so a missing column fails at startup rather than at click time. They
	 * stay 0 when the query returns no cursor.
	 */
	int typeColumndId;
	int gameidColumndId;
	private int gamenameColumndId;
	int mIdColumnId;
	int mStatusColumnId ;
	private int mMediaTypeColumnId;
	private int fileSizeColumndId;
	private int onZipSizeColumndId;
	private int mReasonColumndId;
	private int mLocalUriColumnId;

	/**
	 * The view showing the list of downloads.
	 */

	 private GridView mSizeOrderedListView;
	 private Button mSelectionDeleteButton;
	/**
	 * This class only hides it, in chooseListToShow, once the cursor has rows.
	 */
	private View mEmptyView;

	/**
	 * The adapter for the download list.
	 */
	private DownloadAdapter mSizeSortedAdapter;

	/**
	 * The DownloadManager cursor backing the download list.
	 */
	Cursor mSizeSortedCursor;

	/**
	 * The dialog box shown for a queued download.
	 */
	private AlertDialog mQueuedDialog;

	/**
	 * Object used to make calls to the Download Manager.
	 */
	DownloadManager mDownloadManager;

	/**
	 * Used to identify queued downloads in order to close the queued-downloads
	 * dialog when they restart.
	 */
	private Long mQueuedDownloadId = null;

	/**
	 * Both observers are built with the activity but are attached to the cursor only between
	 * onResume and onPause.
	 */
	private MyContentObserver mContentObserver = new MyContentObserver();
	private MyDataSetObserver mDataSetObserver = new MyDataSetObserver();

	/**
	 * Called when the activity is first created.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setupViews();
		facad = new RealSystemFacade(this);
		appOperator = AppStore.instance(DownloadList.this).appOperator();
		mDownloadManager = new DownloadManager(this, getContentResolver(),
				getPackageName());
		mDownloadManager.setAccessAllDownloads(true);
		// The same baseQuery object is reused by refresh, so changing the filter here changes both
		// queries.
		baseQuery = new DownloadManager.Query()
				.setFilterByStatus(12);

		// This one cursor backs the adapter and every click handler. Each handler repositions it
		// with moveToPosition or moveToDownload before reading, because another handler may have
		// moved it in between.
		mSizeSortedCursor = mDownloadManager.query(baseQuery.orderBy(
				"_id", 2),
				false);

		// Adapter, column indexes and click listener are set up only when the query returned a
		// cursor. Otherwise the grid has no adapter and taps do nothing.
		if (haveCursors()) {
			mStatusColumnId = mSizeSortedCursor
					.getColumnIndexOrThrow("status");
			mIdColumnId = mSizeSortedCursor
					.getColumnIndexOrThrow("_id");
			mLocalUriColumnId = mSizeSortedCursor
					.getColumnIndexOrThrow("local_uri");
			mMediaTypeColumnId = mSizeSortedCursor
					.getColumnIndexOrThrow("media_type");
			mReasonColumndId = mSizeSortedCursor
					.getColumnIndexOrThrow("reason");
			// gameid and emulatortype later form the Roms/<emulatortype>/<gameid> folder under the
			// work path, which is the folder deletion removes.
			gameidColumndId = mSizeSortedCursor.getColumnIndexOrThrow("gameid");
			gamenameColumndId = mSizeSortedCursor.getColumnIndexOrThrow("gamename");
			typeColumndId = mSizeSortedCursor.getColumnIndexOrThrow("emulatortype");
			fileSizeColumndId = mSizeSortedCursor.getColumnIndexOrThrow("total_size");
			onZipSizeColumndId = mSizeSortedCursor.getColumnIndexOrThrow("onzipsize");
			
			// The adapter is given the same cursor object that the handlers below move around.
			mSizeSortedAdapter = new DownloadAdapter(this, mSizeSortedCursor);
			mSizeOrderedListView.setAdapter(mSizeSortedAdapter);
			mSizeOrderedListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int position, long id) {

							// A tap that arrives within 500 ms of the last handled one is ignored.
							// For example, with lastClick at 1000 a tap at 1300 gives 300 < 500
							// and is dropped. handleItemClick writes lastClick too, so the
							// throttle spans both.
							if(System.currentTimeMillis() - lastClick >= 500){
							
							// Each accepted tap shows a new popup anchored to layout_downloadlist.
							// The listeners capture the final position rather than the cursor row,
							// because the cursor may have moved before they are pressed.
							View view1 = popupWindowHelper
									.showPopupWindow(R.layout.alertdialog_download, R.id.layout_downloadlist);
							
							TextView download_about = (TextView) view1.findViewById(R.id.download_about);
							HandleSetUtil.setHandle_A_B(download_about, true);
							TextView faild_continue = (TextView) view1
									.findViewById(R.id.faild_continue);
							HandleSetUtil.setHandle_A_B(faild_continue, true);
							// Hidden by default and shown only for status 15, where it offers a
							// resume next to the reload action.
							faild_continue.setVisibility(View.GONE);
							
							// The status at the tapped row picks the label of the main action.
							// Statuses missing from this switch, such as 11 or 14, keep the
							// layout's default text, while handleItemClick still acts on them.
							mSizeSortedCursor.moveToPosition(position);
							switch (mSizeSortedCursor.getInt(mStatusColumnId)) {
							// 判断此时的下载状态
							case 12:
								download_about.setText(getResources().getString(R.string.game_pause));
								break;
							case 13:
								download_about.setText(getResources().getString(R.string.game_continue));
								break;
							case 15:
								download_about.setText(getResources().getString(R.string.game_reload));
								faild_continue.setVisibility(View.VISIBLE);
								break;
							case 17:
								download_about.setText(getResources().getString(R.string.game_install));
								break;
							case 18:
								download_about.setText(getResources().getString(R.string.game_installing));
								break;
							}
							
							
							TextView download_delete = (TextView) view1
									.findViewById(R.id.download_delete);
							HandleSetUtil.setHandle_A_B(download_delete, true);
							TextView download_cancel = (TextView) view1
									.findViewById(R.id.download_cancel);
							HandleSetUtil.setHandle_A_B(download_cancel, true);

							
							download_about.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(final View v) {
									// The button is disabled for 500 ms to swallow repeated
									// presses. The popup is dismissed first, so it is closed
									// before handleItemClick may show another through the same
									// helper.
									v.setEnabled(false);
									popupWindowHelper.dismiss();
									try {
									mSizeSortedCursor.moveToPosition(position);
									handleItemClick(mSizeSortedCursor);
									} catch (Exception e) {
										popupWindowHelper.dismiss();
									}
									v.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											v.setEnabled(true);
										}
									}, 500);
								}
							});
							
							faild_continue.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(final View v) {
									v.setEnabled(false);
									try {
									mSizeSortedCursor.moveToPosition(position);
									// Resumes the row by id directly, so the mobile-network and
									// reason-3 checks that handleItemClick applies to status 13
									// are not run here.
									mDownloadManager.resumeDownload(mSizeSortedCursor.getInt(mIdColumnId));
									} catch (Exception e) {
										popupWindowHelper.dismiss();
									}
									popupWindowHelper.dismiss();
									v.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											v.setEnabled(true);
										}
									}, 500);
								}
							});
							
							// 删除任务
							download_delete.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									popupWindowHelper.dismiss();
									try {
										mSizeSortedCursor.moveToPosition(position);
										// Builds <work path>/Roms/<emulatortype>/<gameid>, the
										// same folder handleItemClick computes. Nothing is deleted
										// until the confirmation in showPausedDialog is accepted.
										String workPath = WorkPathStore
												.getWorkPath(DownloadList.this)
												+ File.separator
												+ "Roms"
												+ File.separator
												+ mSizeSortedCursor.getString(typeColumndId)
												+ File.separator
												+ mSizeSortedCursor.getString(gameidColumndId);
										showPausedDialog(mSizeSortedCursor.getInt(mIdColumnId), workPath);
									} catch (Exception e) {
										popupWindowHelper.dismiss();
									}
								}
							});

							// 取消操作
							download_cancel.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									popupWindowHelper.dismiss();
								}
							});
							// Recorded only for taps that passed the throttle.
							lastClick = System.currentTimeMillis();
							}}
					});
		}

		

		// Manage the views according to which download list has entries.
		chooseListToShow();
	}
    /*
     * 消除摇杆事件
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
    	// Virtual joystick events are consumed here so they never reach the default trackball
    	// handling.
    	if(EmuKeyUtils.isVirtualJoyStickEvent(event)){
    		return true;
    	}
    	return super.onTrackballEvent(event);
    }

	@SuppressWarnings("deprecation")
	private void setupViews() {
		// Must run before any view lookup. popupWindowHelper is created here because every grid
		// handler and dialog shows its popup through it.
		setContentView(R.layout.download_list);
		setTitle(getText(R.string.download_title));
		popupWindowHelper = new PopupWindowHelper(this);
		mSizeOrderedListView = (GridView) findViewById(R.id.size_ordered_list);
		mEmptyView = findViewById(R.id.empty);

	}

	/**
	 * @return Whether the cursor exists
	 */
	private boolean haveCursors() {
		// Only nullness is tested, so a cursor that is empty or closed still counts as present.
		return mSizeSortedCursor != null && mSizeSortedCursor != null;
	}
	/**
	 * One helper serves every popup and dismiss call in this activity.
	 */
	PopupWindowHelper popupWindowHelper;
	@Override
	protected void onResume() {
		DebugLog.log("liushen", "DownloadListonResume");
		super.onResume();
		MobclickAgent.onResume(this);
		// Observers are attached on each resume and detached on each pause, keeping the pairs
		// balanced. chooseListToShow then redoes grid visibility for the current row count.
		if (haveCursors()) {
			mSizeSortedCursor.registerContentObserver(mContentObserver);
			mSizeSortedCursor.registerDataSetObserver(mDataSetObserver);
			chooseListToShow();
		}
	}

	@Override
	protected void onDestroy() {
		if (haveCursors()) {
			// The cursor is closed only here, so no handler may read it after destruction.
			mSizeSortedCursor.close();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (haveCursors()) {
			// Detaching here matches the attach in onResume, so no change callback runs while the
			// activity is in the background.
			mSizeSortedCursor.unregisterContentObserver(mContentObserver);
			mSizeSortedCursor.unregisterDataSetObserver(mDataSetObserver);
		}
		// Each time the screen leaves the foreground, the image loader's in-memory bitmaps are
		// dropped.
		ImageLoader.getInstance().clearMemoryCache();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The flag survives recreation because onRestoreInstanceState reads it back and re-runs
		// chooseListToShow.
		outState.putBoolean("isSortedBySize", mIsSortedBySize);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mIsSortedBySize = savedInstanceState.getBoolean("isSortedBySize");
		chooseListToShow();
	}

	/*
	 * Saved with the instance state; both settings show the same list.
	 */
	private boolean mIsSortedBySize = false;

	/**
	 * The grid is hidden first and shown again only when the cursor has at least one row. With a
	 * null cursor or zero rows it returns early: the grid stays hidden and the empty view keeps
	 * whatever visibility it already had.
	 */
	private void chooseListToShow() {
		mSizeOrderedListView.setVisibility(View.GONE);

		if (mSizeSortedCursor == null || mSizeSortedCursor.getCount() == 0) {
			return;
		}

		mEmptyView.setVisibility(View.GONE);
		activeListView().setVisibility(View.VISIBLE);
		// Redraws the visible cells so status changes appear without a new adapter.
		activeListView().invalidateViews();
	}

	private GridView activeListView() {
		if (mIsSortedBySize) {
			return mSizeOrderedListView;
		}
		return mSizeOrderedListView;
	}

	private class MyContentObserver extends ContentObserver {

		public MyContentObserver() {
			// The Handler is created during activity construction on the main thread, so onChange
			// runs on that thread's looper.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			// Content changes matter here only for the queued-download state. The grid itself is
			// redrawn through the data-set observer.
			handleDownloadsChanged();
		}
	}

	private class MyDataSetObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			// Only a non-empty cursor re-runs chooseListToShow, so a list that becomes empty keeps
			// its last visibility.
			if (mSizeSortedCursor != null && mSizeSortedCursor.getCount() > 0) {
				chooseListToShow();
			}
		}
	}

	/**
	 * Each factory captures the id (and path) when it is built, so the listener acts on that
	 * download even if the cursor has moved by the time it is pressed.
	 */
	private DialogInterface.OnClickListener getDeleteClickHandler(final long id,
			final String filePath) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteDownload(id, filePath);
			}
		};
	}

	private DialogInterface.OnClickListener getPauseClickHandler(final long id) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDownloadManager.pauseDownload(id);
			}
		};
	}

	private DialogInterface.OnClickListener getResumeClickHandler(final long id) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDownloadManager.resumeDownload(id);
			}
		};
	}

	private DialogInterface.OnClickListener getRestartClickHandler(
			final long id) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDownloadManager.restartDownload(id);
			}
		};
	}

	/**
	 * The do/while(false) lets a failed probe break out before the viewer intent is built. A
	 * successful probe, or an IOException from closing the descriptor, falls through to the
	 * launch.
	 */
	private void openCurrentDownload(Cursor cursor) {
		String filename = cursor.getString(mLocalUriColumnId);

		// Open in external application
		do {
			Uri path = Uri.parse(filename);

			try {
				// Test we can open the file.
				ContentResolver contentResolver = getContentResolver();
				// Opens and immediately closes a read descriptor only to prove the file can be
				// reached. On FileNotFoundException the row id is logged and nothing is launched.
				ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(
						path, "r");
				pfd.close();
			} catch (FileNotFoundException exc) {
				DebugLog.logError(LOG_TAG,
						"Failed to open download "
								+ cursor.getLong(mIdColumnId), exc);
				break;
			} catch (IOException ex) {
			}

			// Launch activity to view the file
			Intent activityIntent = new Intent(Intent.ACTION_VIEW);
			activityIntent.setDataAndType(path,
					cursor.getString(mMediaTypeColumnId));
			// The viewer receives read permission on the URI, and NEW_TASK starts it in its own
			// task.
			activityIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(activityIntent);
			} catch (ActivityNotFoundException ex) {
				// If no app handles the media type, a long toast is shown instead of an uncaught
				// exception.
				Toast.makeText(this, R.string.download_no_application_title,
						Toast.LENGTH_LONG).show();
			}
			return;

		} while (false);
	}

	/**
	 * 避免同一时间触发多次动作
	 */
	long lastClick = 0;

	/**
	 * Supplies the active network type for the mobile-data check in handleItemClick.
	 */
	private RealSystemFacade facad;

	/**
	 * Acts on the row the cursor currently sits on, so callers must position the cursor first.
	 * Statuses 11 and 12 pause, 13 resumes after checks, 15 restarts, 14 opens the file, 17 unzips
	 * by gameid and 18 shows a wait message.
	 */
	final void handleItemClick(Cursor cursor) {
		// Shares the 500 ms window with the grid tap. A call inside the window does nothing, not
		// even update lastClick.
		if(System.currentTimeMillis() - lastClick >= 500){
		
		final long id = cursor.getInt(mIdColumnId);
		String workPath = WorkPathStore
				.getWorkPath(DownloadList.this)
				+ File.separator
				+ "Roms"
				+ File.separator
				+ cursor.getString(typeColumndId)
				+ File.separator
				+ cursor.getString(gameidColumndId);
		View view;
		switch (cursor.getInt(mStatusColumnId)) {
		// 此时为下载中，点击暂停
		case 11:
		case 12:
			mDownloadManager.pauseDownload(id);
			break;
		case 13:
			// Reason 3 is checked before the network. The user may only keep the row queued or
			// remove it, and mQueuedDownloadId records the row for handleDownloadsChanged.
			if (isPausedForWifi(cursor)) {
				mQueuedDownloadId = id;
				// Create a dialog to warn queued download.
				view = popupWindowHelper.showPopupWindow(R.layout.alert_dialog, R.id.layout_downloadlist, (int)getResources().getDimension(R.dimen.dp_300),
						(int)getResources().getDimension(R.dimen.dp_220));
				popupWindowHelper.setMsg(view, R.string.dialog_queued_body);
				popupWindowHelper.initOkBtn(view, R.string.keep_queued_download,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								popupWindowHelper.dismiss();
							}
						});
				popupWindowHelper.initCancelBtn(view,
						R.string.remove_download, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								popupWindowHelper.dismiss();
								deleteDownload(id, workPath);

							}
						});

				break;
			}
			// 拒绝移动流量继续下载
			if (facad.getActiveNetworkType() == ConnectivityManager.TYPE_MOBILE&&!AppPaths.isNetworkAllowed(this)) {
				view = popupWindowHelper.showPopupWindow(R.layout.alert_dialog, R.id.layout_downloadlist, (int)getResources().getDimension(R.dimen.dp_300),
						(int)getResources().getDimension(R.dimen.dp_220));
				popupWindowHelper.setMsg(view, R.string.download_allow);
				popupWindowHelper.initCancelBtn(view);
				popupWindowHelper.initOkBtn(view, android.R.string.ok, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindowHelper.dismiss();
						mDownloadManager.resumeDownload(id);
						

					}
				});
				break;
			}
			// Reached only when neither popup applied.
			mDownloadManager.resumeDownload(id);
			break;
		case 15:
			popupWindowHelper.dismiss();
			// Status 15 restarts here, whereas the popup's extra button resumes the same status.
			mDownloadManager.restartDownload(id);
			break;
		case 14:
			openCurrentDownload(cursor);
			break;
		case 17:
			appOperator.startUnZipFile(cursor.getString(gameidColumndId));
			break;
		case 18:
			DownloadPathPreferences.showMessage(DownloadList.this,
					getResources().getString(R.string.game_wait_install));
		}
		// Set after every status, including unlisted ones that pass through the switch with no
		// action.
		lastClick = System.currentTimeMillis();
	}
		
	}

	/**
	 * Returns a human-readable message describing a download failure, based on
	 * the current download's reason column.
	 */
	private String getErrorMessage(Cursor cursor) {
		int errorCode = cursor.getInt(mReasonColumndId);

		switch (errorCode) {
		case 1009:
			// For reason 1009, only a file under external storage gets the specific text. Any
			// other location falls back to the generic failure message.
			if (isOnExternalStorage(cursor)) {
				return getString(R.string.dialog_file_already_exists);
			} else {
				return getUnknownErrorMessage();
			}

		case 1006:
			if (isOnExternalStorage(cursor)) {
				return getString(R.string.dialog_insufficient_space_on_external);
			} else {
				return getString(R.string.dialog_insufficient_space_on_external);
			}

		case 1008:
			return getString(R.string.dialog_cannot_resume);

		case 1007:
			return getString(R.string.dialog_media_not_found);

		default:
			return getUnknownErrorMessage();
		}
	}

	private boolean isOnExternalStorage(Cursor cursor) {
		String fileURI = cursor.getString(mLocalUriColumnId);
		if (fileURI != null) {
			Uri fileUri = Uri.parse(fileURI);
			if (fileUri.getScheme().equals("file")) {
				String path = fileUri.getPath();
				return path.startsWith(Environment
						.getExternalStorageDirectory().getPath());
			}
		}
		return false;
	}

	private String getUnknownErrorMessage() {
		return getString(R.string.dialog_failed_body);
	}

	@SuppressWarnings("deprecation")
	final void showPausedDialog(final long id, final String workPath) {
		DebugLog.log("downloadId", new StringBuilder(String.valueOf(id)).toString());

		// The OK button takes focus first, so the first confirm key press targets deletion.
		View view = popupWindowHelper.showPopupWindow(R.layout.alert_dialog, R.id.layout_downloadlist);
		
		popupWindowHelper.setMsg(view, R.string.download_delete_task);
		Button button = ((Button) view.findViewById(R.id.alert_btn_ok));
		button.requestFocus();
		HandleSetUtil.setHandle_A_B(button, true);
		Button button2 = ((Button) view.findViewById(R.id.alert_btn_cancel));
		
		button2
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popupWindowHelper.dismiss();
					}
				});
		

		button
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popupWindowHelper.dismiss();
						deleteDownload(id, workPath);
					}
				});
		popupWindowHelper.initCancelBtn(view);
	}

	private void refresh() {
		DebugLog.log("liushen", "refresh");
		// Re-runs the onCreate query and assigns the result to mSizeSortedCursor.
		mSizeSortedCursor = mDownloadManager.query(baseQuery.orderBy(
				"_id", 2),
				false);

	}

	/**
	 * Deletes the download's files and removes the download, or only marks it
	 * deleted when it has finished or failed and lies on the external storage.
	 */
	final void deleteDownload(long id, String filename) {

		if (moveToDownload(id)) {
			int status = mSizeSortedCursor.getInt(mStatusColumnId);
			boolean isComplete = ((status == 14) || (status == 15));
			String filePath = mSizeSortedCursor.getString(mLocalUriColumnId);
			if (isComplete && filePath != null
					&& Uri.parse(filePath).getPath()
							.startsWith(Environment.getExternalStorageDirectory().getPath())) {
				FileRemover.removeFile(filename);
				// 只标记删除，不直接删除
				mDownloadManager.markRowDeleted(id);
				return;
			}
		}
		// 删除文件
		FileRemover.removeFile(filename);
		mDownloadManager.remove(id);
		// Duration 0 equals Toast.LENGTH_SHORT.
		Toast.makeText(DownloadList.this,
				getResources().getString(R.string.game_delete_success), 0)
				.show();
	}

	/**
	 * Something changed in the download database. Update our user interface to
	 * reflect the change. (Most updates are handled automatically by the
	 * cursor).
	 */
	void handleDownloadsChanged() {
		// Acts only after a queued-download popup has recorded a row. Otherwise content changes
		// are ignored here.
		if (mQueuedDownloadId == null) {
			return;
		}

		if (!moveToDownload(mQueuedDownloadId)) {
			return;
		}

		// Once the row is no longer status 13 with reason 3, for example after it resumes,
		// mQueuedDialog is cancelled if it is set.
		if (mSizeSortedCursor.getInt(mStatusColumnId) != 13
				|| !isPausedForWifi(mSizeSortedCursor)) {
			if (mQueuedDialog != null) {
				mQueuedDialog.cancel();
			}
		}
	}

	/**
	 * @return true if the current download is waiting for WIFI
	 */
	private boolean isPausedForWifi(Cursor cursor) {
		return cursor.getInt(mReasonColumndId) == 3;
	}

	/**
	 * @return true if a download with the given id exists in the cursor
	 */
	private boolean moveToDownload(long id) {
		// Scans linearly from the first row. On a match the cursor is left on that row for the
		// caller to read. On a miss it ends past the last row. An empty cursor returns false at
		// the first check.
		mSizeSortedCursor.moveToFirst();
		do {
			if (mSizeSortedCursor.isAfterLast()) {
				return false;
			}
			if (mSizeSortedCursor.getLong(mIdColumnId) == id) {
				return true;
			}
		} while (mSizeSortedCursor.moveToNext());

		return false;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Clearing the id stops handleDownloadsChanged from looking up the queued row again.
		mQueuedDownloadId = null;
		mQueuedDialog = null;
	}

	/**
	 * Adapter callback that this activity leaves without action.
	 */
	@Override
	public void OnStatusChange(View view , int position) {
		
	}
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
            // Keys that HandleSetUtil consumes stop here, and all others take the normal dispatch
            // path.
            return  		HandleSetUtil.setHandle_A_B(event.getKeyCode(), event, this)  ?
                    true : super.dispatchKeyEvent(event);
    }
}
