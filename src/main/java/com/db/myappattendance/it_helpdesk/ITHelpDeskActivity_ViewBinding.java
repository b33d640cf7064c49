/*
 * Puts the IT help desk screen's views onto the activity's fields using ButterKnife helpers. The
 * constructor looks up each required view under the given root and stores it on
 * ITHelpDeskActivity, and sends clicks on the add button to the activity's onClick. unbind clears
 * those fields and the listener, and it may run only once.
 */
package com.db.myappattendance.it_helpdesk;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.db.myappattendance.R;

public class ITHelpDeskActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, which sets it to null so that a second unbind can be detected.
   */
  private ITHelpDeskActivity target;

  /**
   * Held here, apart from target.fabAdd, so unbind can still remove the click listener after the
   * activity's field has been cleared.
   */
  private View fabAddView;

  @UiThread
  public ITHelpDeskActivity_ViewBinding(ITHelpDeskActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ITHelpDeskActivity_ViewBinding(final ITHelpDeskActivity target, View source) {
    this.target = target;

    View view;
    target.rvRequest = Utils.findRequiredViewAsType(source, R.id.rvRequest, "field 'rvRequest'", RecyclerView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // One lookup serves both the field and the click handler, and the description names both for
    // the failure message.
    view = Utils.findRequiredView(source, R.id.fabAdd, "field 'fabAdd' and method 'onClick'");
    target.fabAdd = Utils.castView(view, R.id.fabAdd, "field 'fabAdd'", FloatingActionButton.class);
    fabAddView = view;
    // The debouncing listener ignores clicks that follow too quickly, so a double tap reaches
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ITHelpDeskActivity target = this.target;
    // A second call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvRequest = null;
    target.txtError = null;
    target.progressBar = null;
    target.fabAdd = null;
    target.toolbar = null;

    fabAddView.setOnClickListener(null);
    fabAddView = null;
  }
}
