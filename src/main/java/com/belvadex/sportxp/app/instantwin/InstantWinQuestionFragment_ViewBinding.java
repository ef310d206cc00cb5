/*
 * Binds the instant-win question screen's clickable views to the fragment: four answer views all
 * report to onAnswerClick with the tapped view, and the close image calls onCloseClick. The base
 * class binding is set up first in the constructor and released last in unbind. Each view is kept
 * in a field only so unbind can detach its listener.
 */
package com.belvadex.sportxp.app.instantwin;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvadex.library.app.base.BaseFragment_ViewBinding;
import com.belvadex.sportxp.R;

public final class InstantWinQuestionFragment_ViewBinding extends BaseFragment_ViewBinding {
  private InstantWinQuestionFragment target;

  private View viewAnswer1Text;

  private View viewAnswer2Text;

  private View viewAnswer3Text;

  private View viewAnswer4Text;

  private View viewQuestionCloseImage;

  @UiThread
  public InstantWinQuestionFragment_ViewBinding(final InstantWinQuestionFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // All four answer views share one handler; passing the clicked view lets the fragment tell
    // which answer was chosen, for example by its id.
    view = Utils.findRequiredView(source, R.id.instantWinAnswer1Text, "method 'onAnswerClick'");
    viewAnswer1Text = view;
    // DebouncingOnClickListener ignores further taps until it re-enables itself after a click, so
    // a quick double tap sends one answer.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAnswerClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.instantWinAnswer2Text, "method 'onAnswerClick'");
    viewAnswer2Text = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAnswerClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.instantWinAnswer3Text, "method 'onAnswerClick'");
    viewAnswer3Text = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAnswerClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.instantWinAnswer4Text, "method 'onAnswerClick'");
    viewAnswer4Text = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAnswerClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.instantWinQuestionCloseImage, "method 'onCloseClick'");
    viewQuestionCloseImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws here, before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewAnswer1Text.setOnClickListener(null);
    viewAnswer1Text = null;
    viewAnswer2Text.setOnClickListener(null);
    viewAnswer2Text = null;
    viewAnswer3Text.setOnClickListener(null);
    viewAnswer3Text = null;
    viewAnswer4Text.setOnClickListener(null);
    viewAnswer4Text = null;
    viewQuestionCloseImage.setOnClickListener(null);
    viewQuestionCloseImage = null;

    // The base class is released after this class's listeners, the reverse of the order of
    // construction.
    super.unbind();
  }
}
