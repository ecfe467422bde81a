// Stand-in for LoopingViewPager's adapter base (not served): maps the looping page positions onto the list.
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BasePagerAdapter<T> extends PagerAdapter {
    // An infinite pager shows the list this many times over; no one swipes through them all.
    private static final int LOOPS = 1000;

    protected Context context;
    private final List<T> items;
    private final boolean isInfinite;

    public BasePagerAdapter(Context context, List<T> items, boolean isInfinite) {
        this.context = context;
        this.items = items;
        this.isInfinite = isInfinite;
    }

    protected abstract View createItemView(int position, int viewType);

    protected abstract void bindItemView(View view, int position, int viewType);

    public int getListCount() {
        return items.size();
    }

    @Override
    public int getCount() {
        return isInfinite ? items.size() * LOOPS : items.size();
    }

    // The pages are of one view type, 0.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int listPosition = position % items.size();
        View view = createItemView(listPosition, 0);
        bindItemView(view, listPosition, 0);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
