/*
 * Puts two views of the leave application screen onto ApplyLeaveActivity's txtCompOffDates and
 * llCompoffAdjustableDate fields. Construction looks both up under the given root and fails if
 * either is missing. unbind sets them back to null and throws if it is called a second time.
 */
package com.db.myappattendance.leave;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.db.myappattendance.R;

public class ApplyLeaveActivity_ViewBinding implements Unbinder {
  private ApplyLeaveActivity target;

  @UiThread
  public ApplyLeaveActivity_ViewBinding(ApplyLeaveActivity target) {
    // Searches from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyLeaveActivity_ViewBinding(ApplyLeaveActivity target, View source) {
    this.target = target;

    target.txtCompOffDates = Utils.findRequiredViewAsType(source, R.id.txtCompOffDates, "field 'txtCompOffDates'", TextView.class);
    target.llCompoffAdjustableDate = Utils.findRequiredViewAsType(source, R.id.llCompoffAdjustableDate, "field 'llCompoffAdjustableDate'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyLeaveActivity target = this.target;
    // target is cleared on the first call, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCompOffDates = null;
    target.llCompoffAdjustableDate = null;
  }
}
