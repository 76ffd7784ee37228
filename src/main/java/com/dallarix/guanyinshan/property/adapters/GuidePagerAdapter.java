/*
 * Pages through a fixed list of pre-built views in a ViewPager. A page's view is added to the
 * pager when the page is instantiated and removed when it is destroyed, and the same icon is
 * reported for every page to the page indicator.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dallarix.guanyinshan.property.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

public class GuidePagerAdapter extends PagerAdapter implements IconPagerAdapter {
    private ArrayList<View> views;

    public GuidePagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough here.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getIconResId(int index) {
        // Every index maps to this one drawable.
        return R.drawable.perm_group_location;
    }
}
