/*
 * Lists the comments of one game in a GridView, fetching ten per page from
 * InfoSource.getAppointComment. Page 1 loads in onViewCreated. When the last loaded item becomes
 * visible and the first response's count exceeds what the adapter holds, onScroll sends mHandler a
 * message. The handler runs fillData with pageIndex and then advances pageIndex. isloading keeps a
 * second request from starting while one is pending. gameId and commentType are kept in the saved
 * state so a recreated fragment queries the same list.
 */
package com.zenverex.vr.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.vr.R;
import com.zenverex.vr.entity.Comment;
import com.zenverex.vr.entity.Comment_ListComment;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;
import com.zenverex.vr.ui.adapter.CommentListAdapter;
import com.zenverex.vr.util.UIStatusUtil;

import java.util.ArrayList;
import java.util.List;

public class GameInfoCommentFragment extends Fragment implements OnScrollListener{
	private final static int PAGE_SIZE = 10;
	private String gameId = "";
	GridView mPageGrid;
	boolean isloading = false; // 是否正在加载
	List<Comment> commentList = new ArrayList<>(); // 数据列表
	CommentListAdapter commentAdapter;
	LinearLayout footView;
	View footview;
	LinearLayout linearLayout;
	InfoSource infoSource;
	/**
	 * Starts at 2 because onViewCreated already loads page 1. Each message handled by mHandler
	 * advances it by one, and a later page whose request fails sets it back to that page.
	 */
	public int pageIndex = 2;
	UIStatusUtil commentStatus;
	private String commmentType = "";
	Comment_ListComment commentResultData;
	private String commentType;

	public GameInfoCommentFragment() {
	}

	/**
	 * mTags is passed through as the comment type for each request.
	 */
	public GameInfoCommentFragment(String gameId, String mTags) {
		this.gameId = gameId;
		commentType = mTags;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the arguments only when a saved state carries them, since the no-argument
		// constructor leaves gameId empty.
		if (savedInstanceState != null && savedInstanceState.containsKey("gameId")) {
			gameId = savedInstanceState.getString("gameId");
			commentType = savedInstanceState.getString("commentType");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("gameId", gameId);
		outState.putString("commentType", commentType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gameinfocommentfragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		commentStatus = new UIStatusUtil(view, null);
		mPageGrid = (GridView) view.findViewById(R.id.comment_gridView);
		mPageGrid.setNextFocusUpId(R.id.gameinfo_game_comment);
		footView = (LinearLayout) view.findViewById(R.id.footView);
		fillData(1);
		mPageGrid.setOnScrollListener(this);
	}

	private int comment_count = 0;
	private int visibleLastIndex = 0; // 最后的可视项索引

	public void fillData(final int page) {
		// Page 1 is fetched only while the list is empty, so a recreated view does not reload it;
		// later pages are always fetched.
		if ((page == 1 && (commentAdapter == null || commentAdapter.getCount() == 0)) || (page > 1)) {
			isloading = true;
			if (commentStatus != null && 1 == page) {
				commentStatus.loading();
				footView.setVisibility(View.GONE);
			}
			infoSource = InfoSource.getInstance(getActivity());
			infoSource.getAppointComment(gameId, commentType, new DEResponse<Comment_ListComment, Exception>(){

				@Override
				public void onSuccessful(Comment_ListComment result) {
					// an answer that comes after the screen has gone has no list to fill
					if (getActivity() == null) {
						return;
					}
					if (commentStatus != null) {
						if(page == 1){
							commentStatus.hidde();
						}
					}
					// The count arrives as a string; a count of 0 or a null result sends page 1 to
					// the empty state.
					if(result != null && Integer.valueOf(result.getCount()) > 0){
						// Keeps the first non-empty response, whose count onScroll uses as the
						// total.
						if(commentResultData ==null) {
							commentResultData = result;
						}
						commentList = result.getComments();
						if (commentAdapter == null) {
							commentAdapter = new CommentListAdapter(getActivity(), commentList);
							mPageGrid.setAdapter(commentAdapter);
							footView.setVisibility(View.GONE);
						} else {
							// Later pages are appended to the existing adapter.
							commentAdapter.addComments(commentList);
							commentAdapter.notifyDataSetChanged();
							footView.setVisibility(View.GONE);
						}
					}else{
						if(page == 1){
							commentStatus.nodata();
						}
					}
					isloading = false;
					try {
						// Once the adapter holds at least the reported total, shows
						// data_load_over.
						if(commentAdapter.getCount() >= Integer.valueOf(result.getCount())){
							DownloadPathPreferences.showMessage(getActivity(),
									R.string.data_load_over);
						}
						footview.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Exception error) {
					// Failure handling is posted to mHandler and runs on that handler's thread.
					mHandler.post(new Runnable(){
						public void run() {
							if (getActivity() == null) {
								return;
							}
							commentStatus.hidde();
							if (commentAdapter == null) {
								commentAdapter = new CommentListAdapter(getActivity(), commentList);
								mPageGrid.setAdapter(commentAdapter);
							}
							isloading = false;
							if (page > 1) {
								pageIndex = page;
							}
							if (commentStatus != null) {
								if(page == 1){
									commentStatus.nonetwork();
								}else{
									DownloadPathPreferences.showMessage(getActivity(),
											R.string.no_network);
								}
							}
						}
					});
				}
				
			}, page, PAGE_SIZE, "1");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int lastVisibleIndex = view.getLastVisiblePosition();
		// Request the next page when the last loaded item becomes visible
		if (commentAdapter == null || (lastVisibleIndex != commentAdapter.getCount() - 1 || isloading)) {
			return;
		} else {
			if(commentResultData!= null){
				// Traced with a count of "25" and 20 loaded comments, the page numbered pageIndex
				// is requested.
				if(Integer.parseInt(commentResultData.getCount())>=0){
					if(commentAdapter.getCount() < Integer.parseInt(commentResultData.getCount())){
						// set now, so a second callback before the message is handled asks for no page
						isloading = true;
						mHandler.sendEmptyMessage(pageIndex);
					}
				}
			}
		}
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the page number: with pageIndex 2, this runs fillData(2) and leaves
			// pageIndex at 3.
			fillData(msg.what);
			pageIndex++;
			footView.setVisibility(View.VISIBLE);
		};
	};

}
