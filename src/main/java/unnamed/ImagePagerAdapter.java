/*
 * Pager adapter that shows one drawable per page, taking drawable resource IDs from the list
 * passed to BasePagerAdapter. BasePagerAdapter also receives the infinite-scroll flag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.smart.voicerecorder.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends BasePagerAdapter<Integer> {

    private List<Integer> items;

    public ImagePagerAdapter(Context context, ArrayList<Integer> integers, boolean isInfinite) {
        super(context, integers, isInfinite);
        items = integers;
    }

    @Override
    protected View createItemView(int position, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.item_view_pager, null, false);
    }

    @Override
    protected void bindItemView(View view, int position, int viewType) {
        // The position indexes items directly, so it must be within the list's size; the integer
        // found there is used as a drawable resource ID.
        view.findViewById(R.id.iv_item_view_pager).setBackground(context.getResources().getDrawable(items.get(position)));
    }
}
