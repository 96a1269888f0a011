/*
 * Library-specific indicator attributes in the layout are ignored here.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Replacement for the loading indicator library, which is not served: an indeterminate spinner,
 * made by layout inflation. The screens only show and hide it.
 */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
