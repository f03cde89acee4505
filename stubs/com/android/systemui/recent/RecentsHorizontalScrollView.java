package com.android.systemui.recent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/** Stand-in for SystemUI's horizontal recents list: the scroll view and the layout it fills. */
public class RecentsHorizontalScrollView extends HorizontalScrollView {
    public LinearLayout mLinearLayout;

    public RecentsHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
