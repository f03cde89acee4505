package de.robv.android.xposed.callbacks;

import android.content.res.XResources;
import android.view.View;

/** Stand-in for the Xposed API: a callback run on a hooked layout right after it is inflated. */
public abstract class XC_LayoutInflated {
    public abstract void handleLayoutInflated(LayoutInflatedParam liparam) throws Throwable;

    /**
     * Xposed's version also carries resNames and variant.
     */
    public static class LayoutInflatedParam {
        public View view;
        public XResources res;
    }
}
