package unnamed;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The click listener the *_ViewBinding classes set: ButterKnife's DebouncingOnClickListener.
 */
public abstract class ViewClickListener extends DebouncingOnClickListener {
}
