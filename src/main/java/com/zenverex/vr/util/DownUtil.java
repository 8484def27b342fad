/*
 * Turns a tap on a game's download control into the action for its current status, and maps status
 * codes to string resource IDs for labels. downGame asks the IAppOperator for the status, then
 * pauses, resumes, restarts, unzips, launches or starts a download. It disables downView while the
 * action runs. Most branches read downView, so setDownView must be called before downGame.
 * downGame and both lookup methods share status codes 11 to 18.
 */
package com.zenverex.vr.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.d.metadata.EmulatorLauncher;
import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.sdk.account.AccountData;
import com.zenverex.vr.sdk.appstore.IAppOperator;
import com.zenverex.vr.sdk.appstore.impl.AppOperator;

public class DownUtil {

	/**
	 * Created in the constructor and used for the status query and every download action.
	 */
	IAppOperator appOperator;
	private EmulatorLauncher mEmulatorUtils;
	View downView;
	Context mContext;

	public DownUtil(Context context) {
		mContext = context;
		mEmulatorUtils = new EmulatorLauncher(mContext);
		appOperator = new AppOperator(context);
	}

	public void setDownView(View v) {
		downView=v;
	}

	public void downGame(final Game indexGame) {

		int status = appOperator.getStatusByGameId(indexGame);

		DebugLog.logDebug("liushen", "status" + status);
		switch (status) {
			// Queued falls through to the downloading case, so both pause the download.
			case 11: // 队列中
				
			case 12: // 下载中

				// The view stays disabled for 500 ms after pausing, so a quick second tap cannot
				// resume at once.
				downView.setEnabled(false);
				appOperator.pauseDownloadByGameId(indexGame.getGameid());
				downView.postDelayed(new Runnable() {
					@Override
					public void run() {
						downView.setEnabled(true);
					}
				}, 500);
				break;
			case 13: // 已暂停

				downView.setEnabled(false);
				appOperator.resumeDownloadByGameId(indexGame.getGameid());
				downView.postDelayed(new Runnable() {
					@Override
					public void run() {
						downView.setEnabled(true);
					}
				}, 500);
				break;
			case 15: // 下载失败

				// For a failed download, and for the pending install at 17, the view is disabled
				// and re-enabled within the same call.
				downView.setEnabled(false);
				appOperator.reStartDownloadByGameId(indexGame.getGameid());
				downView.setEnabled(true);
				break;
			case 14: // 下载完成

				MyGameDao mgdao = new MyGameDao(mContext);
				// Looks up the stored MyGame by id and launches it through EmulatorLauncher with
				// empty strings for the two extra arguments.
				final MyGame mg = mgdao.getMyGame(indexGame.getGameid());
				mEmulatorUtils.playGame(mg, "", "");
				break;
			case 18: // 安装中

				// While installing, only a toast is shown and the method returns without touching
				// the view.
				DownloadPathPreferences.showToast(mContext, mContext.getResources().getString(R.string.game_wait_install));
				return;
			case 17: // 待安装

				downView.setEnabled(false);
				appOperator.startUnZipFile(indexGame.getGameid());
				downView.setEnabled(true);
				break;
			case 16: // 可下载

				// In this branch the method re-enables the view only when the fee is declined.
				// Otherwise, the view is passed to getDownLoadUrl.
				downView.setEnabled(false);
				String fee = indexGame.getFee();
				// Integer.valueOf throws if fee is not numeric. A fee above 0 needs confirmation
				// first, and Cancel re-enables the view.
				if (Integer.valueOf(fee) > 0) {
					// The fee string is formatted into the dialog message, and backing out of the
					// dialog re-enables the view just as Cancel does.
					new AlertDialog.Builder(mContext).setMessage(String.format(mContext.getString(R.string.dialog_msg_download_integral), fee)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							downView.setEnabled(true);
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							downView.setEnabled(true);
						}
					}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							appOperator.getDownLoadUrl(new AccountData(mContext), indexGame, downView);
						}
					}).show();		
				}else {
					appOperator.getDownLoadUrl(new AccountData(mContext), indexGame, downView);

				}
				break;
			default:
				break;
		}
	}



	public int getStatusStringId(int status) {

		// Any code without a case, including 16, falls back to the downloadable label.
		int strId = R.string.download_downloadable;
		
			switch (status) {
				case 14:
					strId = R.string.download_success;
					break;
				case 11:
					strId = R.string.download_queued;
					break;
				case 12:
					strId = R.string.download_running;
					break;
				case 13:
					strId = R.string.download_paused;
					break;
				case 15:
					strId = R.string.download_error;
					break;
				case 17:
					strId = R.string.status_install;
					break;
				case 18:
					strId = R.string.status_installing;
					break;
				default:
					break;
			}
		return strId;
	}

	public int getStatusImageId(int status) {
		// Returns the same string resource IDs as getStatusStringId for each status code.
		int strId=R.string.download_downloadable;
		switch (status) {
			case 14:

				strId = R.string.download_success;
				
				break;
			case 11:
				strId = R.string.download_queued;
				break;
			case 12:
				strId = R.string.download_running;
				
				break;
			case 13:
				strId = R.string.download_paused;
				
				break;
			case 15:
				strId = R.string.download_error;
				
				break;
			case 17:
				strId = R.string.status_install;
				break;
			case 18:
				strId = R.string.status_installing;
				
				break;
			default:
				break;
		}
		return strId;
	}

}
