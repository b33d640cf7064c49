/*
 * Binds AttendanceActivity's switchSelection field to the ToggleSwitch with id switchSelection,
 * looked up either in the window's decor view or in a given root view, and clears that field on
 * unbind.
 */
package com.db.myappattendance.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.db.myappattendance.R;

public class AttendanceActivity_ViewBinding implements Unbinder {
  private AttendanceActivity target;

  @UiThread
  public AttendanceActivity_ViewBinding(AttendanceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttendanceActivity_ViewBinding(AttendanceActivity target, View source) {
    this.target = target;

    target.switchSelection = Utils.findRequiredViewAsType(source, R.id.switchSelection, "field 'switchSelection'", ToggleSwitch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendanceActivity target = this.target;
    // A second unbind throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchSelection = null;
  }
}
