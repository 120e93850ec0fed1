/*
 * PagerAdapter over a list of BasePager objects whose root views serve both as the pages and as
 * the keys the ViewPager tracks.
 */
package com.belsabex.youlaib.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belsabex.youlaib.base.BasePager;

import java.util.List;

public class HomePagerAdapter extends PagerAdapter {

    private List<BasePager> pagers;

    public HomePagerAdapter(List<BasePager> pagers) {
        this.pagers = pagers;
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity comparison matches each
        // page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pagers.get(position).getRootView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
