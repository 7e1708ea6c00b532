package com.lorlanor.webapp.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's fake TabHost shadow so that tabs start their activities. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
