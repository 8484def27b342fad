/*
 * Shows up to eight promotional entries, taken from indices 3 through 10 of the list it is given,
 * as a 3x3 grid of tiles placed by margins inside the root FrameLayout. onViewCreated stores that
 * frame and calls init, which builds all nine tiles. loadData can later rebuild them when a fuller
 * list arrives. A focused tile is raised, animated and given a white first-child background;
 * clicks either open SpecialActivity for the "all" tile or go to ViewUtils.setAction. Width and
 * height survive recreation through the saved state, while padding and space live in static fields
 * shared by every instance.
 */
package com.zenverex.vr.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.vr.R;
import com.zenverex.vr.entity.Generalize;
import com.zenverex.vr.ui.activity.SpecialActivity;
import com.zenverex.vr.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/****** 广告推广位置地下9个view *******/
@SuppressLint("ValidFragment")
public class SpecialFragment extends Fragment implements View.OnClickListener,View.OnFocusChangeListener {

	/**
	 * Entries copied from the supplied list starting at its index 3, at most eight; entry i feeds
	 * tile i.
	 */
	private List<Generalize> generalizes = new ArrayList<Generalize>();
	private int width;
	private int height;
	private View currentView;
	/**
	 * Static, so the last constructor call or state restore sets padding and space for every
	 * instance.
	 */
	private static int padding;
	private static int space;
	private DisplayImageOptions options;
	public ImageLoader imageLoader;
	/*****  推广位置的9个view ******/
	/***  跳跃到最前面使用  ***/
	View[] views = new View[9];

	/**
	 * Copies indices 3..10: a list of 12 gives 8 entries, a list of 5 gives 2 (indices 3 and 4),
	 * and null gives none.
	 */
	public SpecialFragment(int w,int h,int p,int s,List<Generalize> generalizes2){

		this.width = w;
		this.height = h;
		padding = p;
		space = s;

		for(int i=3;generalizes2 != null && i<generalizes2.size() && i<11;i++){

			/***整个  显示后八个位置***/
			this.generalizes.add(generalizes2.get(i));

		}

	}

