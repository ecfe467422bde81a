/*
 * Supplies the two pages of a fragment pager: a recorder fragment at position 0 and a library
 * fragment at position 1, with matching titles.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.smart.voicerecorder.activity.fragment.LibaryFragment;
import com.smart.voicerecorder.activity.fragment.RecorderFragment;

public class RecordPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Indexed by page position, so its order must match the cases in getItem.
     */
    private String[] titles = {"Recorder", "Library"};

    public RecordPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        switch (i) {
            case 0:
                fragment = new RecorderFragment();
                break;
            case 1:
                fragment = new LibaryFragment();
                break;

        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        // Fixed at 2, which keeps positions within the two switch cases and the bounds of the
        // titles array.
        return 2;
    }
}
