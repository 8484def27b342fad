/*
 * Lists the user's games as MyGame rows showing a name, a fixed download success status and an
 * icon loaded through the ImageLoader passed in. Each bind runs makeItem, which also sets a click
 * listener. On a click the listener reads the game's stored record from MyGameDao, and
 * EmulatorLauncher checks whether it can launch it. A record that can't be launched is deleted and
 * a toast is shown; otherwise the game is played. The list is replaced by refreshGames or appended
 * to by addGames.
 */
package com.zenverex.vr.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.d.metadata.EmulatorLauncher;
import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.sdk.appstore.IAppOperator;
import com.zenverex.vr.sdk.appstore.impl.AppOperator;

import java.util.ArrayList;
import java.util.List;

public class MainVRAdapter extends BaseAdapter {
	
	
	/**
	 * Appends into the current list object, which must therefore be modifiable; a null argument
	 * throws a NullPointerException in the for-each.
	 */
	public void addGames(List<MyGame> games) {
		for (MyGame myGame : games) {
			this.games.add(myGame);
		}
	}
	
	/**
	 * Replaces the list reference; null becomes an empty list so getCount returns 0 instead of
	 * failing.
	 */
	public void refreshGames(List<MyGame> games) {
		
		if (games == null) {
		    this.games = new ArrayList<>();
		} else {
		    this.games = games;
		}
	}
	
	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public MyGame getItem(int arg0) {
		return games.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position is the id, so ids are not stable when the list changes.
		return arg0;
	}

	public ImageLoader imageLoader;
	Context mContext;
	public List<MyGame> games;
	DisplayImageOptions options;
	MyGameDao dao;
	EmulatorLauncher emulatorUtils;
	IAppOperator appOperator;

	private LayoutInflater inflater;
	

	public MainVRAdapter(ImageLoader imageLoader, Context mContext,
			List<MyGame> games, String currentFrom) {
		this.imageLoader = imageLoader;
		// considerExifParams(true) lets the loader rotate icons by their EXIF orientation; the
		// same default_app_icon covers the loading, empty and failure cases.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_app_icon)
				.showImageForEmptyUri(R.drawable.default_app_icon)
				.showImageOnFail(R.drawable.default_app_icon)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.mContext = mContext;
		inflater = LayoutInflater.from(this.mContext);
		this.games = games;
		dao = new MyGameDao(mContext);
		emulatorUtils = new EmulatorLauncher(mContext);
		appOperator = new AppOperator(mContext);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
	
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_vr, null);
				holder = new ViewHolder();
				holder.item_layout = (LinearLayout) convertView
						.findViewById(R.id.item_layout);
				holder.gameName = (TextView) convertView
						.findViewById(R.id.gameinfo_name);

				holder.download_status = (TextView) convertView
						.findViewById(R.id.gameinfo_download_status_text);

				holder.downloadText = (TextView) convertView
						.findViewById(R.id.gameinfo_download_progress_text);
				holder.gameImg = (ImageView) convertView
						.findViewById(R.id.gameinfo_icon);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.gameinfo_download_progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Runs on new and recycled rows alike, so each bind resets the text, icon and click
			// listener for this position.
			makeItem(position, holder);
			
		return convertView;
	}

	public int getProgressValue(long total, long progress) {
		// A total of -1 yields 0; otherwise it is an integer percent, e.g. total 200 and progress
		// 50 give 5000 / 200 = 25, and multiplying before dividing keeps the fraction from
		// truncating to 0.
		return total == -1 ? 0 : (int) ((progress * 100) / total);
	}

	private void makeItem(int position, final ViewHolder holder) {
		final MyGame game = games.get(position);

		// The status text is the same for every row; downloadText and progressBar are not set
		// here.
		holder.download_status.setText(R.string.download_success);

		holder.gameName.setText(game.getGamename());

		String imgurl = game.getIcon();

		// icons ending in "tv" are stripped of that suffix before loading
		if (imgurl.endsWith("tv")) {
			imgurl = imgurl.substring(0, imgurl.length() - 2);
		}

		imageLoader.displayImage("http://img.gamestore.example" + imgurl,
				holder.gameImg, options);


		holder.item_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The record is fetched again at click time by game id, so a null result (no
				// stored record) makes the click do nothing.
				MyGame downloadObj = dao.getMyGame(game.getGameid());

				if (downloadObj != null) {

					boolean t = emulatorUtils.canLaunchGame(downloadObj);

					// When the game can't be launched, its record is removed by file path and name
					// and the click ends after the toast, without launching.
					if (!t) {
						dao.deleteMyGameByPath(downloadObj.getFilePath(),
								downloadObj.getFileName());
						DownloadPathPreferences.showToast(
								mContext,
								R.string.toast_hasfile_ischange);
						return;
					}
					
					emulatorUtils.playGame(downloadObj,"","");
				}
			}
		});

	}

	class ViewHolder {
		LinearLayout item_layout;
		TextView gameName;
		TextView download_status;
		TextView downloadText;
		ImageView gameImg;
		ProgressBar progressBar;
	}
}
