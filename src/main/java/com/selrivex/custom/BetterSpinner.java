package com.selrivex.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Drop-down picker built on AutoCompleteTextView. The text cannot be typed; it only changes
 * when an entry of the list is picked. A tap opens the list, and the list always shows every
 * entry of the adapter, whatever text the field holds.
 */
public class BetterSpinner extends AppCompatAutoCompleteTextView {

    public BetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyListener(null);
        setCursorVisible(false);
        // Without a key listener a TextView is no longer clickable, so taps would not arrive.
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        showDropDown();
        return super.performClick();
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    /**
     * The adapter is always filtered with an empty text, which keeps all of its entries.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering("", keyCode);
    }
}
