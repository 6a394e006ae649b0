package com.jalrafen.android.fragments.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/** What ButterKnife 10's bind looks up: hands over to the 8.0 binder LoginRegisterHomeFragment$$ViewBinder. */
public class LoginRegisterHomeFragment_ViewBinding implements Unbinder {
  private final Unbinder unbinder;

  public LoginRegisterHomeFragment_ViewBinding(LoginRegisterHomeFragment target, View source) {
    unbinder = new LoginRegisterHomeFragment$$ViewBinder<LoginRegisterHomeFragment>().bind(Finder.VIEW, target, source);
  }

  @Override public void unbind() {
    unbinder.unbind();
  }
}
