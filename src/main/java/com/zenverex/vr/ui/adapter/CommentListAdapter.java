/*
 * Shows comments as list rows with user name, text, relative posting time and avatar. getView
 * recycles rows through a ViewHolder and passes each to makeItem. makeItem fills the text, turns
 * the creation time into a relative label through formatCreateTime, and loads the avatar with the
 * shared ImageLoader, either from the network or only from its disk cache, depending on a saved
 * setting. addComment, addComments and updateComment change the backing list in place, and the
 * list view shows the change only after notifyDataSetChanged.
 */
package com.zenverex.vr.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenverex.d.metadata.FileNameCodec;
import com.zenverex.support.metadata.NetworkMonitor;
import com.zenverex.vr.R;
import com.zenverex.vr.entity.Comment;
import com.zenverex.vr.util.StringUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private List<Comment> commentList;

	private LayoutInflater layoutInflater;

	private Context mContext;
	protected static final int SUB_PAGESIZE = 10;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	protected int subCommentPage = 1;

	private HashMap<Integer, Integer> subCommentPage1 = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> subCommentCount1 = new HashMap<Integer, Integer>();

	/**
	 * Millisecond spans used as thresholds by formatCreateTime. Each product fits in an int;
	 * ONE_DAY is 86,400,000.
	 */
	public static final long ONE_MINUTE = 60 * 1000;
	public static final long ONE_HOUR = 60 * 60 * 1000;
	public static final long ONE_DAY = 24 * 60 * 60 * 1000;
	public static final long TWO_DAY = 2 * ONE_DAY;
	public static final long THREE_DAY = 3 * ONE_DAY;
	public static final long FOUR_DAY = 4 * ONE_DAY;

	public CommentListAdapter(Context context, List<Comment> mCommentList) {
		this.commentList = mCommentList;
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		// Loading, an empty URI and a failed load all show default_avatar, and loaded avatars are
		// kept in memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisc(false).considerExifParams(true).build();

	}

	public void addComments(List<Comment> list) {
		commentList.addAll(list);
	}

	public void addComment(Comment comment) {
		// New comments go to the top at index 0, while addComments appends a batch at the end.
		commentList.add(0, comment);
	}

	public void updateComment(int pos, Comment comment) {
		commentList.set(pos, comment);
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View item, ViewGroup arg2) {

		ViewHolder holder = null;
		if (item == null) {
			item = (View) layoutInflater.inflate(R.layout.comment_list_item,
					null);
			holder = new ViewHolder();
			holder.avatariImageView = (ImageView) item
					.findViewById(R.id.comment_avatar);
			holder.userName = (TextView) item
					.findViewById(R.id.comment_item_username);
			holder.commentContent = (TextView) item
					.findViewById(R.id.comment_item_content);
			holder.commentTime = (TextView) item
					.findViewById(R.id.comment_item_time);
			item.setTag(holder);
		} else {
			holder = (ViewHolder) item.getTag();
		}
		makeItem(position, holder);
		return item;
	}

	class ViewHolder {
		TextView userName;

		TextView commentContent;
		TextView commentTime;

		ImageView avatariImageView;

		TextView comment_reply;

		LinearLayout subCommentLayout;

	}

	private void makeItem(final int position, final ViewHolder holder) {
		Comment comment = commentList.get(position);

		holder.userName.setText(comment.getUsename());
		holder.commentContent.setText(comment.getComment());

		formatCreateTime(holder, comment);
		if (StringUtil.isNullOrEmpty(comment.getAvatar())) {
			holder.avatariImageView.setImageResource(R.drawable.default_avatar);
		} else {

			SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
					"Config_Setting", Context.MODE_PRIVATE);
			NetworkMonitor nNetworkUtil = new NetworkMonitor(mContext);
			if (nNetworkUtil.isNetworkAvailable() && !mSharedPreferences.getBoolean("icon_load", true)) {
				// 加载本地或者默认

				File imageFile = imageLoader.getDiscCache().get(comment.getAvatar());
				if (imageFile != null && imageFile.exists()) {
					imageLoader.displayImage("file://"+imageFile.getAbsolutePath(), holder.avatariImageView, options,animateFirstListener);
				} else {// 默认
					holder.avatariImageView
							.setImageResource(R.drawable.default_avatar);
				}
			} else {
				imageLoader.displayImage(comment.getAvatar(), holder.avatariImageView, options, animateFirstListener);
			}

		}

	}

	private View makeFooterView(final int position) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, FileNameCodec.dpToPx(mContext, 20.0F));
		LinearLayout lLayout = new LinearLayout(mContext);
		lLayout.setBackgroundColor(Color.TRANSPARENT);
		lLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView tview = new TextView(mContext);
		tview.setTextColor(0xffdbdbdb);
		tview.setTextSize(14);
		// The position argument is formatted into the comment_show_more string.
		tview.setText(String.format(mContext.getString(R.string.comment_show_more), position));
		lLayout.addView(tview, lp);
		lLayout.setGravity(Gravity.CENTER);
		return lLayout;
	}

	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.0, 10.3 dp
		// gives 20.6 + 0.5 = 21.1, so 21 px.
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding the other way: 25 px at density 2.0 gives 12.5 + 0.5 = 13 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	private void formatCreateTime(ViewHolder holder, Comment comment) {
		// Expects year-month-day hour:minute text, parsed in the device's default time zone. Ages
		// under a minute, including times in the future, show the "right now" label. Under an hour
		// shows whole minutes, under a day whole hours, then fixed labels for one, two and three
		// days; from four days on the raw text is shown. For example, 150 seconds gives 150,000 /
		// 60,000 = 2 plus the minute suffix, and 90 minutes gives 1 plus the hour suffix.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date;
		try {
			date = formatter.parse(comment.getCreatetime());

			long diff = System.currentTimeMillis() - date.getTime();

			if (diff < ONE_MINUTE) {
				holder.commentTime.setText(R.string.comment_time_rightnow);
			} else if (diff < ONE_HOUR) {
				holder.commentTime.setText((int) (diff / ONE_MINUTE) +mContext.getString( R.string.comment_time_minute));
			} else if (diff < ONE_DAY) {
				holder.commentTime.setText((int) (diff / ONE_HOUR)
						+ mContext.getString(R.string.comment_time_hour));
			} else if (diff < TWO_DAY) {
				holder.commentTime.setText(R.string.comment_time_oneday);
			} else if (diff < THREE_DAY) {
				holder.commentTime.setText(R.string.comment_time_twoday);
			} else if (diff < FOUR_DAY) {
				holder.commentTime.setText(R.string.comment_time_threeday);
			} else {
				holder.commentTime.setText(comment.getCreatetime());
			}

		} catch (ParseException e) {
			// Text that does not match the pattern is shown unchanged instead of a relative label.
			e.printStackTrace();
			holder.commentTime.setText(comment.getCreatetime());
		}
	}
	/**
	 * Same bucketing as the ViewHolder version, but writes into any TextView from a raw time
	 * string.
	 */
	private void formatCreateTime(TextView tview, String createtime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date;
		try {
			date = formatter.parse(createtime);

			long diff = System.currentTimeMillis() - date.getTime();

			if (diff < ONE_MINUTE) {
				tview.setText(R.string.comment_time_rightnow);
			} else if (diff < ONE_HOUR) {
				tview.setText((int) (diff / ONE_MINUTE)
						+mContext.getString( R.string.comment_time_minute));
			} else if (diff < ONE_DAY) {
				tview.setText((int) (diff / ONE_HOUR)
						+ mContext.getString(R.string.comment_time_hour));
			} else if (diff < TWO_DAY) {
				tview.setText(R.string.comment_time_oneday);
			} else if (diff < THREE_DAY) {
				tview.setText(R.string.comment_time_twoday);
			} else if (diff < FOUR_DAY) {
				tview.setText(R.string.comment_time_threeday);
			} else {
				tview.setText(createtime);
			}

		} catch (ParseException e) {
			e.printStackTrace();
			tview.setText(createtime);
		}
	}

}
