// Stand-in for the number picker library: the platform NumberPicker, with its range read from
// the np_min / np_max layout attributes and a typeface for its text.
package com.shawnlin.numberpicker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class NumberPicker extends android.widget.NumberPicker {

    public interface Formatter extends android.widget.NumberPicker.Formatter {
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int min = getMinValue();
        int max = getMaxValue();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("np_min".equals(attrs.getAttributeName(i))) {
                min = attrs.getAttributeIntValue(i, min);
            } else if ("np_max".equals(attrs.getAttributeName(i))) {
                max = attrs.getAttributeIntValue(i, max);
            }
        }
        setMinValue(min);
        setMaxValue(max);
    }

    /**
     * Only child TextViews, such as the edit field, get the typeface; the platform picker paints
     * the other wheel values itself, while the library restyles them all.
     */
    public void setTypeface(Typeface typeface) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
