/*
 * Turns the Generalize tag of a clicked view into navigation, and animates TextViews between
 * collapsed and expanded heights. setAction dispatches on the tag's action string to open a
 * special page, a game, an external URI, a keyword list or a full-screen image popup. A game is
 * either started directly or shown as a details page. expandTextView keeps one static Handler tied
 * to the last view passed in. Each call posts a message that grows or shrinks that view step by
 * step to its target height, then flips direction.
 */
package com.zenverex.vr.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.device.DeviceUtils;
import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.entity.Generalize;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.sdk.appstore.impl.AppOperator;
import com.zenverex.vr.startgame.StartGameALIActivity;
import com.zenverex.vr.startgame.StartGameActivity;
import com.zenverex.vr.ui.activity.GameInfoActivity;
import com.zenverex.vr.ui.activity.GameListActivity;
import com.zenverex.vr.ui.activity.SpecialInfoActivity;

public class ViewUtils {

	/**
	 * Reused only while calls keep passing the same TextView, so the expanded flag for that view
	 * carries over between calls.
	 */
	private static ExpandHandler expandHandler;
	 
	/**
	 * Holds the most recently opened image popup. The click listener dismisses whatever this field
	 * refers to when the click fires.
	 */
	static PopupWindowHelper popupWindowHelper;
	 
	// 设置广告点击的动作
	public static void setAction(View view, Context context) {
		// A null view, or a view with no tag, does nothing. The action is compared without regard
		// to case.
		Generalize tag = (Generalize) (view == null ? null : view.getTag());
		if (tag != null) {
			if (tag.getAction().equalsIgnoreCase("special")) {
				Intent intent = new Intent(context, SpecialInfoActivity.class);
				intent.putExtra("specialid", tag.getTarget());
				context.startActivity(intent);
			} else if (tag.getAction().equalsIgnoreCase("game")) {
				AppOperator op = new AppOperator(context);

				Game g = new Game();
				g.setGameid(tag.getTarget());
				// Status code 14 from AppOperator goes straight to a launch activity with the
				// stored MyGame record. Every other status opens the details page with the game
				// id.
				if(op.getStatusByGameId(g)==14){
					MyGameDao dao = new MyGameDao(context);
					MyGame myGame = dao.getMyGame(g.getGameid());
					Intent intent = new Intent(context,StartGameActivity.class);
					if (DeviceUtils.isAliDevice())
						intent = new Intent(context,StartGameALIActivity.class);
					intent.putExtra("myGame", myGame);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context, GameInfoActivity.class);
					intent.putExtra("gameid", tag.getTarget());
					context.startActivity(intent);
				}
			} else if (tag.getAction().equalsIgnoreCase("url")) {// 打开其他浏览器...
				// startActivity throws when no app handles the URI, and Uri.parse throws on a null
				// target; either way a toast is shown instead.
				try {
					Uri uri = Uri.parse(tag.getTarget());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (Exception e) {
					DownloadPathPreferences.showToast(context, context.getResources()
							.getString(R.string.install_browser));
				}
			} else if (tag.getAction().equalsIgnoreCase("keyword")) {
				Intent intent = new Intent(context, GameListActivity.class);
				intent.putExtra("keyword", tag.getTarget());
				context.startActivity(intent);
			} else if (tag.getAction().equalsIgnoreCase("image")) {
				// 获取当前设备分辨率
				 DisplayImageOptions options = new DisplayImageOptions.Builder()
			          .cacheInMemory(true)
			          .cacheOnDisc(true)
			          .considerExifParams(false)
			          .imageScaleType(ImageScaleType.NONE)
			          .build();
				 
				String url = "http://img.appvendor.example"+tag.getTarget();
				
				DisplayMetrics metrics = new DisplayMetrics();
				metrics = context.getResources().getDisplayMetrics();
				popupWindowHelper = new PopupWindowHelper(context);
				
				// The popup takes the full display size in pixels from the resources' metrics. The
				// image view must be the first child of the R.id.image container.
				View layout = popupWindowHelper.showPopupWindow(
						R.layout.showimage, R.id.parent,
						metrics.widthPixels, metrics.heightPixels);
				LinearLayout image = (LinearLayout) layout
						.findViewById(R.id.image);
				ImageView imageView = (ImageView)image.getChildAt(0);
				ImageLoader.getInstance().displayImage(url, imageView, options);
				
				// 点击退出
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (popupWindowHelper != null
								&& popupWindowHelper.isShowing())
							popupWindowHelper.dismiss();
					}
				});
				
				if(image!=null)
					HandleSetUtil.setHandle_A_B(image,true);

			} else if (tag.getAction().equalsIgnoreCase("static")) {
				
			}
		}

	}

	/**
	 * TextView展开合关动画效果
	 * 
	 * @param view
	 */
	public static void expandTextView(TextView view) {

		// A different view gets a new handler. This resets the direction to expanding and re-reads
		// that view's current height as its collapsed height.
		if (expandHandler == null || (expandHandler!=null&&expandHandler.expand != view)) {

			expandHandler = new ExpandHandler(view);

		}
		expandHandler.sendEmptyMessage(1);

	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * calls expandTextView, and every step runs on that thread.
	 */
	private static class ExpandHandler extends Handler {
		private TextView expand;

		private int currentHeight;

		private int ExpandHeight;

		private int CollapseHeight;

		private boolean isExpand;

		private int distance = 2000;// 过度距离
		private int timeDelay = 0;//过度延迟

		/**
		 * Stores the current measured height as the collapsed size and lineCount times lineHeight
		 * as the full size, so the view must already be measured for these values to mean
		 * anything.
		 */
		ExpandHandler(TextView view) {
			expand = view;
			// 获取当前展开状态Height
			CollapseHeight = expand.getMeasuredHeight();
			ExpandHeight = expand.getLineCount() * expand.getLineHeight();
		}

		@Override
		public void handleMessage(Message msg) {

			// Moves 2000 px per message with no delay until it is within one step of the target,
			// then snaps to it. For example, with collapsed 100 and full 5000, expanding goes 100,
			// 2100, 4100, then snaps to 5000 and sets the flag. Collapsing goes 5000, 3000, 1000,
			// then snaps to 100.
			currentHeight = expand.getMeasuredHeight();

			if (!isExpand) {
				if (currentHeight < ExpandHeight - distance) {
					
					expand.setHeight(currentHeight + distance);
					this.sendEmptyMessageDelayed(1, timeDelay);

				} else {
					// If the text already fits, the flag stays false and nothing changes, so the
					// next call tries to expand again.
					if (currentHeight < ExpandHeight) {
						expand.setHeight(ExpandHeight);
						isExpand = !isExpand;
					}
				}

			} else {
				if (currentHeight > CollapseHeight + distance) {
					expand.setHeight(currentHeight - distance);
					this.sendEmptyMessageDelayed(1, timeDelay);

				} else {
					expand.setHeight(CollapseHeight);
					isExpand = !isExpand;
				}

			}

		}

	}

}
