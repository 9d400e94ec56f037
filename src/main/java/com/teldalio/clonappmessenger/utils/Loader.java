/*
 * A plain ProgressBar, with only the constructor that XML inflation uses.
 */
package com.teldalio.clonappmessenger.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class Loader extends ProgressBar {

    public Loader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
