package com.zenverex.vr.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.d.metadata.EmulatorLauncher;
import com.zenverex.d.metadata.WorkPathStore;
import com.zenverex.vr.R;
import com.zenverex.vr.ui.activity.CollectGameListActivity;
import com.zenverex.vr.ui.activity.DownloadList;
import com.zenverex.vr.ui.activity.GamepadListActivity;
import com.zenverex.vr.ui.activity.HandleConnectActivity;
import com.zenverex.vr.ui.activity.UninstallGameActivity;
import com.zenverex.vr.util.HandleSetUtil;
import com.zenverex.vr.util.PopupWindowHelper;
import com.zenverex.vr.util.SDCardUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 管理界面
 */
@SuppressLint("ValidFragment")
public class ManageFragment extends Fragment implements OnClickListener,
		OnFocusChangeListener
{

	/**
	 * Set in onAttach and used for resources, package name and toasts; it stays null until the
	 * fragment is attached.
	 */
	Activity mContext;
	private LinearLayout manage_updates, manage_down, manage_uninstall, manage_share, manage_handShankHelp,
			manage_handShankAdd, manage_collect, manage_storage, manage_copyright;
	/**
	 * Static, so every ManageFragment instance shares the last padding and space set by the
	 * four-argument constructor or restored in onCreate.
	 */
	private static int padding, space;
	private int width, height;
	private int itemW, itemH;
	/**
	 * Time in milliseconds of the last accepted click, used by onClick to ignore clicks that come
	 * less than 500 ms apart.
	 */
	private long lastClick = 0;
	View[] views;
	TextView mTextView;
	SharedPreferences mSharedPreferences;
	PopupWindowHelper popupWindowHelper;
	/**
	 * Root of the inflated layout; the cast in onViewCreated requires the layout root to be a
	 * FrameLayout.
	 */
	private FrameLayout parentView;
	/**
	 * The tile that last gained focus. It is cleared when that tile loses focus, so onResume only
	 * magnifies a tile that still has focus.
	 */
	private View currentView;

	/**
	 * No-argument constructor used when the framework re-creates the fragment; width and height
	 * then come back from the saved state in onCreate.
	 */
	public ManageFragment()
	{
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Values are restored only when "width" was saved, which onSaveInstanceState always does.
		// On a first creation the constructor values stay in place.
		if (savedInstanceState != null && savedInstanceState.containsKey("width")) {
			width = savedInstanceState.getInt("width");
			height = savedInstanceState.getInt("height");
			ManageFragment.padding = savedInstanceState.getInt("padding");
			ManageFragment.space = savedInstanceState.getInt("space");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the layout inputs so that a fragment re-created through the no-argument
		// constructor can lay out its tiles the same way.
		outState.putInt("width", width);
		outState.putInt("height", height);
		outState.putInt("padding", padding);
		outState.putInt("space", space);
	}

	public ManageFragment(int width, int height, int padding, int space)
	{
		super();
		this.width = width;
		this.height = height;
		ManageFragment.padding = padding;
		ManageFragment.space = space;
	}

	@Override
	public void onAttach(Activity activity)
	{
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Puts the magnified look back on the focused tile after the fragment returns to the
		// foreground, for example when a launched activity finishes.
		if (currentView != null)
		{
			((LinearLayout) currentView).getChildAt(0).setBackgroundColor(
					Color.TRANSPARENT);
			currentView.bringToFront();
			Animation anim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.magnifier);
			currentView.startAnimation(anim);
			((LinearLayout) currentView).getChildAt(0).setBackgroundColor(
					Color.WHITE);
		}
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Frees the image loader's memory cache each time the fragment leaves the foreground.
		ImageLoader.getInstance().clearMemoryCache();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflated with a null parent, so the tiles get their sizes from the LayoutParams that
		// init sets, not from the container.
		return inflater.inflate(R.layout.manage_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		this.parentView = (FrameLayout) view;
		// init needs parentView, so it must run after the assignment above.
		init();
	}

	public void initFocus()
	{
		// Runs on the UI thread because bringToFront changes the view hierarchy. It may be called
		// from other threads.
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (views != null)
				{
					// Raises the tiles in array order and stops at the first null slot. Later
					// tiles therefore draw over earlier ones.
					for (int i = 0; views != null && i < views.length
							&& views[i] != null; i++)
					{
						views[i].bringToFront();
					}
					// views.length - 3 is index 6, the storage tile, which is raised last so it
					// draws over all the others.
					if (views[views.length - 3] != null)
					{
						views[views.length - 3].bringToFront();
					}
				}
			}
		});
	}

	/**
	 * Each of the nine tiles reports to this fragment, which handles clicks in onClick and focus
	 * in onFocusChange.
	 */
	private void initListener()
	{
		manage_updates.setOnClickListener(this);
		manage_down.setOnClickListener(this);
		manage_uninstall.setOnClickListener(this);
		manage_share.setOnClickListener(this);
		manage_handShankHelp.setOnClickListener(this);
		manage_handShankAdd.setOnClickListener(this);
		manage_collect.setOnClickListener(this);
		manage_storage.setOnClickListener(this);
		manage_copyright.setOnClickListener(this);
		manage_updates.setOnFocusChangeListener(this);
		manage_down.setOnFocusChangeListener(this);
		manage_uninstall.setOnFocusChangeListener(this);
		manage_share.setOnFocusChangeListener(this);
		manage_handShankHelp.setOnFocusChangeListener(this);
		manage_handShankAdd.setOnFocusChangeListener(this);
		manage_collect.setOnFocusChangeListener(this);
		manage_storage.setOnFocusChangeListener(this);
		manage_copyright.setOnFocusChangeListener(this);
	}

	public void init()
	{
		if (parentView != null)
		{
			// Guard that makes the setup run only once per instance, even if init is called again.
			if (views == null || views.length == 0)
			{
				views = new View[9];
				popupWindowHelper = new PopupWindowHelper(getActivity());

				manage_updates = (LinearLayout) parentView
						.findViewById(R.id.manage_updates);
				manage_down = (LinearLayout) parentView
						.findViewById(R.id.manage_down);
				manage_uninstall = (LinearLayout) parentView
						.findViewById(R.id.manage_uninstall);
				manage_share = (LinearLayout) parentView
						.findViewById(R.id.manage_share);
				manage_handShankHelp = (LinearLayout) parentView
						.findViewById(R.id.manage_handShankHelp);
				manage_handShankAdd = (LinearLayout) parentView
						.findViewById(R.id.manage_handShankAdd);
				manage_collect = (LinearLayout) parentView
						.findViewById(R.id.manage_collect);
				manage_storage = (LinearLayout) parentView
						.findViewById(R.id.manage_storage);
				manage_copyright = (LinearLayout) parentView
						.findViewById(R.id.manage_copyright);

				TextView qq = (TextView) parentView.findViewById(R.id.qqgroups);
				String configParams = "";
				// Locale.CHINESE.toString() is "zh". Any default locale with language "zh",
				// Chinese of any region, reads the "qqgroups" parameter, and every other language
				// reads "qqgroups_en".
				String locale = Locale.CHINESE.toString();
				if (locale.equals(Locale.getDefault().getLanguage()))
				{
					configParams = MobclickAgent.getConfigParams(mContext,
							"qqgroups");
				} else
				{
					configParams = MobclickAgent.getConfigParams(mContext,
							"qqgroups_en");
				}
				if (!("").equals(qq))
				{
					qq.setText(configParams);
				}

				mTextView = (TextView) getActivity().findViewById(
						R.id.home_title_sdcard_size);

				// Layout grid: three columns, with three tiles on the left, a share tile over two
				// half-width tiles in the middle, and three tiles on the right. Example with width
				// 1200, height 600, padding 10 and space 5: itemW = (1200+100-20)/6 = 213 and
				// itemH = (600+20)/3 = 206, using integer division.
				itemW = (width + padding * 10 - space * 4) / 6;
				itemH = (height + (padding - space) * 4) / 3;

				FrameLayout.LayoutParams updates = new FrameLayout.LayoutParams(
						itemW * 2 - padding * 2, itemH);
				FrameLayout.LayoutParams down = new FrameLayout.LayoutParams(
						itemW * 2 - padding * 2, itemH);
				FrameLayout.LayoutParams uninstall = new FrameLayout.LayoutParams(
						itemW * 2 - padding * 2, itemH);
				// With the example values the share tile is 213*3-40 = 599 wide and (206-10+5)*2 =
				// 402 tall. This covers two rows of the middle column.
				FrameLayout.LayoutParams share = new FrameLayout.LayoutParams(
						itemW * 3 - padding * 4, (itemH - padding + space) * 2);
				// The help tile and the add tile split the share tile's width. In the example each
				// is 599/2+10-5 = 304 wide.
				FrameLayout.LayoutParams handShankHelp = new FrameLayout.LayoutParams(
						(itemW * 3 - padding * 4) / 2 + padding - space,
						itemH);
				FrameLayout.LayoutParams handShankAdd = new FrameLayout.LayoutParams(
						(itemW * 3 - padding * 4) / 2 + padding - space,
						itemH);
				FrameLayout.LayoutParams collect = new FrameLayout.LayoutParams(
						itemW, itemH);
				FrameLayout.LayoutParams storage = new FrameLayout.LayoutParams(
						itemW, itemH);
				FrameLayout.LayoutParams copyright = new FrameLayout.LayoutParams(
						itemW, itemH);

				// Example left margins: middle column 426+10 = 436, handShankAdd 426+15+299-10 =
				// 730, right column 1065-60+20 = 1025, left column 40.
				share.leftMargin = handShankHelp.leftMargin = itemW * 2 + space
						* 2;
				handShankAdd.leftMargin = itemW * 2 + space * 3
						+ (itemW * 3 - padding * 4) / 2 - padding;
				copyright.leftMargin = storage.leftMargin = collect.leftMargin = itemW
						* 5 - padding * 6 + space * 4;
				uninstall.leftMargin = down.leftMargin = updates.leftMargin = padding * 4;
				share.topMargin = collect.topMargin = updates.topMargin = padding;
				// Example top margins: the first row is at 10, the second at 206-10+10 = 206 and
				// the third at (206-20+10)*2+10 = 402. handShankAdd uses the same third-row value
				// as handShankHelp.
				handShankAdd.topMargin = (itemH - padding * 2 + space * 2) * 2 + padding;
				handShankHelp.topMargin = copyright.topMargin = uninstall.topMargin
						= (itemH - padding * 2 + space * 2) * 2 + padding;
				down.topMargin = storage.topMargin = itemH - padding + space * 2;

				manage_updates.setLayoutParams(updates);
				manage_down.setLayoutParams(down);
				manage_uninstall.setLayoutParams(uninstall);
				manage_share.setLayoutParams(share);
				manage_handShankHelp.setLayoutParams(handShankHelp);
				manage_handShankAdd.setLayoutParams(handShankAdd);
				manage_collect.setLayoutParams(collect);
				manage_storage.setLayoutParams(storage);
				manage_copyright.setLayoutParams(copyright);
				views[0] = manage_updates;
				views[1] = manage_down;
				views[2] = manage_uninstall;
				views[3] = manage_share;
				views[4] = manage_handShankHelp;
				views[5] = manage_collect;
				views[6] = manage_storage;
				views[7] = manage_copyright;
				views[8] = manage_handShankAdd;
				// Every tile must have a child with id title, or the cast and setAntiAlias call
				// fail.
				for (int i = 0; i < views.length; i++)
				{
					TextView tv = (TextView) views[i]
							.findViewById(R.id.title);
					tv.getPaint().setAntiAlias(true);
				}
				TextView tv = (TextView) views[7].findViewById(R.id.title);
				tv.setText(mContext.getResources().getString(
						R.string.copyright_title));
				initListener();
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// On focus gain the tile is raised and magnified and its first child turns white. On loss
		// the remembered tile shrinks and turns transparent, and currentView is cleared.
		if (hasFocus)
		{
			currentView = v;
			currentView.bringToFront();
			Animation anim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.magnifier);
			currentView.startAnimation(anim);
			((LinearLayout) currentView).getChildAt(0).setBackgroundColor(
					Color.WHITE);
		} else
		{
			Animation anim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.shrink);
			currentView.startAnimation(anim);
			((LinearLayout) currentView).getChildAt(0).setBackgroundColor(
					Color.TRANSPARENT);
			currentView = null;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Clicks that come less than 500 ms after the last accepted click are ignored. Example:
		// accepted at 1000, so 1300 is dropped and 1600 is handled. lastClick only moves when a
		// click is accepted.
		if (System.currentTimeMillis() - lastClick >= 500)
		{

			switch (v.getId())
			{
				case R.id.manage_updates:
					// The check runs on any network and the automatic popup is off, so the
					// listener below decides what to show for each status.
					UmengUpdateAgent.setUpdateOnlyWifi(false);
					UmengUpdateAgent.setUpdateAutoPopup(false);
					UmengUpdateAgent
							.setUpdateListener(new UmengUpdateListener()
							{

								@Override
								public void onUpdateReturned(int updateStatus,
										UpdateResponse updateInfo)
								{
									switch (updateStatus)
									{
										// Status 0 logs the update details and shows the update
										// dialog, 1 shows the "latest version" popup, 2 shows the
										// update dialog, and 3 shows the no-network tip. Other
										// values do nothing.
										case 0: // has update
											DebugLog.error(
													"updateInfo",
													updateInfo.updateLog
															+ "-------->"
															+ updateInfo.version
															+ "-------->"
															+ updateInfo.origin
															+ "-------->"
															+ updateInfo.target_size);
											UmengUpdateAgent.showUpdateDialog(
													mContext, updateInfo);
											break;
										case 1: // has no update

											View popupView = popupWindowHelper
													.showPopupWindow(
															R.layout.alertdialog_noupdate,
															R.id.parent);// 点击（已是最新版本
											TextView version = (TextView) popupView
													.findViewById(R.id.no_update_version);
											Button back = (Button) popupView
													.findViewById(R.id.no_update_back);

											PackageManager pm = getActivity()
													.getPackageManager();
											PackageInfo pi;
											try
											{
												// Reads this app's own package info to show its
												// versionName. If the lookup fails, the version line
												// is hidden instead.
												pi = pm.getPackageInfo(
														getActivity()
																.getPackageName(),
														0);
												version.setText(getResources()
														.getString(
																R.string.version_number)
														+ pi.versionName
														+ "_" + "20150421");
										
											} catch (NameNotFoundException e)
											{
												version.setVisibility(View.GONE);
											}

											// The Back button gets focus so it can be pressed
											// right away without moving focus first.
											back.requestFocus();
											back.setOnClickListener(new OnClickListener()
											{

												@Override
												public void onClick(View v)
												{
													popupWindowHelper
															.dismiss();
												}
											});
											HandleSetUtil.setHandle_A_B(back,
													true);
											break;
										case 2:
											UmengUpdateAgent.showUpdateDialog(
													mContext, updateInfo);
											break;
										case 3:
											DownloadPathPreferences
													.showTip(
															mContext,
															getString(R.string.no_network));
											break;
									}
								}
							});
					// Starts the check. The result arrives later through the listener set above,
					// not as a return value.
					UmengUpdateAgent.update(getActivity());
					break;
				case R.id.manage_down:
					Intent downloadList = new Intent(getActivity(),
							DownloadList.class);
					getActivity().startActivity(downloadList);
					break;
				case R.id.manage_uninstall:
					Intent uninstall = new Intent(getActivity(),
							UninstallGameActivity.class);
					getActivity().startActivity(uninstall);
					break;
				case R.id.manage_handShankHelp:
					Intent gamepad = new Intent(getActivity(),
							GamepadListActivity.class);
					getActivity().startActivity(gamepad);
					break;
				case R.id.manage_handShankAdd:
					Intent handle = new Intent(getActivity(),
							HandleConnectActivity.class);
					getActivity().startActivity(handle);
					break;
				case R.id.manage_collect:
					Intent collectList = new Intent(getActivity(),
							CollectGameListActivity.class);
					getActivity().startActivity(collectList);
					break;
				case R.id.manage_storage:
					setWorkPath();
					break;
				case R.id.manage_copyright:
					View app_story = popupWindowHelper
							.showPopupWindow(R.layout.alertdialog_copyright,
									R.id.parent,
									(int) getResources().getDimension(
											R.dimen.dp_430), (int) getResources().getDimension(
													R.dimen.dp_500));
					View copyright = app_story
							.findViewById(R.id.app_story);
					HandleSetUtil.setHandle_A_B(copyright, false);
					break;

			}
			lastClick = System.currentTimeMillis();
		}

	}

	/**
	 * 存储空间设置
	 */
	private void setWorkPath()
	{
		// Closes any popup that is open before the storage chooser or a tip is shown.
		popupWindowHelper.dismiss();
		final ArrayList<String> sdCardPaths = (ArrayList<String>) SDCardUtil.getSDCardPaths();
		// With no card paths a tip is shown and no list is opened.
		if (sdCardPaths.size() <= 0)
		{
			DownloadPathPreferences.showTip(mContext,
					R.string.storage_switch_tip);
		} else
		{
			View popupWindow = popupWindowHelper.showPopupWindow(
					R.layout.alertdialog_setting, R.id.parent);
			ListView sdpaths = (ListView) popupWindow
					.findViewById(R.id.listview_sdpaths);
			// Building the adapter also sets mSharedPreferences, which the item click handler
			// below relies on. The adapter must therefore exist before any item is clicked.
			SDPathsAdapter sdadapter = new SDPathsAdapter(getActivity(),
					sdCardPaths);
			sdpaths.setAdapter(sdadapter);
			HandleSetUtil.setHandle_A_B(sdpaths, true);
			sdpaths.setOnItemClickListener(new OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					// First choice is <card>/ZenveRex/. mkdir creates just this one level, so the
					// card root must already exist.
					File zenverexFolder = new File(sdCardPaths.get(position)
							+ File.separator + "ZenveRex/");
					if (!zenverexFolder.exists())
					{
						if (!zenverexFolder.mkdir())
						{
							// If that folder cannot be created, the app's own folder
							// Android/data/<package>/files/ZenveRex/ on the same card is used
							// instead.
							zenverexFolder = new File(sdCardPaths.get(position)
									+ File.separator + "Android/data/"
									+ mContext.getPackageName()
									+ "/files/ZenveRex/");
							if (!zenverexFolder.exists())
							{
								// The return value is discarded. The call makes the platform
								// create the app's external files directory, on the primary card
								// this very folder.
								mContext.getApplicationContext()
										.getExternalFilesDir("ZenveRex");
								// isDirectory covers the case where the getExternalFilesDir call
								// already created the folder, so mkdirs returns false even though
								// the folder exists.
								if (zenverexFolder.mkdirs() || zenverexFolder.isDirectory())
								{
									WorkPathStore.savePath(
											getActivity(),
											sdCardPaths.get(position)
													+ File.separator
													+ "Android/data/"
													+ mContext.getPackageName()
													+ "/files/ZenveRex/");
									// Free space is measured on the card root, not on the chosen
									// folder. Multiplying two longs keeps large cards from
									// overflowing int.
									StatFs sf = new StatFs(
											sdCardPaths.get(position));
									long blockSize = sf.getBlockSize();
									long availCount = sf.getAvailableBlocks();
									String sizeStr = Formatter
											.formatShortFileSize(mContext,
													availCount * blockSize);
									// The label lives in the host activity's layout
									// (home_title_sdcard_size) and now shows the free space of the
									// new card.
									mTextView.setText(sizeStr);
									EmulatorLauncher mEmulatorLauncher = new EmulatorLauncher(
											getActivity());
									// A new background task is started after each successful
									// change of the work path.
									mEmulatorLauncher.startBackgroundTask();
									// 将设置完成信息保存
									SharedPreferences.Editor editor = mSharedPreferences
											.edit();
									editor.putBoolean("workpathSetted", true);
									// A per-card flag is stored under the card path as key. The
									// adapter then adds the red uninstall_game_tip to that card's
									// row.
									editor.putBoolean(sdCardPaths.get(position),
											true);
									editor.commit();
									DownloadPathPreferences.showTip(
											getActivity(),
											getResources()
													.getString(
															R.string.setting_success));
									if (popupWindowHelper != null)
									{
										popupWindowHelper.dismiss();
									}
									return;
								} else
								{
									DownloadPathPreferences.showTip(mContext,
											R.string.device_unuseless);
									return;
								}
							} else
							{
								// The app's own folder already exists, so it is saved as it is,
								// with no creation step and no test file.
								WorkPathStore.savePath(getActivity(),
										sdCardPaths.get(position)
												+ File.separator
												+ "Android/data/"
												+ mContext.getPackageName()
												+ "/files/ZenveRex/");
								StatFs sf = new StatFs(sdCardPaths
										.get(position));
								long blockSize = sf.getBlockSize();
								long availCount = sf.getAvailableBlocks();
								String sizeStr = Formatter
										.formatShortFileSize(
												mContext,
												availCount
														* blockSize);
								mTextView.setText(sizeStr);
								EmulatorLauncher mEmulatorLauncher = new EmulatorLauncher(
										getActivity());
								mEmulatorLauncher.startBackgroundTask();
								// 将设置完成信息保存
								SharedPreferences.Editor editor = mSharedPreferences
										.edit();
								editor.putBoolean("workpathSetted", true);
								editor.putBoolean(
										sdCardPaths.get(position),
										true);
								editor.commit();
								DownloadPathPreferences
										.showTip(getActivity(),
												getResources()
														.getString(
																R.string.setting_success));
								if (popupWindowHelper != null)
								{
									popupWindowHelper.dismiss();
								}
								return;
							}
						} else if (!createTestFile(sdCardPaths, position))
						{
							DownloadPathPreferences.showTip(mContext,
									R.string.device_unuseless);
							return;
						}
					} else
					{
						if (!createTestFile(sdCardPaths, position))
						{
							DownloadPathPreferences.showTip(mContext,
									R.string.device_unuseless);
							return;
						}
					}
					// Reached only when <card>/ZenveRex already existed or was just created and
					// the test file could be written. This path is saved without a trailing slash.
					WorkPathStore.savePath(getActivity(), sdCardPaths
							.get(position) + File.separator + "ZenveRex");
					StatFs sf = new StatFs(sdCardPaths.get(position));
					long blockSize = sf.getBlockSize();
					long availCount = sf.getAvailableBlocks();
					String sizeStr = Formatter
							.formatShortFileSize(mContext, availCount
									* blockSize);
					mTextView.setText(sizeStr);
					EmulatorLauncher mEmulatorLauncher = new EmulatorLauncher(
							getActivity());
					mEmulatorLauncher.startBackgroundTask();
					// 将设置完成信息保存
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					// Only the global flag is set here. The per-card key is not written, so the
					// list shows plain free space for this card.
					editor.putBoolean("workpathSetted", true);
					editor.commit();
					DownloadPathPreferences.showTip(getActivity(),
							getResources().getString(R.string.setting_success));
					if (popupWindowHelper != null)
					{
						popupWindowHelper.dismiss();
					}
				}
			});

		}
	}

	/**
	 * Creates and then deletes <card>/ZenveRex/test.bin. It returns false when the file already
	 * exists or creation throws, so a leftover test.bin makes the card count as unusable.
	 */
	final boolean createTestFile(ArrayList<String> sdCardPaths, int position)
	{
		// Builds <card>/ZenveRex/test.bin from the card path at the given position, so the
		// ZenveRex folder must already exist for creation to succeed.
		File testFile = new File(sdCardPaths.get(position) + File.separator
				+ "ZenveRex" + File.separator + "test.bin");
		try
		{
			if (testFile.createNewFile())
			{
				testFile.delete();
				return true;
			} else
			{
				return false;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Caches the row's child views in the row's tag, so a recycled row is not searched again.
	 */
	class ViewHolder
	{
		ImageView sdcard_choice_icon, sdcard_on;
		TextView name, size;
	}

	class SDPathsAdapter extends BaseAdapter
	{
		/**
		 * Refers to the list passed in by setWorkPath, so positions here match the positions used
		 * in the item click handler.
		 */
		private ArrayList<String> sdcardPaths = new ArrayList<String>();
		private Context mContext;

		public SDPathsAdapter(Context context, ArrayList<String> sdCardPaths)
		{
			mContext = context;
			sdcardPaths = sdCardPaths;
			// Sets the outer fragment's preferences field to the "sdsize" file. MODE_MULTI_PROCESS
			// is used above API 8 so that a reload sees writes made by other processes.
			mSharedPreferences = context.getSharedPreferences("sdsize",
					Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS
							: Context.MODE_PRIVATE);
		}

		@Override
		public int getCount()
		{
			return sdcardPaths.size();
		}

		@Override
		public Object getItem(int position)
		{
			return sdcardPaths.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (null == convertView)
			{
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.item_sdcardpaths, null);
				holder.sdcard_on = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.size = (TextView) convertView.findViewById(R.id.size);
				holder.sdcard_choice_icon = (ImageView) convertView
						.findViewById(R.id.sdcard_choice_icon);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Reset on each bind because recycled rows keep the icon state of the card they showed
			// before.
			holder.sdcard_choice_icon.setVisibility(View.INVISIBLE);
			// The check mark is shown only when the list from WorkPathStore.getPaths contains this
			// card path string exactly.
			int indexOf = WorkPathStore.getPaths(getActivity()).indexOf(
					sdcardPaths.get(position));
			if (indexOf != -1)
			{
				holder.sdcard_choice_icon.setVisibility(View.VISIBLE);
			}
			// Free space of the card root is read on each bind, so the row shows the current value
			// each time it is drawn.
			StatFs sf = new StatFs(sdcardPaths.get(position));
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			holder.name.setText(sdcardPaths.get(position));
			// Cards flagged by the storage chooser show their free space followed by the red
			// uninstall_game_tip. All other cards show free space only.
			if (mSharedPreferences.getBoolean(sdcardPaths.get(position), false))
			{
				holder.size
						.setText(Html
								.fromHtml(getResources().getString(
										R.string.usable)
										+ Formatter.formatShortFileSize(
												mContext, availCount * blockSize)
										+ "  <font color='red'>("
										+ mContext
												.getString(R.string.uninstall_game_tip)
										+ ")</font>"));
			} else
			{
				holder.size
						.setText(getResources().getString(R.string.usable)
								+ Formatter.formatShortFileSize(mContext,
										availCount * blockSize));
			}
			return convertView;
		}

	}
}
