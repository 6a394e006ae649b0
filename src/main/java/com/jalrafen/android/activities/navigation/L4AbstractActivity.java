/*
 * Base for toolbar screens: it installs the toolbar as the action bar with an Up arrow and no
 * built-in title, turns an Up press into a tracked back navigation, and lets subclasses fill the
 * toolbar's own title view.
 */
package com.jalrafen.android.activities.navigation;

import android.os.Bundle;
import android.view.MenuItem;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.Widget;

public abstract class L4AbstractActivity extends LoginBaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Screens without a toolbar skip this set-up.
    if (toolbar != null) {
      //noinspection ConstantConditions
      setSupportActionBar(toolbar);
      //noinspection ConstantConditions
      getSupportActionBar().show();
      //noinspection ConstantConditions
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      // The layout's own title view (tv_title, setToolbarTitle) shows the title, as on L1 screens
      getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Up sends a top-nav-click analytics event labelled with the dismiss string, goes back and
    // reports the item as handled; other items go to the parent.
    if (item.getItemId() == android.R.id.home) {
      MynacoEventBuilder mynacoEventBuilder = new MynacoEventBuilder();
      mynacoEventBuilder.addCustomData("topNavClick", "eventName");
      mynacoEventBuilder.addCustomData("entity_event", "eventType");
      mynacoEventBuilder.setEventType("top-nav-click");
      mynacoEventBuilder.setScreen(screen);
      mynacoEventBuilder.setWidget(new Widget(getString(R.string.dismiss), "topNav", null));
      mynacoEventBuilder.setScreenName(screen.screenName);
      mynacoEventBuilder.setCategory("Navigation");
      mynacoEventBuilder.setAction("TopNavClick");
      mynacoEventBuilder.setLabel(getString(R.string.dismiss));
      AnalyticsHelper.sendEvent(mynacoEventBuilder.build());
      // The super call runs the parent's back handling directly, so a subclass override of
      // onBackPressed is not run on Up.
      super.onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Precondition: the toolbar exists and contains a tv_title view.
   */
  public final void setToolbarTitle(String headerText) {
    //noinspection ConstantConditions
    TypefaceTextView toolbarHeader = ((TypefaceTextView) toolbar.findViewById(R.id.tv_title));
    toolbarHeader.setText(headerText);
  }
}
