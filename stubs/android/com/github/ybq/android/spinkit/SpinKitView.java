/*
 * Stand-in for SpinKit's SpinKitView (com.github.ybq.android.spinkit), which no registry serves here:
 * a plain ProgressBar, since the app only shows and hides it.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Unlike SpinKit, this stub ignores SpinKit_Style and SpinKit_Color and shows a plain ProgressBar.
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
