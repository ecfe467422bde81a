// Stand-in for RoundKornerLayout's RoundKornerRelativeLayout (not served): a RelativeLayout clipped to rounded corners.
package com.jcminarro.roundkornerlayout;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * Corners use a fixed 8 dp radius; unlike the library, no radius attributes are read from XML.
 */
public class RoundKornerRelativeLayout extends RelativeLayout {
    private static final float CORNER_RADIUS_DP = 8;

    public RoundKornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
