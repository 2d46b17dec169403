/*
 * Supplies the two pages of a fragment pager: index 0 builds a new TopRankAll and index 1 a new
 * TopRankMonth. getCount returns 2, which keeps the pager to those two indexes.
 */
package com.bravenor.ace.mdms;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabsPagerAdapter extends FragmentPagerAdapter {

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		switch (index) {
		case 0:
			return new TopRankAll();
		case 1:
			return new TopRankMonth();
		}
		return null;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
