/*
 * Pages through a fixed list of ready-made views: each page's key object is the view itself, so
 * isViewFromObject compares identity, and instantiateItem and destroyItem add and remove that same
 * view in the ViewPager container.
 */
package com.norvidor.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WelcomePagerAdapter extends PagerAdapter {
	/**
	 * The empty list is replaced by the constructor argument.
	 */
	private List<View> views = new ArrayList<View>();
	
	public WelcomePagerAdapter(List<View> views){
		this.views = views;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return views.size();
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

}
