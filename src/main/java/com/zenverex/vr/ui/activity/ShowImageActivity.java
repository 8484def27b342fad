/*
 * Shows the screenshots named in the intent's screens list in a GalleryView, with one indicator
 * dot per screenshot in layout. Setup waits until the gallery has been measured. The pre-draw
 * listener then builds the dots with initLayout and the adapter with initRes, which selects the
 * starting position from the intent. Selecting an item moves the highlighted dot, and pressing it
 * opens ImageDetailsActivity at that index.
 */
package com.zenverex.vr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.vr.R;
import com.zenverex.vr.ui.adapter.ImageAdapter;
import com.zenverex.vr.ui.view.GalleryView;
import com.zenverex.vr.util.HandleSetUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends Activity implements GalleryView.SelectViewListener {

	private ImageAdapter adapter;
	
	private List<String> screens = new ArrayList<String>();
	
	int position;

	GalleryView gallery;

	ImageView selectView;

	LinearLayout layout;

	int height;

	int width;

	/**
	 * Set once the gallery first has a nonzero size, so later pre-draw passes skip setup.
	 */
	boolean isMeasured;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.showimages);
		
		Intent it = getIntent();
		
		screens = it.getStringArrayListExtra("screens");
		
		position = it.getIntExtra("position", 0);

		// 获取控件
		layout = (LinearLayout) findViewById(R.id.showimage_layout);
		gallery = (GalleryView) findViewById(R.id.mygallery);

		gallery.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {

						// The size is zero before layout; the listener returns true so drawing
						// goes on, and retries on each pass until both sides are nonzero.
						if (!isMeasured) {
							// 获取控件宽度与高度
							width = gallery.getWidth();
							height = gallery.getHeight();

							if (width != 0 && height != 0) {
								isMeasured = true;
								// Dots are added before the adapter and selection, so each index
								// has a dot for the selection listener to find, and selectView
								// already marks the starting one.
								initLayout();
								initRes();
							}
						}
						return true;
					}
				});

	}
	
	/** 页面恢复 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
	    if(EmuKeyUtils.isVirtualJoyStickEvent(event)){
	        return true;
	    }
	    return super.onTrackballEvent(event);
	}

	/** 页面暂停 */
	@Override
	protected void onPause() {
		super.onPause();
		ImageLoader.getInstance().clearMemoryCache();
		MobclickAgent.onPause(this);
	}

	final void initRes() {

		// 获取显示
		width -= 80;
		adapter = new ImageAdapter(this, screens, width, height);
		adapter.createReflectedImages();
		gallery.setAdapter(adapter);
		// Pressing the image shown opens the screenshots full size there.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// A new ArrayList is built from screens for the extra.
				startActivity(new Intent(ShowImageActivity.this, ImageDetailsActivity.class).putExtra("position", index)
						.putStringArrayListExtra("screens", new ArrayList<String>(screens)));
			}
		});

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int index, long id) {

				position = index;

				// The previous dot goes back to index2 and the dot at the new index gets index1;
				// an index with no dot changes nothing.
				if (layout.getChildAt(index) != null) {

					if (selectView != null) {
						selectView.setImageResource(R.drawable.index2);
					}
					selectView = (ImageView) layout.getChildAt(index);
					selectView.setImageResource(R.drawable.index1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		gallery.setSelection(position);
	}

	final void initLayout() {

		for (int i = 0; i < screens.size(); i++) {

			ImageView imageView = new ImageView(this);
			// The dot at the starting position is index1 and recorded as selectView; the others
			// are index2, each dp_30 square.
			if (position == i) {
				imageView.setImageResource(R.drawable.index1);
				selectView = imageView;
			} else {
				imageView.setImageResource(R.drawable.index2);
			}

			imageView.setAdjustViewBounds(true);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					(int) getResources().getDimension(R.dimen.dp_30),
					(int) getResources().getDimension(R.dimen.dp_30)));
			layout.addView(imageView);
		}
	}

	@Override
	public int getSelectView() {
		return position;
	}
	
	/** AB键事件 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (HandleSetUtil.setHandle_A_B(keyCode, event, ShowImageActivity.this)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
