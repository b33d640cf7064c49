/*
 * Connects a ShiftDutyActivity to its layout views. The constructor looks up each required view by
 * id, stores it in the activity's fields, and sends clicks on the submit button and the
 * effective-date text to the activity's customClick. unbind undoes this by clearing those fields
 * and removing both listeners, and it can succeed only once per binding.
 */
package com.db.myappattendance.shift_duty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.db.myappattendance.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public class ShiftDutyActivity_ViewBinding implements Unbinder {
  private ShiftDutyActivity target;

  /**
   * Kept so unbind can still remove the listener after the activity's own field is nulled.
   */
  private View btnSubmitView;

  private View txtEffectiveDateView;

  @UiThread
  public ShiftDutyActivity_ViewBinding(ShiftDutyActivity target) {
    // The window's decor view is the search root, so ids are found anywhere in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShiftDutyActivity_ViewBinding(final ShiftDutyActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent or the view has another type, so binding fails
    // at once instead of leaving a null field.
    target.spnShifts = Utils.findRequiredViewAsType(source, R.id.spnShifts, "field 'spnShifts'", SearchableSpinner.class);
    target.txtShiftOut = Utils.findRequiredViewAsType(source, R.id.txtShiftOut, "field 'txtShiftOut'", TextView.class);
    target.txtShiftIn = Utils.findRequiredViewAsType(source, R.id.txtShiftIn, "field 'txtShiftIn'", TextView.class);
    target.progressBarShift = Utils.findRequiredViewAsType(source, R.id.progressBarShift, "field 'progressBarShift'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'customClick'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    // The debouncing listener ignores further clicks until a reset posted to the main thread runs,
    // so a quick double tap reaches customClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.customClick(clickedView);
      }
    });
    target.llEffectiveDate = Utils.findRequiredViewAsType(source, R.id.llEffectiveDate, "field 'llEffectiveDate'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.txtEffectiveDate, "field 'txtEffectiveDate' and method 'customClick'");
    target.txtEffectiveDate = Utils.castView(view, R.id.txtEffectiveDate, "field 'txtEffectiveDate'", TextView.class);
    txtEffectiveDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.customClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShiftDutyActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spnShifts = null;
    target.txtShiftOut = null;
    target.txtShiftIn = null;
    target.progressBarShift = null;
    target.btnSubmit = null;
    target.llEffectiveDate = null;
    target.txtEffectiveDate = null;

    // Each listener captures the activity, so it is removed along with the stored view.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    txtEffectiveDateView.setOnClickListener(null);
    txtEffectiveDateView = null;
  }
}
