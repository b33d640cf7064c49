/*
 * Connects AddITHelpDeskActivity's annotated fields to views found under a root view and sends
 * submit-button clicks to the activity's onClick. unbind clears every field and the listener, and
 * may run only once.
 */
package com.db.myappattendance.it_helpdesk;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.db.myappattendance.R;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public class AddITHelpDeskActivity_ViewBinding implements Unbinder {
    private AddITHelpDeskActivity target;

    /**
     * Holds the submit button so unbind can remove its click listener.
     */
    private View view2131296318;

    @UiThread
    public AddITHelpDeskActivity_ViewBinding(AddITHelpDeskActivity target) {
        // Uses the activity window's decor view as the root when no other root is given.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddITHelpDeskActivity_ViewBinding(final AddITHelpDeskActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has the wrong type. The quoted text
        // names the field in that error.
        target.spnLocation = Utils.findRequiredViewAsType(source, R.id.spnLocation, "field 'spnLocation'", SearchableSpinner.class);
        target.spnProblem = Utils.findRequiredViewAsType(source, R.id.spnProblem, "field 'spnProblem'", SearchableSpinner.class);
        target.progressBarLocation = Utils.findRequiredViewAsType(source, R.id.progressBarLocation, "field 'progressBarLocation'", ProgressBar.class);
        target.progressBarProblem = Utils.findRequiredViewAsType(source, R.id.progressBarProblem, "field 'progressBarProblem'", ProgressBar.class);
        target.edtReason = Utils.findRequiredViewAsType(source, R.id.edtReason, "field 'edtReason'", MaterialEditText.class);
        view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClick'");
        target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
        view2131296318 = view;
        // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so a fast
        // double tap starts only one submit.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddITHelpDeskActivity target = this.target;
        // Clearing target first makes a second unbind call throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spnLocation = null;
        target.spnProblem = null;
        target.progressBarLocation = null;
        target.progressBarProblem = null;
        target.edtReason = null;
        target.btnSubmit = null;
        target.toolbar = null;

        view2131296318.setOnClickListener(null);
        view2131296318 = null;
    }
}
