/*
 * Feeds a ViewPager from a fixed array of image views and repeats them endlessly when there is
 * more than one. instantiateItem maps any page position onto the array with a modulo and returns
 * the image view itself as the page key, which isViewFromObject then compares by identity.
 * destroyItem leaves views attached, so the same views are reused as the user swipes.
 */
package com.hm.moveztian.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MyPagerAdapter extends PagerAdapter {
    public Context mycontext;
    public ImageView[] mImageViews;

    public MyPagerAdapter(Context mycontext, ImageView[] imageViewList) {
        this.mycontext = mycontext;
        this.mImageViews = imageViewList;
    }

    /**
     * 只有一张图时不循环，否则返回极大值以实现无限滑动。
     */
    @Override
    public int getCount() {
        if (mImageViews.length == 1) {
            return 1;
        } else {
            return Integer.MAX_VALUE;
        }

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }


    @Override
    public void destroyItem(View container, int position, Object object) {
        // 页面视图循环复用，不做移除
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        try {
            ViewGroup group = (ViewPager) container;
            // Position modulo array length picks the image, so with 3 images position 7 shows
            // index 1. Any exception from the cast or addView is dropped, and the view is still
            // returned below.
            group.addView(mImageViews[position % mImageViews.length], 0);
        } catch (Exception e) {
        }
        return mImageViews[position % mImageViews.length];
    }

    /**
     * 修改数据源
     */
    public void setContentList(ImageView[] mlist) {
        // Only swaps the array reference; getCount and instantiateItem read the new array on their
        // next calls.
        this.mImageViews = mlist;
    }
}
