/*
 * Lays out fifteen tiles, six for emulators and nine for genres, on a three-row grid inside a
 * FrameLayout, and opens a game list for the tile that is clicked. The page size comes through the
 * constructor or, after recreation, from the saved bundle. Padding and space are static, so every
 * instance shares the values set last. onViewCreated calls init, which binds the tiles once and
 * calls loadData to size, place and tag them with the list from ClassifyUtil. Focus changes zoom
 * the focused tile and record it so onResume can restore the highlight.
 */
package com.zenverex.vr.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.vr.R;
import com.zenverex.vr.entity.Category;
import com.zenverex.vr.entity.Classify;
import com.zenverex.vr.entity.Emulator;
import com.zenverex.vr.ui.activity.GameListActivity;
import com.zenverex.vr.util.ClassifyUtil;

import java.util.List;

@SuppressLint("ValidFragment")
public class ClassifyFragment extends Fragment implements View.OnClickListener,
		View.OnFocusChangeListener {

	/**
	 * Static, so a new or restored instance overwrites the spacing that every other instance uses
	 * in loadData.
	 */
	private static int space;
	private static int padding;
	private int width, height; // 一页的宽度和高度
	private int itemW, itemH;
	private List<Classify> classifys;

	/**
	 * The system calls this constructor when it recreates the fragment; the sizes then come back
	 * through onCreate from the bundle written in onSaveInstanceState.
	 */
	public ClassifyFragment() {
		super();
	}

	/**
	 * 构造函数中传入view的宽度，高度，以及padding和space
	 */
	public ClassifyFragment(int width, int height, int padding, int space) {
		super();
		this.width = width;
		this.height = height;
		ClassifyFragment.padding = padding;
		ClassifyFragment.space = space;
	}

	private LinearLayout classify_action, classify_strategy, classify_racing, classify_sports,
			classify_play, classify_puzzle, classify_combat, classify_shooting,
			classify_all, classify_arcade, classify_md, classify_sfc,
			classify_psp, classify_n64, classify_dc;
	private LinearLayout classify_simulation, classify_adventure, classify_desktop;
	private View currentView; // 当前的View
	private FrameLayout parentView;
	/**
	 * Tiles in grid order: index i sits in row i % 3 and column i / 3, so indexes 0 to 5 are the
	 * platform tiles in the first two columns and 6 to 14 are the genres.
	 */
	View[] views = new View[15];

	public void initFocus() {
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Raises tiles in index order and stops at the first empty slot, which is the case
				// before init has run.
				for (int i = 0; i < views.length; i++) {
					if (views[i] != null) {
						views[i].bringToFront();
					} else {
						break;
					}
				}
				// Raises index 12 last so that tile, the top of the last column, ends up above its
				// neighbours.
				if (views[views.length - 3] != null) {
					views[views.length - 3].bringToFront();
				}
			}
		});
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey("width")) {
			width = savedInstanceState.getInt("width");
			height = savedInstanceState.getInt("height");
			ClassifyFragment.padding = savedInstanceState.getInt("padding");
			ClassifyFragment.space = savedInstanceState.getInt("space");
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
		// Clearing to transparent and then setting white, with the magnifier animation, restores
		// the zoomed look of the tile that had focus before the pause.
		if(currentView != null){
			((LinearLayout)currentView).getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
			currentView.bringToFront();
			Animation anim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.magnifier);
			currentView.startAnimation(anim);
			((LinearLayout)currentView).getChildAt(0).setBackgroundColor(Color.WHITE);
		}
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Frees the image loader's in-memory bitmaps while the page is not visible.
		ImageLoader.getInstance().clearMemoryCache();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.classify_fragment, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The layout root must be a FrameLayout, since loadData gives each tile
		// FrameLayout.LayoutParams.
		this.parentView = (FrameLayout) view;
		init();
	}

	public void init() {
		if (parentView != null) {
			// views[0] doubles as a flag, so tiles are looked up and placed only the first time.
			if (views[0] == null) {
				classify_action = (LinearLayout) parentView.findViewById(R.id.classify_action);
				classify_strategy = (LinearLayout) parentView.findViewById(R.id.classify_strategy);
				classify_racing = (LinearLayout) parentView.findViewById(R.id.classify_racing);
				classify_sports = (LinearLayout) parentView.findViewById(R.id.classify_sports);
				classify_play = (LinearLayout) parentView.findViewById(R.id.classify_play);
				classify_puzzle = (LinearLayout) parentView.findViewById(R.id.classify_puzzle);
				classify_combat = (LinearLayout) parentView.findViewById(R.id.classify_combat);
				classify_shooting = (LinearLayout) parentView.findViewById(R.id.classify_shooting);
				classify_all = (LinearLayout) parentView.findViewById(R.id.classify_all);

				classify_arcade = (LinearLayout) parentView.findViewById(R.id.classify_arcade);
				classify_md = (LinearLayout) parentView.findViewById(R.id.classify_md);
				classify_sfc = (LinearLayout) parentView.findViewById(R.id.classify_sfc);
				classify_psp = (LinearLayout) parentView.findViewById(R.id.classify_psp);
				classify_n64 = (LinearLayout) parentView.findViewById(R.id.classify_n64);
				classify_dc = (LinearLayout) parentView.findViewById(R.id.classify_dc);
				
				views[0] = classify_psp;
				views[1] = classify_n64;
				views[2] = classify_dc;
				views[3] = classify_arcade;
				views[4] = classify_sfc;
				views[5] = classify_md;
				views[6] = classify_action;
				views[7] = classify_sports;
				views[8] = classify_play;
				views[9] = classify_racing;
				views[10] = classify_combat;
				views[11] = classify_shooting;
				views[12] = classify_puzzle;
				views[13] = classify_strategy;
				views[14] = classify_all;
				loadData();
			}
		}
	}

	public void loadData() {
		if(classifys == null || classifys.size() == 0){
			// The list is matched to tiles by index, so it needs at least fifteen entries in the
			// same order as views; fewer throws IndexOutOfBoundsException at get(i).
			classifys = ClassifyUtil.getClassifylist(getActivity());
			// Seven unit widths span the page because columns 0 and 2 are double width. For
			// example, width 1400, space 10 and padding 5 give (1400 - 80 + 60) / 7 = 197 after
			// integer division, and height 600 gives itemH = (600 - 20) / 3 = 193.
			itemW = (width - 8 * space + 12 * padding) / 7;
			itemH = (height + 4 * (padding - space)) / 3;
			for (int i = 0; i < views.length; i++) {
				views[i].setId(200 + i);
				views[i].setTag(classifys.get(i));
				views[i].setOnClickListener(ClassifyFragment.this);
				views[i].setOnFocusChangeListener(ClassifyFragment.this);
				TextView classifyName = (TextView) views[i].findViewById(R.id.classifyName);
				classifyName.getPaint().setAntiAlias(true);// 抗锯齿
				int row = i % 3; // 行号
				int column = i / 3; // 列号
				FrameLayout.LayoutParams params;
				// Columns 0 and 2 hold wide tiles of 2 * itemW - 2 * padding; columns 1, 3 and 4
				// are one itemW wide.
				if (column == 0 || column == 2) {
					params = new FrameLayout.LayoutParams(2 * itemW - 2 * padding, itemH);
				} else {
					params = new FrameLayout.LayoutParams(itemW, itemH);
				}

				// With itemW 197, padding 5 and space 10, column 0 starts at 20, column 1 at
				// 2*187+20+20 = 414, column 2 at 3*187+20+40 = 621, column 3 at 5*197-50+20+60 =
				// 1015, and column 4 at 6*197-60+20+80 = 1222.
				if (column > 0 && column < 3) {
					params.leftMargin = (column + 1) * (itemW - 2 * padding) + 4 * padding + (2 * column) * space;
				} else if (column > 2) {
					params.leftMargin = (column + 2) * itemW - (4 + 2 * column) * padding + 4 * padding + (2 * column) * space;
				} else if(column == 0){
					params.leftMargin = 0 + 4 * padding ;
				}
				// Rows step by itemH - 2 * padding + 2 * space; with 193, 5 and 10 the tops are 5,
				// 208 and 411.
				params.topMargin = row * (itemH - 2 * padding) + row * 2 * space + padding; // 设置上下两个View之间的margin

				views[i].setLayoutParams(params);

				// Bottom-row tiles send down-key focus to the home_classify view.
				if (row == 2) {
					views[i].setNextFocusDownId(R.id.home_classify);
				}
			}
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			// Kept so the later focus loss and onResume know which tile to animate.
			currentView = view;
			currentView.bringToFront();
			Animation anim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.magnifier);
			currentView.startAnimation(anim);
			((LinearLayout)currentView).getChildAt(0).setBackgroundColor(Color.WHITE);
		} else {
			// The shrink animation runs on the recorded tile, then the record is cleared so
			// onResume does not zoom it again.
			if (currentView != null) {
				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.shrink);
				currentView.startAnimation(anim);
				((LinearLayout)currentView).getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
				currentView = null;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The tile is disabled only while the intent is built and sent; it is enabled again before
		// onClick returns.
		view.setEnabled(false);
		Intent intent = new Intent(getActivity(), GameListActivity.class);
		Classify classify = (Classify) view.getTag();
		// An Emulator tag sends its id as emulatorid and a Category tag as categoryid; any other
		// Classify sends only its name as gamelisttype.
		if (classify instanceof Emulator) {
			intent.putExtra("emulatorid", classify.getId());
		} else if (classify instanceof Category) {
			intent.putExtra("categoryid", classify.getId());
		}
		intent.putExtra("gamelisttype", classify.getName());
		getActivity().startActivity(intent);

		view.setEnabled(true);
	}
}
