package com.jalrafen.android.shots.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Lets ButterKnife 10's bind find the generated ShotNudgeActivity$$ViewBinder (ButterKnife 8.0's form).
 */
public class ShotNudgeActivity_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public ShotNudgeActivity_ViewBinding(ShotNudgeActivity target, View source) {
    unbinder = new ShotNudgeActivity$$ViewBinder<ShotNudgeActivity>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
