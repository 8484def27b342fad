/*
 * Binds a list of Game entries to rows of the game list layout. Each row gets download progress
 * read from the downloads content provider and an action button whose label and icon come from the
 * app operator's status for that game. getView inflates or reuses a row through a ViewHolder, and
 * makeItem fills it, tagging the row and its download area with the Game. onClick reads that Game
 * back from the tag and, by status, pauses, resumes, restarts, unzips, launches or starts a
 * download, sometimes behind a confirmation dialog. Neither addGames nor refreshGames notifies the
 * list, so the rows change only after notifyDataSetChanged.
 */
package com.zenverex.vr.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenverex.d.metadata.AppPaths;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.support.metadata.NetworkMonitor;
import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.providers.DownloadManager;
import com.zenverex.vr.providers.downloads.Downloads;
import com.zenverex.vr.providers.downloads.RealSystemFacade;
import com.zenverex.vr.sdk.account.AccountData;
import com.zenverex.vr.sdk.appstore.IAppOperator;
import com.zenverex.vr.sdk.appstore.impl.AppOperator;
import com.zenverex.vr.sdk.appstore.node.DldItem;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecommendListAdapter extends BaseAdapter implements
		View.OnClickListener {
	// 上一次操作时间
	private long lastClick = 0;
	/**
	 * Passed as the loading listener to every displayImage call in makeItem.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected boolean pauseOnScroll = true;
	protected boolean pauseOnFling = true;

	/**
	 * Caches each row's subviews in the row's tag, so findViewById runs once per inflated row
	 * rather than on every rebind.
	 */
	class ViewHolder {
		ImageView gameImg;
		TextView gameName;
		RatingBar gameLevel;
		TextView gameVersion;
		TextView gameSize;
		TextView gameLanguage;
		TextView gameEmulator;
		TextView gameCategory;
		ImageView gameDowon;
		TextView gameDowonText;
		LinearLayout layoutDownLoad;
		RelativeLayout gameItemLayout;
		ProgressBar progressBar;
		TextView downloadText;
	}

	Activity mContext;
	public List<Game> games;
	public ImageLoader imageLoader;
	IAppOperator appOperator;
	DisplayImageOptions options;
	/**
	 * When this is "share", onClick ignores every click.
	 */
	private String tabKeyString = "new";
	MyGameDao myGameDao = null;
	private RealSystemFacade facade;
	private DownloadManager mDownloadManager;
	/**
	 * Each makeItem call opens this cursor and closes it before returning.
	 */
	private Cursor mCursor;
	private DownloadManager.Query baseQuery;
	private int mTotalBytesColumnId;
	private int mCurrentBytesColumnId;

	/**
	 * The display options show the default icon while loading, for an empty URI and on failure,
	 * and cache in memory and on disc. setAccessAllDownloads(true) is called before any query, and
	 * the single baseQuery is reused for every row's lookup.
	 */
	public RecommendListAdapter(ImageLoader imageLoader, Activity mContext,
			List<Game> games, String tabKeyString) {
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_app_icon)
				.showImageForEmptyUri(R.drawable.default_app_icon)
				.showImageOnFail(R.drawable.default_app_icon)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		this.tabKeyString = tabKeyString;
		this.mContext = mContext;
		this.games = games;
		appOperator = new AppOperator(mContext);
		myGameDao = new MyGameDao(mContext);
		facade = new RealSystemFacade(mContext);
		mDownloadManager = new DownloadManager(mContext,
				mContext.getContentResolver(), mContext.getPackageName());
		mDownloadManager.setAccessAllDownloads(true);
		baseQuery = new DownloadManager.Query();
	}

	/**
	 * Appends in place, so games must be non-null and mutable.
	 */
	public void addGames(List<Game> adgames) {
		for (Game game : adgames) {
			games.add(game);
		}
	}

	/**
	 * A null list becomes an empty one so that getCount never dereferences null; a non-null list
	 * is kept by reference, not copied.
	 */
	public void refreshGames(List<Game> firstTabGames) {
		if (firstTabGames == null) {
			games = new ArrayList<Game>();
		} else {
			games = firstTabGames;
		}
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Game getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder item = null;
		// A null convertView means a new row: inflate it and store its holder in the tag.
		// Otherwise the stored holder is reused, and makeItem rebinds every field either way.
		if (convertView == null) {
			item = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.gamelist_item, null);
			item.gameImg = (ImageView) convertView.findViewById(R.id.item_ico);
			item.gameName = (TextView) convertView
					.findViewById(R.id.gametitle_gameName);
			item.gameLevel = (RatingBar) convertView
					.findViewById(R.id.gametitle_gameLevel);
			item.gameVersion = (TextView) convertView
					.findViewById(R.id.gametitle_gameVersion);
			item.gameSize = (TextView) convertView
					.findViewById(R.id.gametitle_gameSize);
			item.gameLanguage = (TextView) convertView
					.findViewById(R.id.gametitle_gameLanguage);
			item.gameEmulator = (TextView) convertView
					.findViewById(R.id.gametitle_gameEmulator);
			item.gameCategory = (TextView) convertView
					.findViewById(R.id.gametitle_gameCategory);
			item.gameDowon = (ImageView) convertView
					.findViewById(R.id.gametitle_gameDown);
			item.gameDowonText = (TextView) convertView
					.findViewById(R.id.gametitle_gameDowntext);
			item.layoutDownLoad = (LinearLayout) convertView
					.findViewById(R.id.gametitle_Download);
			item.gameItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.gameitem);
			item.progressBar = (ProgressBar) convertView
					.findViewById(R.id.gameinfo_download_progress);
			item.downloadText = (TextView) convertView
					.findViewById(R.id.gameinfo_download_progress_text);

			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();
		}

		makeItem(position, item);
		return convertView;

	}

	/**
	 * Returns a percentage in which -1 for totalBytes means the size is unknown and gives 0.
	 * Multiplying before dividing keeps integer precision: 30 of 120 bytes gives 3000 / 120 = 25.
	 * A totalBytes of 0 makes the long division throw ArithmeticException.
	 */
	public int getProgressValue(long totalBytes, long bytesComplete){
		int progress;
		if (totalBytes == -1) {
			progress = 0;
		} else {
			progress = (int) (bytesComplete * 100 / totalBytes);
		}
		return progress;
	}
	
	private void makeItem(int position, ViewHolder item) {
		Game game = getItem(position);
		// A recycled row may still show the previous game's progress, so it is hidden first and
		// shown again only for a download in progress.
		item.progressBar.setVisibility(View.INVISIBLE);
		item.downloadText.setVisibility(View.INVISIBLE);
		String gameID = game.getGameid();
		// Looks up this game's download rows; only the first row is read.
		mCursor = baseQuery.getByGameID(mContext.getContentResolver(),
				new String[]{gameID}, Downloads.ALL_DOWNLOADS_CONTENT_URI);
		if (mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			mTotalBytesColumnId = mCursor.getColumnIndexOrThrow("total_bytes");
			mCurrentBytesColumnId = mCursor.getColumnIndexOrThrow("current_bytes");
			long mTotalBytes = mCursor.getLong(mTotalBytesColumnId);
			long mCurrentBytes = mCursor.getLong(mCurrentBytesColumnId);

			int progress = getProgressValue(mTotalBytes, mCurrentBytes);

			// Both 0 and 100 hide the bar. A size of -1 gives 0, so an unknown-size download shows
			// no progress either.
			boolean finished = (progress == 0 || progress == 100);

			if (finished) {
				item.progressBar.setVisibility(View.INVISIBLE);
				item.downloadText.setVisibility(View.INVISIBLE);
			} else {
				item.progressBar.setVisibility(View.VISIBLE);
				item.downloadText.setVisibility(View.VISIBLE);
			}
			// The value and text are set even when hidden, so they are current if a later bind
			// shows them.
			item.progressBar.setProgress(progress);
			item.downloadText.setText(progress + "%");
		}
		// The Game is stored as the tag so onClick can recover it from the clicked view.
		item.gameItemLayout.setTag(game);
		item.gameItemLayout.setOnClickListener(this);
		item.gameName.setText(game.getGamename());
		item.gameVersion.setText(game.getVersion());
		String gamesize = game.getSize();
		// A missing or empty size becomes "0", which formateAppSize renders as "0K". Non-numeric
		// text makes Double.valueOf throw NumberFormatException.
		if (gamesize == null || "".equals(gamesize))
			gamesize = "0";
		item.gameSize.setText(formateAppSize(Double.valueOf(gamesize)));
		item.gameLanguage.setText(game.getLanguage());
		item.gameEmulator.setText(game.getEmulatorshortname());
		item.gameCategory.setText(game.getCategoryshortname());
		// An unparsable rating stays 0. A value outside 0 to 5 skips setRating and leaves the bar
		// as it was.
		float i = 0F;
		try {
			i = Float.parseFloat(game.getRating());
		} catch (NumberFormatException e) {

		}
		if (i >= 0 && i <= 5.0F)
			item.gameLevel.setRating(i);
		// Icon loading defaults to on when "icon_load" has never been set.
		SharedPreferences settings = mContext.getSharedPreferences( "Config_Setting",Context.MODE_PRIVATE);
		NetworkMonitor network = new NetworkMonitor(mContext);
		// On mobile networks with icon loading turned off, only show cached icons
		if(network.isMobileNetwork()&&!settings.getBoolean("icon_load", true)){
		   File cacheFile = imageLoader.getDiscCache().get("http://img.gamestore.example" + game.getIcon());
		   if (cacheFile!= null&&cacheFile.exists()) {
			   imageLoader.displayImage("file://"+cacheFile.getAbsolutePath(),item.gameImg, options, animateFirstListener);
		   }else{
			   item.gameImg.setImageResource(R.drawable.default_app_icon);
		   }
		}else{
		   imageLoader.displayImage("http://img.gamestore.example" + game.getIcon(),item.gameImg, options, animateFirstListener);
		}
		item.layoutDownLoad.setTag(game);
		item.layoutDownLoad.setOnClickListener(this);
		// The same status drives the label and image here and the action chosen in onClick.
		int status = appOperator.getStatusByGameId(game);
		item.gameDowonText.setText(appOperator.getStatusStringId(status));
		item.gameDowon.setImageResource(appOperator.getStatusImgResId(status));
		// Close failures are only printed, so binding the row still completes.
		try {
			mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 可以控制单位改变
	 * 
	 * @param length
	 * @return
	 */
	private String formateAppSize(double length) {
		String desc = null;
		DecimalFormat df = new DecimalFormat("#.#");
		// length is in megabytes. Below 1 it is scaled to K, for example 0.5 gives "512K". Below
		// 1024 it stays M, for example 350.0 gives "350M". Otherwise it is divided to G, for
		// example 1536 gives "1.5G". "#.#" keeps at most one decimal and drops a zero fraction.
		if (length < 1) {
			double kb = length*1024;
			desc = df.format(kb) + "K";
		} else {
			if (length < 1024) {
				desc = df.format(length) + "M";
			} else {
				double gb;
				gb = length/1024;
				desc = df.format(gb) + "G";
			}
		}
		return desc;
	}

	private void skipToDetail(int position) {
	}

	@Override
	public void onClick(final View v) {
		// On the "share" tab nothing happens and lastClick is not updated.
		if (tabKeyString.equals("share")) {
		} else {
			// Debounce: a second tap within 500 ms of the last handled click is dropped.
			if (System.currentTimeMillis() - lastClick < 500) {
				return;
			}
			final Game game = (Game) v.getTag();
			switch (v.getId()) {
			// The whole row and the download area share the same handling.
			case R.id.gameitem:
			case R.id.gametitle_Download:
				int status = appOperator.getStatusByGameId(game);
				switch (status) {
				case 11:
				case 12:
					// The view is disabled and re-enabled 500 ms later by postDelayed, so repeated
					// taps cannot send pause or resume twice.
					v.setEnabled(false);
					appOperator.pauseDownloadByGameId(game.getGameid());
					v.postDelayed(new Runnable() {
				        @Override
				        public void run() {
				        	v.setEnabled(true);
				        }
				    }, 500);
					break;
				case 13:
					v.setEnabled(false);
					appOperator.resumeDownloadByGameId(game.getGameid());
					v.postDelayed(new Runnable() {
				        @Override
				        public void run() {
				        	v.setEnabled(true);
				        }
				    }, 500);
					break;
				case 14:
					// Android-emulator games are launched directly. This return, like the one
					// below when there is no MyGame record, skips updating lastClick.
					if (game.getEmulatorshortname().equals(
							DldItem.EmulatorType.ANDROID.name())) {
						appOperator.launcher(game);
						return;
					}
					final MyGame myGame = myGameDao.getMyGame(game.getGameid());
					if (myGame != null) {
						// OK deletes the stored record by path and file name and then redraws the
						// list; Cancel only re-enables the view.
						new AlertDialog.Builder(mContext)
								.setTitle(R.string.dialog_paused_body)
								.setNegativeButton(
										R.string.cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												v.setEnabled(true);
											}
										})
								.setPositiveButton(
										R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												myGameDao.deleteMyGameByPath(
														myGame.getFilePath(),
														myGame.getFileName());
												RecommendListAdapter.this
														.notifyDataSetChanged();
											}
										}).show();
						break;
					}
					return;
				case 15:
					// The view is disabled and re-enabled in the same pass, with no delay as in
					// the pause and resume cases.
					v.setEnabled(false);
					appOperator.reStartDownloadByGameId(game.getGameid());
					v.setEnabled(true);
					break;
				case 16:
					// A fee above 0 asks for confirmation, with the fee formatted into the
					// message. Integer.valueOf throws NumberFormatException on non-numeric fee
					// text.
					if (Integer.valueOf(game.getFee()) > 0) {
						new AlertDialog.Builder(mContext).setMessage(
								String.format(
										mContext.getString(R.string.dialog_msg_download_integral),
										game.getFee()))
								.setNegativeButton(R.string.cancel, null)
								.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										appOperator.getDownLoadUrl(
												new AccountData(mContext),game, v);
									}
								}).show();
					} else {
						// A free game on a mobile connection, when mobile downloads are not
						// allowed, asks first; otherwise getDownLoadUrl is called at once with the
						// clicked view.
						if (facade.getActiveNetworkType() == ConnectivityManager.TYPE_MOBILE && 
								!AppPaths.isMobileDownloadAllowed(mContext)) {
								new AlertDialog.Builder(mContext)
										.setTitle(R.string.download_allow)
										.setNegativeButton(
												R.string.cancel,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														v.setEnabled(true);
													}
												})
										.setPositiveButton(
												R.string.ok,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,int which) {
														appOperator.getDownLoadUrl(
																new AccountData(mContext),game, v);
													}
												}).show();
						} else {
							appOperator.getDownLoadUrl(
									new AccountData(mContext),
									(Game) v.getTag(), v);
						}
					}
					break;
				case 17:
					v.setEnabled(false);
					appOperator.startUnZipFile(game.getGameid());
					v.setEnabled(true);
					break;
				case 18:
					DownloadPathPreferences.showMessage(mContext,"请等待安装");
					break;
				}
				break;
			}
			// Reached for every status, including ones with no matching case, so any such click
			// restarts the 500 ms window.
			lastClick = System.currentTimeMillis();
		}
	}
}