	/**** 跳动图标到最前面 ****/
	public void initFocus(){

		// Runs on the UI thread through the host activity, so the fragment must be attached when
		// this is called.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Raises tiles in index order and stops at the first empty slot, so later tiles
				// end up drawn over earlier ones.
				for(int i=0;views != null && i< views.length && views[i] != null;i++){

					views[i].bringToFront();

				}

				/***** 最后再把倒数第三个view置顶  ******/
				if(views[views.length -3] != null){

					// Index 6 (length 9 minus 3) is row 0, column 2, the top tile of the right
					// column; raising it last puts it above every other tile.
					views[views.length-3].bringToFront();

				}
			}
		});

	}

	/**
	 * Used when the framework recreates the fragment: the sizes then come from onCreate's restore
	 * and the entry list starts empty.
	 */
	public SpecialFragment(){

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when the saved bundle carries the "width" key written by
		// onSaveInstanceState.
		if (savedInstanceState != null && savedInstanceState.containsKey("width")) {
			width = savedInstanceState.getInt("width");
			height = savedInstanceState.getInt("height");
			SpecialFragment.padding = savedInstanceState.getInt("padding");
			SpecialFragment.space = savedInstanceState.getInt("space");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("width", width);
		outState.putInt("height", height);
		outState.putInt("padding", padding);
		outState.putInt("space", space);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-applies the raise, magnify animation and white background to the tile that held focus
		// before the pause.
		if(currentView != null){

			((LinearLayout) currentView).getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
			currentView.bringToFront();
			Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.magnifier); 
			currentView.startAnimation(scaleAnimation);
			((LinearLayout) currentView).getChildAt(0).setBackgroundColor(Color.WHITE);

		}

		// Pairs with MobclickAgent.onPause in onPause for the analytics session.
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Frees the shared ImageLoader memory cache while hidden; later displays load again from
		// the disc cache or the network.
		ImageLoader.getInstance().clearMemoryCache();

		MobclickAgent.onPause(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout root must be a FrameLayout, because onViewCreated casts it to one and init
		// adds the tiles to it.
		View v = inflater.inflate(R.layout.special_fragment, null);
		return v;
	}

	private FrameLayout parentView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		parentView = (FrameLayout) view;
		imageLoader = ImageLoader.getInstance();
		// init needs parentView and imageLoader, which are set on the two lines above.
		init();
		loadData(generalizes);

	}

	public void init(){
		// default_game is shown while loading, for an empty URI and on failure; RGB_565 stores
		// each pixel in two bytes.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_game)
		.showImageForEmptyUri(R.drawable.default_game)
		.showImageOnFail(R.drawable.default_game).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(false)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();

		if(parentView != null)
			parentView.removeAllViews();
		// Example: width 900, height 600, padding 10, space 5 give itemW = (900+40-20)/3 = 306 and
		// itemH = (600+40-20)/3 = 206.
		itemW = (int) (this.width + padding*2*2 - space*2*2) / 3;
		itemH = (int) (this.height + padding*2*2 - space*2*2) / 3;

		for (int i = 0; i < 9; i++) {
			Generalize generalize = null;
			// row is i%3 and col is i/3, so tiles fill column by column: indices 0 to 2 form the
			// left column, from top to bottom.
			int row = i % 3;
			int col = i / 3;
			if(generalizes != null && generalizes.size() > i){
				generalize = generalizes.get(i);
			}

			View v = View.inflate(getActivity(), R.layout.special_fragment_item, null);
			// Tiles get ids 100 to 108.
			v.setId(100+i);
			final ImageView img = (ImageView) v.findViewById(R.id.special_icon);
			// A tile becomes the "all" tile when slot 8 has no entry or its entry's title equals
			// special_all. It shows its name text and is tagged with a new Generalize holding only
			// that title, which onClick matches.
			if((generalize == null && i == 8 ) 
					|| ( generalize != null  && generalize.getTitle().equals(getResources().getString(R.string.special_all))  )){
				TextView text = (TextView) v.findViewById(R.id.special_name);
				text.getPaint().setAntiAlias(true);
				text.setVisibility(View.VISIBLE);
				Generalize translateAnim = new Generalize();
				translateAnim.setTitle(getResources().getString(R.string.special_all));
				v.setTag(translateAnim);

			}else if(generalize != null){
				// Loads the entry's icon through the shared loader; the entry becomes the tag that
				// ViewUtils.setAction reads on click.
				imageLoader.displayImage("http://img.example"+generalize.getIcon(), img,options);
				v.setTag(generalize);

			}else{
				// A slot without an entry gets the placeholder image and no tag, so its click goes
				// to ViewUtils.setAction.
				img.setImageResource(R.drawable.default_game);
			}

			v.setOnClickListener(this);
			v.setOnFocusChangeListener(this);
			parentView.addView(v);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemW, itemH);
			// With the numbers above, the column step is 306-20+10 = 296, so column 1 starts at
			// 296+40 = 336; the row step is 206-20+10 = 196. Tiles therefore overlap by
			// 2*(padding-space) = 10 px, which is why drawing order matters.
			params.leftMargin = (itemW - padding * 2 + space * 2)* col + padding * 4;
			params.topMargin = (itemH - padding * 2 + space * 2) * row + padding;
			v.setLayoutParams(params);

			// Down from the bottom row moves focus to the home_special view.
			if(row == 2){
				v.setNextFocusDownId(R.id.home_special);

			}
			// Kept so initFocus can reorder the tiles later.
			views[i] = v;
		}

	}

	/**
	 * Set in init from the size fields; used for each tile's layout params.
	 */
	private int itemW ;
	private int itemH ;

	/**
	 * Every tile's root must be a LinearLayout, since its first child's background marks focus.
	 * currentView records the focused tile so onResume can restore its look.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			currentView = v;
			currentView.bringToFront();
			Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.magnifier); 
			currentView.startAnimation(scaleAnimation);
			((LinearLayout) currentView).getChildAt(0).setBackgroundColor(Color.WHITE);

		} else {
			// On focus loss the tile shrinks back, loses the white background and stops being
			// current.
			Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shrink); 
			currentView.startAnimation(scaleAnimation);
			((LinearLayout) currentView).getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
			currentView = null;
		}
	}

	@Override
	public void onClick(View v) {
		// The view is disabled while the click is dispatched and enabled again right after.
		v.setEnabled(false);
		// A non-null tag must be a Generalize; a title equal to special_all opens SpecialActivity,
		// and anything else, untagged tiles included, goes to ViewUtils.setAction.
		if(v.getTag() != null && getResources().getString(R.string.special_all).equals(((Generalize)v.getTag()).getTitle())){

			Intent intent = new Intent(getActivity(), SpecialActivity.class);
			getActivity().startActivity(intent);
		}else{
			ViewUtils.setAction(v, getActivity());
		}
		v.setEnabled(true);
	}

	/**
	 * Rebuilds only when fewer than eight entries are held and the new list has at least eight. A
	 * list of 11 then supplies indices 3..10; any other call leaves the grid unchanged.
	 */
	public void loadData(List<Generalize> generalizes2){

		if( generalizes.size() < 8 && generalizes2 != null && generalizes2.size() >= 8 ){
			generalizes.clear();
			for(int i=3;i<generalizes2.size() && i<11;i++){
				generalizes.add(generalizes2.get(i));
			}
			init();
		}

	}

}
