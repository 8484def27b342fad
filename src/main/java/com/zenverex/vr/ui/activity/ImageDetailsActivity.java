/*
 * Shows a full-screen, swipeable gallery of screenshots passed in the launching intent, starting
 * at a given index. The intent supplies relative image paths under "screens" and the start index
 * under "position". The inner ViewPagerAdapter builds one ImageView per page and loads it through
 * the shared ImageLoader with options_screen. A "current/total" counter is kept in step through
 * onPageSelected, and tapping any image closes the activity with a fade.
 */
package com.zenverex.vr.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.vr.R;

import java.util.ArrayList;

/**
 * 显示大图
 */
public class ImageDetailsActivity extends Activity implements ViewPager.OnPageChangeListener {
	// UI references
	private ViewPager viewPager;
	/**
	 * Shows a one-based counter, for example "3/7" for the page at index 2 of 7.
	 */
	private TextView pageText;
	
	private ImageLoader mImageLoader;
	
	// Data
	private ArrayList<String> imageUrlArrayList;
	/**
	 * Zero-based index of the first page shown; defaults to 0 when the intent has no "position"
	 * extra.
	 */
	private int imagePosition;
	private DisplayImageOptions options_screen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_details);
		
		imagePosition = getIntent().getIntExtra("position", 0);
		// The list must be present, because its size() is read without a check here and in the
		// adapter.
		imageUrlArrayList = getIntent().getStringArrayListExtra("screens");
		
		mImageLoader = ImageLoader.getInstance();
		
		options_screen = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_screen_bg)
		.showImageForEmptyUri(R.drawable.default_screen_bg)
		.showImageOnFail(R.drawable.default_screen_bg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(false)
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置为RGB565比起默认的ARGB_8888要节省一半的内存
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		
		pageText = (TextView) findViewById(R.id.page_text);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		
		ViewPagerAdapter adapter = new ViewPagerAdapter();

		viewPager.setAdapter(adapter);
        // The listener is attached after this initial jump, so onPageSelected does not fire for it
        // and the counter is set by hand below.
        viewPager.setCurrentItem(imagePosition);
        viewPager.setOnPageChangeListener(this);
        
		
		pageText.setText((imagePosition+1) + "/" + imageUrlArrayList.size());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ImageLoader.getInstance() is a process-wide singleton, so this clears cached bitmaps for
		// every user of the loader, not only this gallery's.
		if(mImageLoader != null)
			mImageLoader.clearMemoryCache();
	}
	
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
		if (EmuKeyUtils.isVirtualJoyStickEvent(event)) {
			return true;
		}
		return super.onTrackballEvent(event);
	}
    

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		pageText.setText((position+1) + "/" + imageUrlArrayList.size());
	}
	
	
	class ViewPagerAdapter extends PagerAdapter{
		
		@Override
		public int getCount() {
			return imageUrlArrayList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison matches each page to its view.
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added, so the container holds only the
			// pages the pager keeps.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageDetailsActivity.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// Entries are relative paths appended to a fixed host prefix with no separator added.
			String imageUrl = "http://img.screenshots.example" + imageUrlArrayList.get(position);
			mImageLoader.displayImage(imageUrl, imageView, options_screen );  
			imageView.setClickable(true);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					//退出场景转换动画
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
			container.addView(imageView);
			return imageView;
		}
	}
	
}
