// Stand-in for LoopingViewPager (not served): a ViewPager over a looping BasePagerAdapter.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import unnamed.BasePagerAdapter;

public class LoopingViewPager extends ViewPager {
    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Starts on the first item of the middle loop, so the pages go round either way.
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        int count = getIndicatorCount();
        if (count > 0) {
            setCurrentItem(adapter.getCount() / 2 / count * count, false);
        }
    }

    // The number of real items, not of looping pages.
    public int getIndicatorCount() {
        return ((BasePagerAdapter<?>) getAdapter()).getListCount();
    }
}
