// Stand-in for florent37's ViewAnimator (not served): its end-of-animation callback.
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Stop {
        void onStop();
    }
}
