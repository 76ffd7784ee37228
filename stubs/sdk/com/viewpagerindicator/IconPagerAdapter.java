// Stand-in for the ViewPagerIndicator library (served by no registry): a pager adapter with an icon per page.
package com.viewpagerindicator;

/**
 * Only getIconResId is declared here; the library's IconPagerAdapter also declares getCount().
 */
public interface IconPagerAdapter {
    int getIconResId(int index);
}
