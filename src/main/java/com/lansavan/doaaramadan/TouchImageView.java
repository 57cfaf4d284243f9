/*
 * An ImageView with the two usual constructors; the one taking an AttributeSet is the one a layout
 * uses when it inflates this view.
 */
package com.lansavan.doaaramadan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the viewer dialog (layout alertbox); swipes reach it through its touch listener.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
