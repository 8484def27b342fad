/*
 * Fills a grid with one cell per GamePadInfo in the given list. Each cell loads its image by URL
 * and shows the item's price and description. Item ids are simply list positions, and getItem
 * returns the list element at that position.
 */
package com.zenverex.vr.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenverex.vr.R;
import com.zenverex.vr.entity.GamePadInfo;

import java.util.List;

public class GamePadAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<GamePadInfo> gamePad;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public GamePadAdapter(Context context, List<GamePadInfo> gamePad) {
		this.context = context;
		this.gamePad = gamePad;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Loading, an empty URI and failure all show default_game. Images decode as RGB_565 and
		// are cached in memory only, since disk caching is off here.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_game)
				.showImageForEmptyUri(R.drawable.default_game)
				.showImageOnFail(R.drawable.default_game).cacheInMemory(true)
				.cacheOnDisc(false).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		return gamePad.size();
	}

	@Override
	public Object getItem(int position) {
		return gamePad.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled cell is reused, but its children are looked up again on every bind. The price
		// gets a "¥" prefix, so a price of 99 shows as "¥99".
		if (view == null) {
			view = inflater.inflate(R.layout.gridview_item_gamepadinfo, null);
		}
		GamePadInfo gamePadInfo = gamePad.get(position);
		ImageView gamePadImage = (ImageView) view
				.findViewById(R.id.gamePadImage);
		TextView gamePadPrice = (TextView) view
				.findViewById(R.id.gamePadPrice);
		TextView gamePadDescription = (TextView) view
				.findViewById(R.id.gamePadDescription);
		imageLoader.displayImage(gamePadInfo.getIcon(), gamePadImage,
				options);
		String price = "¥" + gamePadInfo.getPrice();
		gamePadPrice.setText(price);
		gamePadDescription.setText(gamePadInfo.getDescription());
		return view;
	}

}
