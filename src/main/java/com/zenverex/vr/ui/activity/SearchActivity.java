/*
 * Runs a search screen driven by on-screen keys. A grid of the 36 letters and digits in mList
 * appends characters to the query, a grid of hot words replaces it, and the clear and delete
 * buttons shorten it. Each qualifying change calls loadData(1), which sends the text to
 * InfoSource.gameQuery and hands the answer to setListViewData to fill or replace the results
 * list. MyScroll then asks for later pages through mHandler while fewer items are listed than the
 * reported total. editString, keyString, isUcpinyin, isloading, pageIndex and lastClick are shared
 * by these paths, and gamelistStatus switches between the loading, no-data and no-network views.
 */
package com.zenverex.vr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.vr.R;
import com.zenverex.vr.entity.Appstore_HotKeyword;
import com.zenverex.vr.entity.GameResultData;
import com.zenverex.vr.entity.HotWord;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;
import com.zenverex.vr.ui.adapter.GridAdapterHot;
import com.zenverex.vr.ui.adapter.GridAdapterSearch;
import com.zenverex.vr.ui.adapter.ListViewAdapterSearch;
import com.zenverex.vr.util.HandleSetUtil;
import com.zenverex.vr.util.StringUtil;
import com.zenverex.vr.util.UIStatusUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements
		View.OnClickListener,
		View.OnFocusChangeListener,
		AdapterView.OnItemClickListener{

    /**
     * True from the moment a query is issued until its answer or failure is handled; MyScroll
     * requests no further page while it is set.
     */
    private boolean isloading = false;

	// 清空/删除按钮是否获得了焦点
	private boolean isonkey = false;

	// 记录输入的文本框内容
	private String editString = "";
	// 记录无搜索结果时的关键字前缀
	private String keyString = "!";

	// 搜索结果总数
	private int gameSum = 0;

	private int index = 0;

	/**
	 * Set by onFocusChange to 1 for the clear button and 2 for the delete button; onKeyDown uses
	 * it to pick the grid cell that Up moves to.
	 */
	private int which = -1;

	/**
	 * Next page number MyScroll will request. loadData(1) resets it to 2, and mHandler increments
	 * it after each later request, so with pages of 54 it goes 2, 3, 4 as the list grows to 54,
	 * 108 and 162 items.
	 */
	int pageIndex = 2;

	/**
	 * Stamped when a search starts; result and hot-word clicks within 500 ms of it are ignored,
	 * and clearing the query sets it back to 0.
	 */
	private long lastClick = 0;// 防止快速点击的标志位

	private EditText mEditText;

	private LinearLayout search_linear;

	private LinearLayout search_list;

	private ListView mListView;

	private ListViewAdapterSearch mListAdapter;

	private GridAdapterSearch mGridAdapte;

	GridAdapterHot mGridAdapterHot;

	private RelativeLayout empty_bg, delete_bg;

	private GameResultData gameResultData;
	/**
	 * True when the query came from the letter grid and false when it came from a hot word;
	 * loadData passes the text in a different gameQuery argument for each.
	 */
	private boolean isUcpinyin;

	GridView mHotGrid;
	private GridView mGridView;

	private List<String> mList;

	/**
	 * Hot words from the last successful response; the hot grid's click handler reads the word at
	 * the clicked position from this list.
	 */
	List<HotWord> HotList;

	private TextView search_right_text1;

	private TextView search_right_text2;

	TextView search_hot_text;

	// 加载状态视图
	private View gamelistloadView;

	// 控制加载的类
	UIStatusUtil gamelistStatus;

	/**
	 * Runs a page request posted by MyScroll: msg.what carries the page number, and pageIndex
	 * advances after loadData so the next scroll asks for the following page.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadData(msg.what);
			pageIndex++;
		}
	};

	/** 创建activity */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_activity);

		mList = new ArrayList<String>();

		// mList must be filled before initView hands it to GridAdapterSearch, and initView must
		// create gamelistStatus before gethotword uses it.
		initList();
		initView();
		initFocus();
		gethotword();
		
	}

	/** 页面恢复 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Virtual joystick events are consumed here, so they never reach the default trackball
        // handling.
        if(EmuKeyUtils.isVirtualJoyStickEvent(event)){
            return true;
        }
        return super.onTrackballEvent(event);
    }

	/** 页面暂停 */
	@Override
	protected void onPause() {
		super.onPause();
		// Drops decoded images from the loader's memory cache each time the screen is left.
		ImageLoader.getInstance().clearMemoryCache();
		MobclickAgent.onPause(this);
	}

	/** 初始化UI */
	private void initView() {

		mListView = (ListView) findViewById(R.id.search_listview);

		// PauseOnScrollListener holds image loading during scroll and fling and forwards the
		// scroll events to MyScroll, which sets icons and loads further pages.
		mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				true, true, new MyScroll()));
		mListView.setOnItemClickListener(this);

		mListView.setItemsCanFocus(true);

		mListView.setSelector(R.drawable.search_grid_item_selector);

		mGridView = (GridView) findViewById(R.id.search_gridview);
		mHotGrid = (GridView) findViewById(R.id.search_grid_hot);

		search_right_text1 = (TextView) findViewById(R.id.search_right_text1);
		search_right_text2 = (TextView) findViewById(R.id.search_right_text2);
		search_hot_text = (TextView) findViewById(R.id.search_hot_text);

		// 搜索框
		mEditText = (EditText) findViewById(R.id.search_edittext);

		// Done on the input method starts a fresh search of page 1 with the current editString.
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					loadData(1);
					return true;
				}
				return false;
			}
		});

		// The field's text is set by this class through setText from the grids and buttons;
		// TYPE_NULL gives the input method no text type to edit.
		mEditText.setInputType(InputType.TYPE_NULL);

		// 热门搜索
		search_linear = (LinearLayout) findViewById(R.id.search_hot);
		// 搜索动态列表
		search_list = (LinearLayout) findViewById(R.id.search_list);

		empty_bg = (RelativeLayout) findViewById(R.id.empty_bg);
		delete_bg = (RelativeLayout) findViewById(R.id.delete_bg);

		empty_bg.setOnClickListener(this);
		delete_bg.setOnClickListener(this);

		empty_bg.setOnFocusChangeListener(this);
		delete_bg.setOnFocusChangeListener(this);

		gamelistloadView = (View) findViewById(R.id.search_list_include);
		// gamelistStatus drives gamelistloadView over mListView through its loading, nodata,
		// nonetwork and hidde calls.
		gamelistStatus = new UIStatusUtil(gamelistloadView, mListView);
		gamelistStatus.setNonetwork_layout_title(R.string.no_network);

		mGridView.setOnItemClickListener(this);
		mGridAdapte = new GridAdapterSearch(mList, this);
		mGridView.setAdapter(mGridAdapte);
		mHotGrid.setOnItemClickListener(this);
		gamelistStatus.loading();
	}

	/** 焦点 */
	private void initFocus() {
		// Pressing Up from the clear or delete button goes to the letter grid; onKeyDown also
		// picks which cell is selected there.
		empty_bg.setNextFocusUpId(R.id.search_gridview);
		delete_bg.setNextFocusUpId(R.id.search_gridview);
	}

	/** 设置热门搜索关键字 */
	private void gethotword() {
		gamelistStatus.loading();
		// Asks for 12 hot words with an empty keyword. A null response changes nothing, an empty
		// list shows the no-data view and a failure shows the no-network view.
		InfoSource.getInstance(this).hotWordSearch("", 12,
				new DEResponse<Appstore_HotKeyword, Exception>() {

					@Override
					public void onSuccessful(Appstore_HotKeyword response) {
						if (response != null) {
							HotList = response.getHotkeyword();
						}

						if (response != null
								&& response.getHotkeyword().size() > 0) {
							// The hot grid's adapter is built only on the first non-empty answer,
							// while HotList is replaced on every non-null one.
							if (mGridAdapterHot == null) {
								search_hot_text.setText(getResources()
										.getString(R.string.search_hot));
								mGridAdapterHot = new GridAdapterHot(response
										.getHotkeyword(), SearchActivity.this);
								mHotGrid.setAdapter(mGridAdapterHot);
							}
							gamelistStatus.hidde();
						} else if (response != null
								&& response.getHotkeyword().size() == 0) {
							gamelistStatus.nodata();
						}
					}

					@Override
					public void onFailed(Exception error) {
						gamelistStatus.nonetwork();
					}

				});
	}

	/** 加载数据 */

	public void loadData(final int page) {

		if (mListAdapter != null) {
			mListAdapter.setAddImage(true);
		}

		// Page 1 means a new query, so the loading view shows and paging restarts.
		if (page == 1) {
			gamelistStatus.loading();
			// 新的搜索从第二页开始翻页
			pageIndex = 2;
		}

		isloading = true;

		// Letter-grid text goes in the fourth gameQuery argument and hot-word text in the third;
		// the category list and the page size of 54 are the same in both calls.
		if (isUcpinyin) {
			InfoSource.getInstance(this).gameQuery(
					null,
					"121,122,123,125,126,119,129,130,133",
					null,
					editString.trim(),
					null,
					null,
					new DEResponse<GameResultData, Exception>() {

						@Override
						public void onSuccessful(GameResultData response) {
							setListViewData(page, response);
						}

						@Override
						public void onFailed(Exception error) {
							isloading = false;
							// A failed first page shows the no-network view. A failed later page
							// sets pageIndex back to that page number, undoing mHandler's
							// increment, so the next scroll to the bottom retries it.
							if (page == 1) {
								gamelistStatus.nonetwork();
							} else {
								pageIndex = page;
							}
						}

					}, page, 54);
		}
		if (!isUcpinyin) {
			InfoSource.getInstance(this).gameQuery(
					null,
					"121,122,123,125,126,119,129,130,133",
					editString.trim(),
					null,
					null,
					null,
					new DEResponse<GameResultData, Exception>() {

						@Override
						public void onSuccessful(GameResultData response) {
							setListViewData(page, response);

						}

						@Override
						public void onFailed(Exception error) {
							isloading = false;
							if (page == 1) {
								gamelistStatus.nonetwork();
							} else {
								pageIndex = page;
							}

						}

					}, page, 54);
		}

	}

	/**
	 * Applies a query answer. A null response only clears isloading; otherwise the count becomes
	 * gameSum, and the first answer creates the adapter, while later page-1 answers replace its
	 * games and later pages append them.
	 */
	final void setListViewData(int page, GameResultData response) {

		gameResultData = response;
		if (response == null) {
			isloading = false;
			return;
		}
		// getCount must hold a decimal integer, or parseInt throws NumberFormatException.
		gameSum = Integer.parseInt(gameResultData.getCount());

		if (gameSum == 0) {
			// A query with no results is remembered as keyString. For example, if "QX" counts 0,
			// later text such as "QXA" starts with it, and onItemClick and onClick send no query
			// for it.
			keyString = editString;
		}

		if (response != null && response.getGamelist().size() > 0) {

			if (mListAdapter == null) {

				mListAdapter = new ListViewAdapterSearch(
						response.getGamelist(), this, mListView);
				mListView.setAdapter(mListAdapter);
				isloading = false;
			} else {
				isloading = false;
				if (page != 1) {
					mListAdapter.addGames(response.getGamelist());
				} else {
					mListAdapter.setGames(response.getGamelist());
				}
			}

			// 停止加载View的显示
			if (page == 1) {
				gamelistStatus.hidde();
			}

			if (response.getGamelist().size() == 0) {
				gamelistStatus.nodata();

			}

		} else if (response != null && response.getGamelist().size() == 0) {
			if (mListAdapter == null) {
				mListAdapter = new ListViewAdapterSearch(
						response.getGamelist(), this, mListView);
				mListView.setAdapter(mListAdapter);
				gamelistStatus.nodata();
			}
			if (page == 1) {
				gamelistStatus.nodata();
			}
		}

		// If the text was cleared while the answer was in flight, the hot-word panel comes back
		// instead of the results count.
		if (editString.length() == 0) {
			search_linear.setVisibility(View.VISIBLE);
			search_list.setVisibility(View.INVISIBLE);
			gamelistStatus.hidde();
		} else {
			// 设置搜索列表显示信息中的数量
			search_right_text2.setText(getResources().getString(
					R.string.special_count, gameSum));
		}
		mListAdapter.notifyDataSetChanged();
	}

	/** 获取字符列表 */
	private void initList() {

		// 36 entries, A to Z then 1 to 9 and 0. Grid positions index this list, so position 30 is
		// "5" and position 35 is "0".
		mList.add("A");
		mList.add("B");
		mList.add("C");
		mList.add("D");
		mList.add("E");
		mList.add("F");
		mList.add("G");
		mList.add("H");
		mList.add("I");
		mList.add("J");
		mList.add("K");
		mList.add("L");
		mList.add("M");
		mList.add("N");
		mList.add("O");
		mList.add("P");
		mList.add("Q");
		mList.add("R");
		mList.add("S");
		mList.add("T");
		mList.add("U");
		mList.add("V");
		mList.add("W");
		mList.add("X");
		mList.add("Y");
		mList.add("Z");
		mList.add("1");
		mList.add("2");
		mList.add("3");
		mList.add("4");
		mList.add("5");
		mList.add("6");
		mList.add("7");
		mList.add("8");
		mList.add("9");
		mList.add("0");

	}

	/** 列表点击 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The three grids are told apart by the clicked item's view id.
		switch (view.getId()) {
		case R.id.search_listview_item:
			// Result clicks within 500 ms of the last search start are dropped; the list item is
			// the game id passed to GameInfoActivity.
			if (System.currentTimeMillis() - lastClick >= 500) {

				String gameid = (String) mListView.getItemAtPosition(position);

				Intent intent = new Intent(this, GameInfoActivity.class);
				intent.putExtra("gameid", gameid);
				startActivity(intent);
			}

			break;

		case R.id.search_gridview_item:
			editString = editString + mList.get(position);
			mEditText.setText(editString);

			// Queries run only for 2 to 9 characters: after "A" the field just shows it, after
			// "AB" a search runs, and from the tenth character on nothing is sent.
			if (editString.length() < 10 && editString.length() >= 2) {
				search_linear.setVisibility(View.INVISIBLE);
				search_list.setVisibility(View.VISIBLE);
				if (mListAdapter != null) {
					// Dropping the adapter makes setListViewData build a new one from the fresh
					// answer.
					mListAdapter = null;
				}
				mListView.setFocusableInTouchMode(true);

				isUcpinyin = true;

				search_right_text1.setText(getResources().getString(
						R.string.search_correlation, editString));

				// Both branches do the same: search page 1 and stamp lastClick for the 500 ms
				// click gate.
				if (!editString.startsWith(keyString) && editString.length() >= 2) {
					if (lastClick == 0) {
						loadData(1);
						lastClick = System.currentTimeMillis();
					} else {
						loadData(1);
						lastClick = System.currentTimeMillis();
					}
				}

			}

			break;
		case R.id.search_gridhot_item:

			// Hot-word clicks within 500 ms of the last search start are ignored; the chosen word
			// replaces the whole query.
			if (System.currentTimeMillis() - lastClick < 500) {
				return;
			}

			if (editString.length() < 10) {
				search_linear.setVisibility(View.INVISIBLE);
				search_list.setVisibility(View.VISIBLE);
				editString = HotList.get(position).getWord();
				mListView.setFocusableInTouchMode(true);

				isUcpinyin = false;

				mEditText.setText(editString);
				search_right_text1.setText(getResources().getString(
						R.string.search_correlation, editString));
				loadData(1);
				lastClick = System.currentTimeMillis();
			}

			break;
		}

	}

	/** 点击事件 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.empty_bg:

			// Clearing resets the query, the no-result prefix and lastClick, and shows the
			// hot-word panel; gameSum keeps its last value for the count text.
			if (editString.length() != 0) {

				mEditText.setText("");
				editString = "";
				search_right_text1.setText(getResources().getString(
						R.string.search_edit_hint));

				search_right_text2.setText(getResources().getString(
						R.string.special_count, gameSum));
				search_linear.setVisibility(View.VISIBLE);
				search_list.setVisibility(View.INVISIBLE);
				gamelistStatus.hidde();
				lastClick = 0;
				keyString = "!";
				index = 0;
			}

			break;
		case R.id.delete_bg:

			// The isUcpinyin and non-isUcpinyin branches run the same steps. Each drops the last
			// character and returns to the hot panel below 2 characters. It searches again only
			// when the shorter text no longer starts with keyString. With keyString "ABC",
			// deleting "ABCD" to "ABC" sends nothing, while "ABC" to "AB" runs a query.
			if (!isUcpinyin) {

				if (editString.length() != 0) {
					editString = editString.substring(0, editString.length() - 1);
					mEditText.setText(editString);

					if (editString.length() < 2) {
						search_linear.setVisibility(View.VISIBLE);
						search_list.setVisibility(View.INVISIBLE);
						gamelistStatus.hidde();
					}

					if (!editString.startsWith(keyString) && editString.length() >= 2) {
						loadData(1);
					}

					if (editString.length() != 0) {
						search_right_text1.setText(getResources().getString(
								R.string.search_correlation, editString));
					} else {
						lastClick = 0;
						keyString = "!";
					}
					index = 0;
				}
				break;
			}
			if (isUcpinyin) {

				if (editString.length() != 0) {
					editString = editString.substring(0, editString.length() - 1);
					mEditText.setText(editString);

					if (editString.length() < 2) {
						search_linear.setVisibility(View.VISIBLE);
						search_list.setVisibility(View.INVISIBLE);
						gamelistStatus.hidde();
					}

					if (!editString.startsWith(keyString) && editString.length() >= 2) {
						loadData(1);
					}

					if (editString.length() != 0) {
						search_right_text1.setText(getResources().getString(
								R.string.search_correlation, editString));
					} else {
						lastClick = 0;
						keyString = "!";
					}
					index = 0;
				}
				break;
			}
		}

	}

	/** 获取焦点 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {

		// Records which button holds focus for onKeyDown; losing focus leaves isonkey and which as
		// they were.
		switch (view.getId()) {
		case R.id.empty_bg:

			if (hasFocus) {
				isonkey = true;
				which = 1;
			}

			break;

		case R.id.delete_bg:

			if (hasFocus) {
				isonkey = true;
				which = 2;
			}

			break;
		}

	}

	/** 键盘响应事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Up from a button selects grid position 30 for the clear button or 35 for the delete
		// button, and is consumed. Menu reloads page 1 only when gamelistStatus reports state 3.
		if (isonkey) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (which == 1) {
					mGridView.setSelection(30);
				}
				if (which == 2) {
					mGridView.setSelection(35);
				}
				isonkey = false;
				return true;
			case KeyEvent.KEYCODE_MENU:
				if (gamelistStatus.getState() == 3) {
					loadData(1);
					return true;
				}
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** AB键事件 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Keys that HandleSetUtil.setHandle_A_B reports as handled are consumed here, before
		// onKeyDown sees them.
		if (HandleSetUtil.setHandle_A_B(keyCode, event, SearchActivity.this)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * A field initialiser, so it is set before initView builds the PauseOnScrollListener during
	 * onCreate.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();

	// 滚动时为可见项设置图片，滚动到底部时加载下一页
	class MyScroll implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Each visible row whose adapter item is a non-empty string gets its bitmap from the
			// adapter's images map, keyed by that item. Rows are matched to items by
			// firstVisibleItem plus the child index.
			for (int i = 0; i < visibleItemCount; i++) {
				if (mListAdapter != null) {
					if (mListView.getChildAt(i) != null
							&& !StringUtil.isNullOrEmpty((String) mListAdapter
									.getItem(firstVisibleItem + i))) {
						ImageView appIcon = (ImageView) mListView.getChildAt(i)
								.findViewById(R.id.search_list_item_image);
						appIcon.setImageBitmap((Bitmap) mListAdapter.getImages().get(
								mListAdapter.getItem(firstVisibleItem + i)
										.toString()));
					}
				}
			}

			// The next page is requested only when the last row is visible, no request is running
			// and fewer items are listed than gameSum. With gameSum 120, pages 2 and 3 are
			// requested at 54 and 108 items, and none at 120.
			if ((firstVisibleItem + visibleItemCount == totalItemCount)
					&& totalItemCount > 0) {
				int lastVisibleIndex = view.getLastVisiblePosition();
				if (mListAdapter != null) {
					if (lastVisibleIndex == mListAdapter.getCount() - 1
							&& isloading == false
							&& mListAdapter.getCount() < gameSum) {
						// set now, so a second callback before the message is handled asks for no page
						isloading = true;
						mHandler.sendEmptyMessage(pageIndex);
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	}
}
