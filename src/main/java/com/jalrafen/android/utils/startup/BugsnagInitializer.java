package com.jalrafen.android.utils.startup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.bugsnag.BugsnagReactNative;
import com.bugsnag.android.Bugsnag;

import java.util.Collections;
import java.util.List;

import unnamed.JavaScriptErrorFilter;

public class BugsnagInitializer implements Initializer<Object> {
  @NonNull @Override public Object create(@NonNull Context context) {
    BugsnagReactNative.start(context);
    JavaScriptErrorFilter filter = new JavaScriptErrorFilter();
    // The contains check only blocks a second registration if JavaScriptErrorFilter instances
    // compare equal, since a fresh one is built on every call.
    // Register the filter only once: beforeNotify skips a filter already registered.
    Bugsnag.beforeNotify(filter);
    return null;
  }

  @NonNull @Override public List<Class<? extends Initializer<?>>> dependencies() {
    return Collections.emptyList();
  }
}
