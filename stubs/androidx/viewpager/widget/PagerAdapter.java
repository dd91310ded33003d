package androidx.viewpager.widget;

import android.view.View;

/*
 * Stand-in for androidx.viewpager's PagerAdapter (not served as a plain jar): the pages a ViewPager shows.
 */
public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(View container, int position) {
        throw new UnsupportedOperationException("instantiateItem not implemented");
    }

    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("destroyItem not implemented");
    }
}
