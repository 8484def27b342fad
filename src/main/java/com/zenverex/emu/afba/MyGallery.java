/*
 * Horizontal strip of captioned thumbnails, built from a list of IWantType entries, with one
 * highlighted item. init stores the data and listeners. It must run before the first layout,
 * because onLayout builds the items from that state through initImages whenever the view width
 * changes. selectItem, selectNext and selectPrev move a single background highlight across
 * imageViews, tracked by selectedItemIndex. refreshView rewrites captions and bitmaps on the
 * existing views without rebuilding them.
 */
package com.zenverex.emu.afba;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyGallery extends HorizontalScrollView  {
	private Handler handler;
    private List<IWantType> typeList;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<TextView> textViews = new ArrayList<TextView>();
    /**
     * Index of the highlighted image, or -1 when none; selectItem reads it to clear the old
     * highlight.
     */
    private int selectedItemIndex = -1;
    private int mWidth;
    private Context mContext;
    private LayoutInflater mInflater;
    private View.OnClickListener itemClickListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Number of items that fit across the visible width; itemWidth is mWidth divided by this.
     */
    private int displayNum = 4;
    private int defaultIndex = 0;
    private int itemWidth;
    private int inoutTime = 200;
    private float scale = 1.2f;
    private int adjust = -5;

    public MyGallery(Context context, AttributeSet attrs) {
    	super(context, attrs);
        mContext = context;
    }
    
    public MyGallery(Context context, AttributeSet attrs, int i) {
    	super(context, attrs, i);
        mContext = context;
    }
    
    public MyGallery(Context context) {
        super(context);
        mContext = context;
    }
    
    @Override 
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a width change triggers a rebuild, so ordinary relayouts keep the views and the
        // selection. Example: a width of 800 gives itemWidth 200 and, in initImages, an item
        // height of 200*9/16 = 112.
        if (mWidth != getWidth()) {
            mWidth = getWidth();
            itemWidth = mWidth / displayNum;
            initImages(); 
        } 
    } 
    
    public void refreshView()
    {
    	 // Returns if nothing has been built yet. Otherwise it indexes the views by typeList
    	 // position, so typeList must not have grown past the number of views built.
    	 if(null == typeList ||null==textViews || null == imageViews || imageViews.size() == 0 || textViews.size() == 0 ){
             return;
         }
 		for (int i = 0; i < typeList.size(); i++) {
            IWantType type = typeList.get(i);
            textViews.get(i).setText(type.name);
            textViews.get(i).setTextColor(type.color);
            imageViews.get(i).setImageBitmap(type.bmp);
            imageViews.get(i).setScaleType(ImageView.ScaleType.FIT_XY);

            }
 		
        this.requestLayout();
        this.invalidate();
        
    }
    
    /** 初始化
     * @param Context context 上下文对象
     * @param List<IWantType> typeList 图片和标题数据
     * @param OnClickListener onClickOut 单击事件监听
     * @param OnLongClickListener onLongClickOut 长按事件监听
     * @param int defaultIndex 默认选择
     */
    public void init(Context context, List<IWantType> typeList, View.OnClickListener onClickOut,View.OnLongClickListener onLongClickOut, int defaultIndex) {
        // Only stores state; nothing is drawn until the next layout calls initImages.
        this.typeList = typeList;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.defaultIndex = defaultIndex;
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        itemClickListener = onClickOut;
        longClickListener = onLongClickOut;
    }

    /** 添加图片和标题 */
    private void initImages() {
        this.removeAllViews();
        imageViews.clear();
        textViews.clear();
        // Reset because the old views are gone; otherwise selectItem would try to clear a
        // highlight at a stale index.
        selectedItemIndex = -1;
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < typeList.size(); i++) {
            IWantType type = typeList.get(i);
            FrameLayout itemContainer = (FrameLayout) mInflater.inflate(R.layout.mygallery_item, null); 
            // Height keeps a 16:9 shape relative to the item width, using integer division.
            FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(itemWidth, itemWidth * 9 / 16);
            itemContainer.setLayoutParams(ll);
            final ImageView image = (ImageView) itemContainer.findViewById(R.id.image);
            // The tag carries the item's index so the shared click listeners can tell which item
            // fired.
            image.setTag(i);
            image.setOnClickListener(itemClickListener);
            image.setOnLongClickListener(longClickListener);
            TextView text = (TextView) itemContainer.findViewById(R.id.text);
            text.setText(type.name);
            text.setTextColor(type.color);
            image.setImageBitmap(type.bmp);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            linearLayout.addView(itemContainer);
            imageViews.add(image);
            textViews.add(text);
            // Each call moves the highlight to the newest item; the call after the loop then
            // settles it on defaultIndex.
            selectItem(i);
            
        }
        this.addView(linearLayout);
        // defaultIndex must be a valid position in typeList, or imageViews.get throws.
        selectItem(defaultIndex);
    }
    
    /** 
     * 获取一项View 
     *  
     * @param int position 索引位置 
     * @return ImageView 图片对象
     * */ 
    public ImageView getItemView(int position) {
        return imageViews.get(position);
    }
    
    /** 
     * 设置选中项 
     *  
     * @param Integer selectIndex 索引位置 
     * @return void
     * */ 
    public void selectItem(Integer selectIndex) {
        // Reselecting the current index does nothing. Otherwise the previous item's background is
        // cleared with resource 0 before the new item gets select_effect.
        if (selectIndex != selectedItemIndex) { 
            if (selectedItemIndex != -1 ) { 
            	imageViews.get(selectedItemIndex).setBackgroundResource(0);
            } 
            imageViews.get(selectIndex).setBackgroundResource(R.drawable.select_effect);
            selectedItemIndex = selectIndex;
        } 
    }
    
    /** 
     * 选中下一项 
     *  
     * @return int 计算后索引位置 
     * */ 
    public int selectNext() {
        // Stops at the last item and returns the unchanged index there; from -1 it moves to item 0
        // if any exist.
        if (selectedItemIndex + 1 < imageViews.size()) { 
            selectItem(selectedItemIndex + 1); 
        } 
        return selectedItemIndex;
    }
    
    /** 
     * 选中上一项 
     *  
     * @return int 计算后索引位置 
     * */ 
    public int selectPrev() {
        // Stops at item 0; from -1 the index stays -1.
        if (selectedItemIndex > 0) {
            selectItem(selectedItemIndex - 1); 
        } 
        return selectedItemIndex;
    }
    
    /** 
     * 放大动画
     *  
     * @param long time 动画执行时间 
     * @return Animation 动画对象 
     * */ 
    private Animation scaleOut(long time) { 
        // Grows from 1.0 to scale about the view's centre; fill-after keeps the enlarged size once
        // the animation ends.
        Animation growAnim = new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
        growAnim.setDuration(time); 
        growAnim.setFillAfter(true); 
        return growAnim; 
    } 

    /** 
     * 缩小动画
     *  
     * @param long time 动画执行时间 
     * @return Animation 动画对象 
     * */ 
    private Animation scaleIn(long time) {
        // Shrinks from scale back to 1.0 about the centre; without fill-after the view returns to
        // its own size when done.
        Animation shrinkAnim = new ScaleAnimation(scale, 1.0f, scale, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
        shrinkAnim.setDuration(time); 
        return shrinkAnim; 
    }

  
}
