/*
 * Pager adapter over a fixed list of fragments with matching titles. The page count comes from the
 * fragment list, so titles needs at least as many entries.
 */
package net.alnetro.qinyuan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class SkinDetailFragmentAdapter extends FragmentPagerAdapter {
	
	private ArrayList<Fragment> fragments;
	private ArrayList<String> titles;

	public SkinDetailFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
		super(fm);
		// Both lists are kept by reference; later changes by the caller show through.
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	@Override
	public CharSequence getPageTitle(int position){
		return titles.get(position);
	}

}
