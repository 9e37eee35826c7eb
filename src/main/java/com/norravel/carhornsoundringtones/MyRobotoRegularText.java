/*
 * A TextView that sets its typeface from the Roboto-Regular.ttf asset as soon as it is built.
 */
package com.norravel.carhornsoundringtones;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

// Custom TextView extending TextView to use the Roboto Regular font
public class MyRobotoRegularText extends TextView {

    /**
     * Only the two-argument constructor exists, which is the one layout inflation uses.
     */
    public MyRobotoRegularText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRobotoFont();
    }

    /**
     * Each instance loads its own Typeface from assets instead of sharing one.
     */
    private void applyRobotoFont() {
        Typeface robotoTypeface = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf");
        setTypeface(robotoTypeface);
    }
}
