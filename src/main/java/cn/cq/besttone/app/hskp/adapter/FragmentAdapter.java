/*
 * Serves a fixed list of Fragments to a ViewPager through FragmentPagerAdapter, returning the list
 * entry at each position and the list size as the page count.
 */
package cn.cq.besttone.app.hskp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments; 
	
	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments; 
    }
 
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	
}
