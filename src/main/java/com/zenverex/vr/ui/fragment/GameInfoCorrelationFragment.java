/*
 * Shows up to four related games as a row of tiles whose size comes from the pager view the
 * fragment sits in. The related list reaches the fragment through its constructor or, after the
 * system recreates it, from the saved-state bundle under "relates". onViewCreated waits for the
 * pager to be laid out and then calls load, which builds one tile per entry with an icon, name,
 * alias, size and a status badge from AppOperator. Clicking a tile opens GameInfoActivity for that
 * game, and focus changes mark the tile as selected.
 */
package com.zenverex.vr.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenverex.emu.utils.DeviceCap;
import com.zenverex.vr.R;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.entity.Relate;
import com.zenverex.vr.sdk.appstore.impl.AppOperator;
import com.zenverex.vr.ui.activity.GameInfoActivity;
import com.zenverex.vr.ui.adapter.AnimateFirstDisplayListener;
import com.zenverex.vr.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class GameInfoCorrelationFragment extends Fragment {

	/**
	 * The shared ImageLoader singleton; onPause clears its memory cache, which drops cached
	 * bitmaps held for any other view that uses the same loader.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Icons show default_game while loading, for an empty path and on failure, are cached in
	 * memory and on disk, and decode as RGB_565 at two bytes per pixel, scaled exactly to the
	 * image view.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_game)
			.showImageForEmptyUri(R.drawable.default_game)
			.showImageOnFail(R.drawable.default_game).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(false)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY).build();
	private List<Relate> relates;
	private AppOperator appOperator;
	private LinearLayout pcorrelationf_list;
	/**
	 * Pager size captured by the pre-draw listener; load takes the vertical margins out of height,
	 * so it must run only once per measurement.
	 */
	int width;
	int height;
	View viewpager;
	/**
	 * Spacing unit in pixels: the row gets 5 above and below, and each tile is 2 smaller than its
	 * share in both directions.
	 */
	private int margin = 1;
	/**
	 * Set once the pager has a real size; it guards load and tells the listener to remove itself.
	 */
	boolean isMeasured;

	@Override
	public void onPause() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}

	public GameInfoCorrelationFragment() {
	}

	/**
	 * The pager argument is only read for its size; the list passed in is trimmed itself, not a
	 * copy of it.
	 */
	public GameInfoCorrelationFragment(List<Relate> gts, View viewpager) {
		this.relates = gts;
		this.viewpager = viewpager;
		// keep at most the first four entries
		for (int i = relates.size() - 1; i > 3; i--) {
			// Removing from the end keeps earlier indices stable: with six entries i takes 5 and
			// then 4, leaving indices 0 to 3.
			relates.remove(i);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored list replaces whatever the constructor set; if null was saved, relates
		// becomes null and no tiles are built.
		if (savedInstanceState != null && savedInstanceState.containsKey("relates")) {
			relates = (List<Relate>) savedInstanceState.getSerializable("relates");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list is wrapped in an ArrayList, which is Serializable, so putSerializable accepts
		// it whatever List type was passed in.
		outState.putSerializable("relates", relates == null ? null : new ArrayList<Relate>(relates));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// a fragment the system recreates gets no pager from its constructor: it is the container
		if (viewpager == null) {
			viewpager = container;
		}
		// Inflated with no parent, so the layout root's own size params are not applied; load sets
		// the list's params itself.
		return inflater.inflate(R.layout.gameinfocorrelationffragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		pcorrelationf_list = (LinearLayout) view
				.findViewById(R.id.pcorrelationf_list);
		appOperator = new AppOperator(getActivity());

		// With a null or empty list no listener is added and the inflated layout stays empty.
		if (relates != null && relates.size() > 0) {
			// The pager has no size until it has been laid out, so loading waits for a pre-draw
			// pass with a non-zero width and height. isMeasured makes load run once. The listener
			// removes itself once measured, and returning true lets each frame draw.
			viewpager
					.getViewTreeObserver()
					.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							if (!isMeasured) {
								width = viewpager.getWidth();
								height = viewpager.getHeight();
								if (width > 0 && height > 0) {
									isMeasured = true;
									load();
								}
							}
							if (isMeasured) {
								viewpager.getViewTreeObserver().removeOnPreDrawListener(this);
							}
							return true;
						}
					});
		}
	}

	public void load() {
		// Clears earlier tiles so the row holds exactly one tile per entry.
		pcorrelationf_list.removeAllViews();

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		lp.topMargin = margin * 5;
		lp.bottomMargin = margin * 5;
		pcorrelationf_list.setLayoutParams(lp);

		// Takes out the 5-pixel top and bottom margins: a 300-pixel pager leaves 290, and each
		// tile is then 288 high.
		height = height - margin * 10;
		for (int i = 0; i < relates.size(); i++) {
			View view = View.inflate(getActivity(),
					R.layout.correlationfgamelist_item, null);
			TextView gamelist_item_platform = (TextView) view
					.findViewById(R.id.gamelist_item_platform);
			TextView gamelist_item_size = (TextView) view
					.findViewById(R.id.gamelist_item_size);
			TextView gamelist_item_name = (TextView) view
					.findViewById(R.id.gamelist_item_name);
			ImageView gamelist_item_image = (ImageView) view
					.findViewById(R.id.gamelist_item_image);
			ImageView gamelist_item_downloadstatus = (ImageView) view
					.findViewById(R.id.gamelist_item_downloadstatus);
			// A tile is a third of the pager width less two margin units: a 900-pixel pager gives
			// 298-pixel tiles.
			view.setLayoutParams(new LinearLayout.LayoutParams(
					width / 3 - margin * 2, height - margin * 2));

			// A non-empty tv_icon path is used in place of icon; the chosen path is appended to a
			// fixed image host prefix.
			String iconPath = relates.get(i).getIcon();
			if (!StringUtil.isNullOrEmpty(relates.get(i).getTv_icon())) {
				iconPath = relates.get(i).getTv_icon();
			}
			imageLoader.displayImage("http://img.vgabc.com" + iconPath,
					gamelist_item_image, options, animateFirstListener);
			gamelist_item_name.setText(relates.get(i).getGamename());
			// The game id rides on the name view's tag so the shared click listener can find which
			// tile was pressed.
			gamelist_item_name.setTag(relates.get(i).getGameid());
			gamelist_item_platform.setText(getResources().getString(
					R.string.game_alias)
					+ relates.get(i).getOrgname());
			gamelist_item_size.setText(getResources()
					.getString(R.string.info_size)
					+ StringUtil.formateAppSize(relates.get(i).getSize()));
			Game game = new Game();
			game.setGameid(relates.get(i).getGameid());
			// The Game built here carries only the id, which is all this lookup is given.
			int status = appOperator.getStatusByGameId(game);
			// Status 14, 13 and 18 pick the installed, pausing and installing drawables; 16 shows
			// a capability badge; any other value shows the downloading drawable.
			if (status == 14) {
				gamelist_item_downloadstatus.setImageResource(R.drawable.installed);
				gamelist_item_downloadstatus.setVisibility(View.VISIBLE);
			} else if (status == 13) {
				gamelist_item_downloadstatus.setImageResource(R.drawable.pausing);
				gamelist_item_downloadstatus.setVisibility(View.VISIBLE);
			} else if (status == 18) {
				gamelist_item_downloadstatus.setImageResource(R.drawable.installing);
				gamelist_item_downloadstatus.setVisibility(View.VISIBLE);
			} else if (status != 16 && status != 14) {
				gamelist_item_downloadstatus.setImageResource(R.drawable.downloading);
				gamelist_item_downloadstatus.setVisibility(View.VISIBLE);
			} else if (status == 16) {
				gamelist_item_downloadstatus.setVisibility(View.VISIBLE);
				// DeviceCap results 1, 2 and 3 map to cap_1, cap_2 and cap_3, and any other result
				// falls back to cap_2.
				switch (DeviceCap.getDeviceCap(game.getEmulatorshortname())) {
				case 1:
					gamelist_item_downloadstatus.setImageResource(R.drawable.cap_1);
					break;
				case 2:
					gamelist_item_downloadstatus.setImageResource(R.drawable.cap_2);
					break;
				case 3:
					gamelist_item_downloadstatus.setImageResource(R.drawable.cap_3);
					break;
				default:
					gamelist_item_downloadstatus.setImageResource(R.drawable.cap_2);
					break;
				}
			} else {
				gamelist_item_downloadstatus.setImageResource(R.drawable.cap_1);
			}
			// Pressing up from any tile moves focus to the view with this id.
			view.setNextFocusUpId(R.id.gameinfo_game_correlation);
			view.setOnClickListener(onclick);
			view.setOnFocusChangeListener(onFocusChange);
			pcorrelationf_list.addView(view);
		}

	}

	/**
	 * Reads back the id that load stored on the name view's tag and opens the detail screen for
	 * that game.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView gamelist_item_name = (TextView) v
					.findViewById(R.id.gamelist_item_name);
			String gameid = (String) gamelist_item_name.getTag();
			Intent i = new Intent(getActivity(), GameInfoActivity.class);
			i.putExtra("gameid", gameid);
			getActivity().startActivity(i);
		}
	};

	/**
	 * 添加焦点变化监听
	 */
	View.OnFocusChangeListener onFocusChange = new View.OnFocusChangeListener() {

		// Selected state follows focus, so only the focused tile reports itself as selected.
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// 设置被选中状态
				v.setSelected(true);
			} else {
				// 取消被选中状态
				v.setSelected(false);
			}

		}
	};
}
