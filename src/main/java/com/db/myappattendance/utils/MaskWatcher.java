package com.db.myappattendance.utils;

import android.text.Editable;
import android.text.TextWatcher;

// Lays typed text out in a mask: each '#' takes one typed character, the other mask characters
// are put in by the watcher, e.g. "##:##" turns "1a2b" into "1a:2b".
public class MaskWatcher implements TextWatcher {

    private final String mask;
    private boolean isRunning = false;

    public MaskWatcher(String mask) {
        this.mask = mask;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (isRunning) {
            return;
        }
        // The typed characters, without the mask's own characters
        StringBuilder typed = new StringBuilder();
        for (int i = 0; i < editable.length(); i++) {
            char c = editable.charAt(i);
            if (c == '#' || mask.indexOf(c) < 0) {
                typed.append(c);
            }
        }
        StringBuilder formatted = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < typed.length(); i++) {
            if (mask.charAt(i) == '#') {
                formatted.append(typed.charAt(next++));
            } else {
                formatted.append(mask.charAt(i));
            }
        }
        if (!formatted.toString().equals(editable.toString())) {
            isRunning = true;
            editable.replace(0, editable.length(), formatted);
            isRunning = false;
        }
    }
}
