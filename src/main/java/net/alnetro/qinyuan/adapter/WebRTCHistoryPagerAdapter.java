/*
 * Pager adapter over a list of fragments with matching titles. The page count comes from the
 * fragment list, so titles needs at least as many entries.
 */
package net.alnetro.qinyuan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class WebRTCHistoryPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;
	private ArrayList<String> titles;

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	/**
	 * The constructor is protected, so only subclasses or classes in this package can create the
	 * adapter; both lists are stored by reference.
	 */
	protected WebRTCHistoryPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}
}
