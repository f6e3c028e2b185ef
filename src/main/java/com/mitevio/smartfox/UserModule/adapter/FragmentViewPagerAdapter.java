/*
 * Pages fragments for a ViewPager, creating each page's fragment by class name from the given list
 * and keeping a position-to-fragment map so callers can reach the live page. instantiateItem
 * records the fragment the base adapter returns and destroyItem removes it, so the map follows the
 * pages that currently exist.
 */
package com.mitevio.smartfox.UserModule.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;
import java.util.WeakHashMap;

public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    /**
     * Each entry is a fragment class name; the list size is the page count.
     */
    public List<String> fragments;

    public FragmentViewPagerAdapter(Context context, FragmentManager fm,
                                    List<String> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    /**
     * Holds the fragment shown at each position so getFragment can reach the live page, also one
     * restored with the activity's state (that one never passes getItem). destroyItem drops the entry.
     */
    WeakHashMap<Integer, Fragment> mPageReferenceMap = new WeakHashMap<Integer, Fragment>();

    @Override
    public Fragment getItem(int position) {
        // Fragment.instantiate creates the class named at this position through its no-argument
        // constructor.
        Fragment obj = Fragment.instantiate(context, fragments.get(position));
        mPageReferenceMap.put(position, obj);
        return obj;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class returns either a fragment it already holds or one from getItem, so
        // recording it here covers both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mPageReferenceMap.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mPageReferenceMap.remove(position);
    }
    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Returns null for a position whose page is not currently instantiated.
     */
    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // changed class list takes effect.
        return POSITION_NONE;
    }
}
