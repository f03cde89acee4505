package com.android.systemui.recent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for SystemUI's recents panel: on inflation it looks up its container, as SystemUI does. */
public class RecentsPanelView extends FrameLayout {
    public View mRecentsContainer;

    public RecentsPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecentsContainer = findViewById(getResources().getIdentifier("recents_container", "id", "com.android.systemui"));
    }
}
