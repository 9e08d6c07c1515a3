/*
 * Pages a ViewPager through a list of prebuilt views. instantiateItem adds the view at a position
 * to the container and returns that same view as the page key, destroyItem removes it, and
 * isViewFromObject matches the two by identity.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GuidePageAdapter extends PagerAdapter {
	private List<View> viewList;

	public GuidePageAdapter(List<View> viewList) {
		super();
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		// A null list yields zero pages instead of failing.
		if (viewList != null) {
			return viewList.size();
		} else {
			return 0;
		}

	}
	
	/**
	 * 销毁position位置的界面
	 */
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewList.get(position));
	}

	/**
	 * 使视图和位置对应起来
	 */
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));
		return viewList.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
