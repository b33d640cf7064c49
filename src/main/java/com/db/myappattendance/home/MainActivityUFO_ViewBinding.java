/*
 * Looks up the MainActivityUFO views by resource id inside a source view, stores them in the
 * activity's fields and sends clicks on seven of them through a debouncing listener to the
 * activity's customClick. Every lookup is required, so the activity's layout must already contain
 * each id when the constructor runs. The binding keeps its own references to the clickable views
 * so that unbind can detach their listeners and clear every field, and unbind can succeed only
 * once.
 */
package com.db.myappattendance.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.db.myappattendance.R;

public class MainActivityUFO_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that null to reject a second call.
   */
  private MainActivityUFO target;

  /**
   * Clickable views are kept here, apart from the target's fields, so unbind can still remove
   * their click listeners after it has nulled those fields.
   */
  private View llLeaveAttendanceView;
  private View llTeamLeaveView;
  private View llCOView;
  private View llMLView;
  private View llCLView;
  private View llPLView;
  private View imgToolbarUserView;

  @UiThread
  public MainActivityUFO_ViewBinding(MainActivityUFO target) {
    // Searches from the window's decor view, so this constructor only works once setContentView
    // has run on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivityUFO_ViewBinding(final MainActivityUFO target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string names the field and the
    // method, for use in that error.
    view = Utils.findRequiredView(source, R.id.llLeaveAttendance, "field 'llLeaveAttendance' and method 'customClick'");
    target.llLeaveAttendance = Utils.castView(view, R.id.llLeaveAttendance, "field 'llLeaveAttendance'", LinearLayout.class);
    llLeaveAttendanceView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a fast double
    // tap calls customClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.customClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTeamLeave, "field 'llTeamLeave' and method 'customClick'");
    target.llTeamLeave = Utils.castView(view, R.id.llTeamLeave, "field 'llTeamLeave'", RelativeLayout.class);
    llTeamLeaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.customClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCO, "field 'llCO' and method 'customClick'");
    target.llCO = Utils.castView(view, R.id.llCO, "field 'llCO'", LinearLayout.class);
    llCOView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.customClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llML, "field 'llML' and method 'customClick'");
    target.llML = Utils.castView(view, R.id.llML, "field 'llML'", LinearLayout.class);
    llMLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.customClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCL, "field 'llCL' and method 'customClick'");
    target.llCL = Utils.castView(view, R.id.llCL, "field 'llCL'", LinearLayout.class);
    llCLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.customClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPL, "field 'llPL' and method 'customClick'");
    target.llPL = Utils.castView(view, R.id.llPL, "field 'llPL'", LinearLayout.class);
    llPLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.customClick(v);
      }
    });
    // These views are bound as fields only and get no click handler, so unbind just nulls them and
    // has no listener to remove.
    target.txtTeamLeaveCount = Utils.findRequiredViewAsType(source, R.id.txtTeamLeaveCount, "field 'txtTeamLeaveCount'", TextView.class);
    target.progressBar1 = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar1'", ProgressBar.class);
    target.imgLeaveAttendanceManager = Utils.findRequiredViewAsType(source, R.id.imgLeaveAttendanceManager, "field 'imgLeaveAttendanceManager'", ImageView.class);
    target.imgLeaveAttendanceUser = Utils.findRequiredViewAsType(source, R.id.imgLeaveAttendanceUser, "field 'imgLeaveAttendanceUser'", ImageView.class);
    target.txtDemo = Utils.findRequiredViewAsType(source, R.id.txtDemo, "field 'txtDemo'", TextView.class);
    // imgToolbarUser gets a click handler but no field on the target, so only this binding holds a
    // reference to it.
    view = Utils.findRequiredView(source, R.id.imgToolbarUser, "method 'customClick'");
    imgToolbarUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.customClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivityUFO target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so this binding no longer refers to the activity even if a
    // later step throws.
    this.target = null;

    target.llLeaveAttendance = null;
    target.llTeamLeave = null;
    target.llCO = null;
    target.llML = null;
    target.llCL = null;
    target.llPL = null;
    target.txtTeamLeaveCount = null;
    target.progressBar1 = null;
    target.imgLeaveAttendanceManager = null;
    target.imgLeaveAttendanceUser = null;
    target.txtDemo = null;

    // Each listener is removed before its reference is dropped, because those anonymous listeners
    // capture the activity.
    llLeaveAttendanceView.setOnClickListener(null);
    llLeaveAttendanceView = null;
    llTeamLeaveView.setOnClickListener(null);
    llTeamLeaveView = null;
    llCOView.setOnClickListener(null);
    llCOView = null;
    llMLView.setOnClickListener(null);
    llMLView = null;
    llCLView.setOnClickListener(null);
    llCLView = null;
    llPLView.setOnClickListener(null);
    llPLView = null;
    imgToolbarUserView.setOnClickListener(null);
    imgToolbarUserView = null;
  }
}
