package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the SpinKit library, which no registry here serves: a plain indeterminate progress
 * indicator that the screens show and hide while they wait for the server.
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        super(context);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        // SpinKit style attributes are ignored here; the library draws the chosen animation.
        super(context, attrs);
    }
}
