/*
 * Hosts one CMLFragment as a generic landing page. onCreate hands the launch intent's extras, plus
 * hook id 6, to the fragment, and the fragment reports its title back through onTitleAvailable.
 * The analytics screen name and referrer URL come from the "page" extra. getCurrentScreenReferrer
 * reads the screen url from hook data stored under the same hook id.
 */
package com.jalrafen.android.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L1AbstractActivity;
import com.jalrafen.android.fragments.main.CMLFragment;
import com.jalrafen.android.retention.data.models.ContainerDataSource;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;

import org.apache.commons.lang3.StringUtils;

/**
 * Generic landing Page
 */

public class CMLPageActivity extends L1AbstractActivity implements CMLFragment.ICMLInterface {

  /**
   * The same id goes into the fragment's arguments as "hook-id" and is used to look up hook data
   * in getCurrentScreenReferrer.
   */
  private final int mHookID = 6; // static hook

  private CMLFragment cmlFragment;

  @Override protected int getActivityLayout() {
    return R.layout.activity_landing_page;
  }

  @Override
  public int getHookId() {
    return mHookID;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    cmlFragment = new CMLFragment();
    Bundle bundle = getIntent().getExtras();
    // Assumes the launching intent carries extras; getExtras returns null when it has none.
    bundle.putInt("hook-id", getHookId());
    cmlFragment.setArguments(bundle);

    cmlFragment.setRetainInstance(true);

    // On recreation the fragment manager restores the earlier fragment, so adding it again would
    // stack a second copy.
    if (null == savedInstanceState) {
      getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, cmlFragment).commit();
    }
  }

  @Override
  public Screen getScreen() {
    String pageKey = this.getIntent().getExtras().getString("page");

    String name = "";

    // Examples: "home" or "HOMEPAGE" give "Homepage - Homepage", "sale" gives "Landing Page -
    // sale", and a null or empty key leaves the name empty.
    if (StringUtils.isNotEmpty(pageKey)) {
      if (pageKey.equalsIgnoreCase("home") || pageKey.equalsIgnoreCase("Homepage")) {
        name = "Homepage - Homepage";
      } else {
        name = "Landing Page - " + pageKey;
      }
    }
    return new MynacoScreenBuilder().name(name)
        .url(MYNRefererHelper.refererFromClass(CMLPageActivity.class, pageKey))
        .build();
  }

  @Override public boolean delegateScreenViewEventToSuper() {
    return false;
  }

  @Override public void onTitleAvailable(final String title) {
    setTitle(title);
  }

  public String getCurrentScreenReferrer(final String defReferrer) {
    // Returns null when the hook data is missing or is not a ContainerDataSource. It falls back to
    // getDefaultReferer only when the stored screen url is null.
    if (MYNViewControllersDataProvider.getHookData(getHookId()) instanceof ContainerDataSource) {
      ContainerDataSource containerDataSource = (ContainerDataSource) (MYNViewControllersDataProvider.getHookData(getHookId()));
      if (containerDataSource != null) {
        String s = containerDataSource.screen.url;
        return s != null
            ? MYNRefererHelper.getReferrer(s, defReferrer)
            : getDefaultReferer();
      }
    }
    return null;
  }

  /**
   * The toolbar home button acts as back; every other item goes to the base class.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
      case android.R.id.home:
        super.onBackPressed();
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }
}
