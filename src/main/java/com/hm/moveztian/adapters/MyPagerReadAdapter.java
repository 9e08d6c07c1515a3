/*
 * Serves a fixed list of fragments to a pager, one page per list entry, with optional page titles
 * taken from the same index.
 */
package com.hm.moveztian.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment 分页适配器；titles 为 null 时页面没有标题
 */
public class MyPagerReadAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<Fragment> fragmentList;
    private List<String> titles;

    public MyPagerReadAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be missing or shorter than the fragment list. With three fragments and two
        // titles, page 2 gets a null title instead of an index error.
        if (titles == null || position >= titles.size()) {
            return null;
        }
        return titles.get(position);
    }
}
