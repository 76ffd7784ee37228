/*
 * Serves a fixed list of prebuilt views as ViewPager pages. A page's view is added to the pager
 * when it is instantiated and removed when it is destroyed, and the view itself serves as the page
 * key.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PagerViewAdapter extends PagerAdapter {

    private List<View> views;

    public PagerViewAdapter(List<View> views) {
        super ();
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size ();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // detach the page from any previous parent before adding it
        ViewGroup p = (ViewGroup) views.get ( position )
                .getParent ();
        // addView throws if the view already has a parent. Here every child of that old parent is
        // removed, not only this view.
        if (p != null) {
            p.removeAllViews ();
        }
        container.addView ( views.get ( position) );
        return  views.get ( position );
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView ( views.get ( position ) );
    }

}
