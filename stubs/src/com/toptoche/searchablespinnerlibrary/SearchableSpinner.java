// Stand-in for SearchableSpinner: a plain Spinner that lists its items in a dialog headed by the title (no search box).
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
    }

    public void setTitle(String title) {
        setPrompt(title);
    }

    // The dialog closes when an item is picked, so there is no button to label.
    public void setPositiveButton(String text) {
    }
}
