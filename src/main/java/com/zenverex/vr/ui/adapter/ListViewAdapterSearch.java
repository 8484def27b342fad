/*
 * Binds a list of Game entries to search result rows, each with an icon, a title, a summary line
 * and a size in MB. Icons go through ImageLoader twice: displayImage fills the row's ImageView,
 * and a separate loadImage whose LoadImageListener stores the bitmap in images under the game id.
 * The isAddImage flag is shared by getView, the listener, addGames and setGames, and it picks
 * which of the two sources a bind shows. Index marks one row whose title is set selected.
 */
package com.zenverex.vr.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenverex.vr.R;
import com.zenverex.vr.entity.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListViewAdapterSearch extends BaseAdapter {

	List<Game> gamelist;
	private Context mContext;
	private ListView list;
	/**
	 * Position whose title getView marks selected; -1 matches no row because positions start at 0.
	 */
	private int Index = -1;

	/**
	 * Bitmaps keyed by game id, filled only by LoadImageListener on completion; getImages hands
	 * out this live map rather than a copy.
	 */
	private Map<String, Bitmap> images = new HashMap<String, Bitmap>();

	public Map<String, Bitmap> getImages() {
		return images;
	}

	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	{
		// Uses the default_game drawable for loading, empty URI and failure, caches in memory and
		// on disk, and decodes as RGB_565 (2 bytes a pixel instead of 4 for ARGB_8888).
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_game)
				.showImageForEmptyUri(R.drawable.default_game).showImageOnFail(R.drawable.default_game).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
	}

	private boolean isAddImage = true;

	public void setAddImage(boolean isAddImage) {
		this.isAddImage = isAddImage;
	}

	/**
	 * The caller's list is kept as is, so addGames and removeGames change that same list object.
	 */
	public ListViewAdapterSearch(List<Game> List, Context mContext,
			ListView list) {
		gamelist = List;
		this.mContext = mContext;
		this.list = list;

	}

	@Override
	public int getCount() {
		return gamelist.size();
	}

	@Override
	public Object getItem(int arg0) {

		// Returns the game id string, not the Game, so callers must cast to String.
		return gamelist.get(arg0).getGameid();
	}

	public void setIndex(int index) {
		Index = index;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(int posi, View convertView, ViewGroup parent) {
		Holder mholder;

		if (convertView == null) {
			mholder = new Holder();

			convertView = View.inflate(mContext, R.layout.search_list_item,
					null);

			mholder.mlinear = (LinearLayout) convertView
					.findViewById(R.id.search_listview_item);
			mholder.mimage = (ImageView) convertView
					.findViewById(R.id.search_list_item_image);
			mholder.mtitle = (TextView) convertView
					.findViewById(R.id.search_list_item_title);
			mholder.mabout1 = (TextView) convertView
					.findViewById(R.id.search_list_item_about1);
			mholder.mabout2 = (TextView) convertView
					.findViewById(R.id.search_list_item_about2);

			convertView.setTag(mholder);

		} else {
			mholder = (Holder) convertView.getTag();
		}

		// Height is set on every bind because inflating with a null parent drops the root layout
		// params from the XML.
		convertView
				.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						(int) (mContext.getResources()
								.getDimension(R.dimen.dp_115))));

		String imageUrl;
		// tv_icon is preferred over icon, and either path is appended to the fixed image host
		// prefix.
		if (gamelist.get(posi).getTv_icon() != null) {
			imageUrl = "http://img.gamestore.example" + gamelist.get(posi).getTv_icon();
		} else {
			imageUrl = "http://img.gamestore.example" + gamelist.get(posi).getIcon();
		}

		// The first completed background load clears isAddImage. Later binds then show the
		// stored bitmap when there is one, until addGames or setGames sets it again.
		if (isAddImage)
			imageLoader.displayImage(imageUrl, mholder.mimage, options);
		else {
			// Cancelling first stops a pending display task for this recycled view from later
			// overwriting the cached bitmap.
			Bitmap cached = images.get(gamelist.get(posi).getGameid());
			if (cached != null) {
				imageLoader.cancelDisplayTask(mholder.mimage);
				mholder.mimage.setImageBitmap(cached);
			} else
				imageLoader.displayImage(imageUrl, mholder.mimage, options);
		}

		// A background load starts on each bind until the game's bitmap is stored, so quick
		// repeated binds can start several loads for one game.
		Bitmap now = images.get(gamelist.get(posi).getGameid());
		if (now == null)
			imageLoader.loadImage(imageUrl, options,
					new LoadImageListener(gamelist.get(posi).getGameid()));
		mholder.mtitle.setText(gamelist.get(posi).getGamename());
		mholder.mabout1
				.setText(gamelist.get(posi).getEmulatorshortname().trim()
						+ " | "
						+ gamelist.get(posi).getCategoryshortname().trim()
						+ " | " + gamelist.get(posi).getLanguage());
		mholder.mabout2.setText(gamelist.get(posi).getSize() + "MB");

		// Only the row at position Index gets a selected title, and every other bind clears it,
		// which matters when views are recycled.
		if (Index == posi) {
			mholder.mtitle.setSelected(true);
		} else {
			mholder.mtitle.setSelected(false);
		}

		return convertView;
	}

	class Holder {
		LinearLayout mlinear;
		ImageView mimage;
		TextView mtitle;
		TextView mabout1;
		TextView mabout2;
	}

	class LoadImageListener implements ImageLoadingListener {

		/**
		 * Despite its name, this holds the game id, which is the key into images.
		 */
		private String position;

		public LoadImageListener(String position) {
			this.position = position;
		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {

		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			// A single completion for any game clears the flag for the whole adapter.
			isAddImage = false;
			images.put(position, arg2);
		}

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
		}
	}

	/**
	 * A null or empty list leaves the data unchanged but still sets isAddImage; the adapter is not
	 * notified here.
	 */
	public void addGames(ArrayList<Game> list) {
		isAddImage = true;
		if (list != null && list.size() > 0) {
			gamelist.addAll(list);
		}
	}
	
	/**
	 * The current list is cleared first, so a null or empty argument leaves the adapter with zero
	 * rows; otherwise the argument list itself is adopted.
	 */
	public void setGames(ArrayList<Game> arrayList) {
		isAddImage = true;
		gamelist.clear();
		if (arrayList != null && arrayList.size() > 0) {
			gamelist =  arrayList;
		}
	}
	
	/**
	 * Only the rows are removed; the images map and isAddImage are unchanged.
	 */
	public void removeGames(){
		gamelist.clear();
	}

}
