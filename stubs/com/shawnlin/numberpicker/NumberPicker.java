// Stand-in for com.shawnlin.numberpicker.NumberPicker: the framework NumberPicker, its range and
// value taken from the layout attributes np_min, np_max and np_value, plus setTypeface.
package com.shawnlin.numberpicker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Only direct TextView children take the typeface, which here is the framework picker's edit text,
 * so the other wheel values keep theirs, unlike the library's picker.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            setMaxValue(intAttribute(attrs, "np_max", getMaxValue()));
            setMinValue(intAttribute(attrs, "np_min", getMinValue()));
            setValue(intAttribute(attrs, "np_value", getValue()));
        }
    }

    private static int intAttribute(AttributeSet attrs, String name, int defaultValue) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeIntValue(i, defaultValue);
            }
        }
        return defaultValue;
    }

    /** Applies the typeface to the picker's text field. */
    public void setTypeface(Typeface typeface) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
