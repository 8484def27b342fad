package com.zenverex.vr.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per fragment, in the list's order. Each page keeps its view for as long as the pager
 * lives: the fragments set their views up once.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public ViewPagerAdapter(List<Fragment> fragments, FragmentManager fm) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/** The page stays attached, its view kept, when the pager moves past its off-screen limit. */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
