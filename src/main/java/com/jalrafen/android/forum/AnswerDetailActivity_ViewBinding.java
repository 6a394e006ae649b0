/*
 * Fills AnswerDetailActivity's three view fields from the source view when constructed, and sets
 * them back to null on unbind. The target is kept only so that unbind can clear those fields, and
 * it is dropped once that is done.
 */
package com.jalrafen.android.forum;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class AnswerDetailActivity_ViewBinding implements Unbinder {
  private AnswerDetailActivity target;

  public AnswerDetailActivity_ViewBinding(AnswerDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so a layout that lacks any of these ids fails at bind time.
    target.emptyState = Utils.findRequiredViewAsType(source, R.id.empty_state, "field 'emptyState'", LinearLayout.class);
    target.answerDetailList = Utils.findRequiredViewAsType(source, R.id.answer_detail_list, "field 'answerDetailList'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.custom_progressbar, "field 'mProgressBar'", CircularProgressBar.class);
  }

  @Override
  public void unbind() {
    AnswerDetailActivity target = this.target;
    // A second call to unbind throws, because this.target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyState = null;
    target.answerDetailList = null;
    target.mProgressBar = null;
  }
}
