/*
 * Serves a caller-owned list of fragments to a ViewPager: a position indexes straight into the
 * list and the page count is its size. The list is held by reference, so changes to it show up in
 * this adapter.
 */
package com.norvidor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norvidor.base.BaseFragment;

import java.util.ArrayList;

public class MyFragmentTabPagerAdapter extends FragmentStatePagerAdapter {

	ArrayList<BaseFragment> fragments;
	
	public MyFragmentTabPagerAdapter(FragmentManager fm,ArrayList<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	public int getCount() {
		return fragments.size();
	}
	
	
}
