/*
 * Pages over groups of game objects using a fixed pool of ViewPagerItem. getCount is the number of
 * groups, while page views are reused modulo the pool size: with 3 views, position 4 uses slot 1
 * filled with group 4. getItemPosition returns POSITION_NONE, so calling setMygame and then
 * notifyDataSetChanged rebuilds every page. An empty views list makes the modulo throw
 * ArithmeticException.
 */
package com.zenverex.vr.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zenverex.vr.ui.view.ViewPagerItem;

import java.util.ArrayList;
import java.util.List;

public class TVViewPageAdapter extends PagerAdapter{
	private List<ViewPagerItem> views=new ArrayList<ViewPagerItem>();
	private List<List<Object>> mygame=new ArrayList<List<Object>>();
	
	public TVViewPageAdapter(List<ViewPagerItem> views,List<List<Object>> mygame) {
		this.mygame=mygame;
		this.views=views;
	}
	
	public void setMygame(List<List<Object>> mygame){
		this.mygame=mygame;
	}
	@Override
	public int getCount() {
		return mygame.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public int getItemPosition(Object object){
		return POSITION_NONE;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position%views.size()).getView());
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int realPosition=position%views.size();
		ViewPagerItem pageitem=views.get(realPosition);
		pageitem.setMygames(mygame.get(position));
		container.addView(pageitem.getView());
		return pageitem.getView();
	}
}
