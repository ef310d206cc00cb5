/*
 * Binds AlertDialogFragment's title, message and two button fields by resource id, and routes
 * button clicks to onNegativeClick and onPositiveClick. The button views are also kept here, so
 * unbind can remove their click listeners after nulling the fragment's fields. Unbind may run only
 * once.
 */
package com.belvadex.sportxp.app.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public class AlertDialogFragment_ViewBinding implements Unbinder {
  private AlertDialogFragment target;

  /**
   * Kept only so unbind can detach the listener, since the fragment's own field is nulled first.
   */
  private View negativeButtonView;

  private View positiveButtonView;

  @UiThread
  public AlertDialogFragment_ViewBinding(final AlertDialogFragment target, View source) {
    this.target = target;

    View view;
    target.dialogTitleText = Utils.findRequiredViewAsType(source, R.id.dialogTitleText, "field 'dialogTitleText'", TextView.class);
    target.dialogMessageText = Utils.findRequiredViewAsType(source, R.id.dialogMessageText, "field 'dialogMessageText'", TextView.class);
    // Found as a plain view first, so the same reference can be cast into the field and also
    // receive the listener.
    view = Utils.findRequiredView(source, R.id.dialogNegativeButton, "field 'dialogNegativeButton' and method 'onNegativeClick'");
    target.dialogNegativeButton = Utils.castView(view, R.id.dialogNegativeButton, "field 'dialogNegativeButton'", TextView.class);
    negativeButtonView = view;
    // The debouncing listener drops clicks that arrive before its re-enable, posted on the view,
    // has run, so a quick double tap reports only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNegativeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialogPositiveButton, "field 'dialogPositiveButton' and method 'onPositiveClick'");
    target.dialogPositiveButton = Utils.castView(view, R.id.dialogPositiveButton, "field 'dialogPositiveButton'", Button.class);
    positiveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPositiveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogTitleText = null;
    target.dialogMessageText = null;
    target.dialogNegativeButton = null;
    target.dialogPositiveButton = null;

    // Removing the listeners stops later clicks from calling into a fragment whose fields are now
    // null.
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
  }
}
