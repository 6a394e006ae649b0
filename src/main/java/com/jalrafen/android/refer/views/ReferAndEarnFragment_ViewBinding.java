/*
 * Binds the view pager and the sliding tab layout of a ReferAndEarnFragment from its root view,
 * and clears both fields on unbind.
 */
package com.jalrafen.android.refer.views;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.SlidingTabLayout;

public class ReferAndEarnFragment_ViewBinding implements Unbinder {
  private ReferAndEarnFragment target;

  public ReferAndEarnFragment_ViewBinding(ReferAndEarnFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is not in the view or if the view found has a different type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", SlidingTabLayout.class);
  }

  @Override
  public void unbind() {
    ReferAndEarnFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
