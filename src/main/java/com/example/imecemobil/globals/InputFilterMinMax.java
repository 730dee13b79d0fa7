/*
 * An Android input filter that lets an edit through only when the resulting number lies between
 * two bounds.
 */
package com.example.imecemobil.globals;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Puts the new text in place of the edited part of the current text, e.g. "5" typed
            // after "4" gives 45; a value in range returns null to keep the edit, and anything else
            // returns "" to drop it.
            int input = Integer.parseInt(dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()));
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) { }

        return "";
    }

    // Accepts the bounds in either order
    private boolean isInRange(int a, int b, int c) {
        // Example: bounds (10, 1) with input 5 make b > a false, so the check is 5 >= 1 and 5 <=
        // 10, which holds.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
