/*
 * An androidx Startup initializer that starts the CYFMonitor SDK with the Application and records
 * the elapsed milliseconds as the "initialized akamai" launch metric.
 */
package com.jalrafen.android.utils.startup;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.akamai.botman.CYFMonitor;
import com.jalrafen.android.analytics.external.AppPerformanceManager;

import java.util.Collections;
import java.util.List;

public class AkamaiBMPInitializer implements Initializer<Object> {

  @NonNull @Override public Object create(@NonNull Context context) {
    long startTime = System.currentTimeMillis();
    // The cast needs the Context to be an Application, or it throws ClassCastException; Startup
    // passes the application context here.
    Application app = (Application) context;
    // Holding the CYFMonitor class lock makes this call wait on any other code that synchronizes
    // on that class.
    synchronized (CYFMonitor.class) {
      CYFMonitor.initialize(app);
    }
    AppPerformanceManager.getInstance().recordLaunchMetric("initialized akamai", System.currentTimeMillis() - startTime);
    return null;
  }

  @NonNull @Override public List<Class<? extends Initializer<?>>> dependencies() {
    // No dependencies, so Startup may order this freely among the other initializers.
    return Collections.emptyList();
  }
}
