package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Calls onHide once the list has scrolled down past a small distance and onShow once it has
 * scrolled back up as far.
 */
public abstract class ScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 20;
    private int scrolledDistance;
    private boolean visible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only movement in the current hide or show direction adds to the total. Scrolling the
        // other way leaves it unchanged.
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrolledDistance += dy;
        }
        if (visible && scrolledDistance > THRESHOLD) {
            onHide();
            visible = false;
            // The total is reset on each switch. For example, dy 15 then 10 hides after 25 px.
            scrolledDistance = 0;
        } else if (!visible && scrolledDistance < -THRESHOLD) {
            onShow();
            visible = true;
            scrolledDistance = 0;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
