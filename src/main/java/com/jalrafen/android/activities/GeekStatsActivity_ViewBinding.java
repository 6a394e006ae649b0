/*
 * Connects the views of a debug statistics layout to fields of a GeekStatsActivity, and later
 * detaches them. The constructor looks up each required view by resource id inside the given root
 * view, casts it to the field's type and writes it straight into the activity's field. unbind sets
 * those same fields back to null and drops its own reference to the activity, so it works once per
 * binding and throws on a second call. The root view must contain every id listed, and unbind must
 * follow the constructor.
 */
package com.jalrafen.android.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraEditText;
import com.jalrafen.android.views.common.MyntraTextView;

public class GeekStatsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets it to null, and that null is what marks
   * the bindings as cleared.
   */
  private GeekStatsActivity target;

  /**
   * source is the root searched for every id; a missing id or a view of another type makes
   * findRequiredViewAsType throw, and the quoted text names the field in that error, so the first
   * failing lookup stops the rest.
   */
  public GeekStatsActivity_ViewBinding(GeekStatsActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_stats, "field 'recyclerView'", RecyclerView.class);
    // The field name and the layout id differ here, as they do for several fields below, so
    // renaming either side means changing the matching argument in this call.
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.monitorApiSwitch, "field 'switchCompat'", SwitchCompat.class);
    target.webViewDebugSwitch = Utils.findRequiredViewAsType(source, R.id.webViewDebugSwitch, "field 'webViewDebugSwitch'", SwitchCompat.class);
    target.profilerSwitch = Utils.findRequiredViewAsType(source, R.id.profilerSwitch, "field 'profilerSwitch'", SwitchCompat.class);
    target.keepChuckSwitch = Utils.findRequiredViewAsType(source, R.id.keepChuckSwitch, "field 'keepChuckSwitch'", SwitchCompat.class);
    target.monitorMaSwitch = Utils.findRequiredViewAsType(source, R.id.monitorMaSwitch, "field 'monitorMaSwitch'", SwitchCompat.class);
    target.tvDisclaimer = Utils.findRequiredViewAsType(source, R.id.tvDisclaimer, "field 'tvDisclaimer'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.gStatsProgressBar, "field 'progressBar'", ProgressBar.class);
    target.envSwitch = Utils.findRequiredViewAsType(source, R.id.envSwitch, "field 'envSwitch'", SwitchCompat.class);
    target.switchControlsLayout = Utils.findRequiredViewAsType(source, R.id.switchControls, "field 'switchControlsLayout'", LinearLayout.class);
    target.switchControlLayoutButton = Utils.findRequiredViewAsType(source, R.id.switchLayoutControlButton, "field 'switchControlLayoutButton'", AppCompatButton.class);
    target.notificationTestingButton = Utils.findRequiredViewAsType(source, R.id.notificationTestingButton, "field 'notificationTestingButton'", AppCompatButton.class);
    target.autoCompleteUrlKeysTextView = Utils.findRequiredViewAsType(source, R.id.autoCompleteTextView, "field 'autoCompleteUrlKeysTextView'", AppCompatAutoCompleteTextView.class);
    target.urlMappingsInfoText = Utils.findRequiredViewAsType(source, R.id.urlMappingsInfo, "field 'urlMappingsInfoText'", MyntraTextView.class);
    target.mappedtoUrlEditText = Utils.findRequiredViewAsType(source, R.id.mappedtoUrlEditText, "field 'mappedtoUrlEditText'", MyntraEditText.class);
    target.addMappingButton = Utils.findRequiredViewAsType(source, R.id.addMappingButton, "field 'addMappingButton'", AppCompatButton.class);
    target.clearMappingsButton = Utils.findRequiredViewAsType(source, R.id.clearMappingsButton, "field 'clearMappingsButton'", AppCompatButton.class);
    target.refreshMappingsButton = Utils.findRequiredViewAsType(source, R.id.refreshMappingsButton, "field 'refreshMappingsButton'", AppCompatButton.class);
    target.resetUrlMappingsButton = Utils.findRequiredViewAsType(source, R.id.resetUrlMappingsButton, "field 'resetUrlMappingsButton'", AppCompatButton.class);
    target.urlMappingResetInfoll = Utils.findRequiredViewAsType(source, R.id.urlMappingResetInfoll, "field 'urlMappingResetInfoll'", LinearLayout.class);
    // fpsSwitch comes from monitorFpsSwitch and anomalySwitch from enableCoreMetricsCollection, so
    // search by id, not by field name, when tracing these in the layout.
    target.fpsSwitch = Utils.findRequiredViewAsType(source, R.id.monitorFpsSwitch, "field 'fpsSwitch'", SwitchCompat.class);
    target.anomalySwitch = Utils.findRequiredViewAsType(source, R.id.enableCoreMetricsCollection, "field 'anomalySwitch'", SwitchCompat.class);
    target.loggerLayout = Utils.findRequiredViewAsType(source, R.id.layoutLogger, "field 'loggerLayout'", LinearLayout.class);
    target.loggerSwitch = Utils.findRequiredViewAsType(source, R.id.loggerSwitch, "field 'loggerSwitch'", SwitchCompat.class);
    target.shareLogsButton = Utils.findRequiredViewAsType(source, R.id.buttonShareLogs, "field 'shareLogsButton'", AppCompatButton.class);
  }

  @Override
  public final void unbind() {
    // Kept in a local so the fields can still be cleared after this.target has been set to null.
    GeekStatsActivity target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled so the activity stops holding views from this
    // layout; a field added to the constructor needs a matching line here.
    target.recyclerView = null;
    target.switchCompat = null;
    target.webViewDebugSwitch = null;
    target.profilerSwitch = null;
    target.keepChuckSwitch = null;
    target.monitorMaSwitch = null;
    target.tvDisclaimer = null;
    target.progressBar = null;
    target.envSwitch = null;
    target.switchControlsLayout = null;
    target.switchControlLayoutButton = null;
    target.notificationTestingButton = null;
    target.autoCompleteUrlKeysTextView = null;
    target.urlMappingsInfoText = null;
    target.mappedtoUrlEditText = null;
    target.addMappingButton = null;
    target.clearMappingsButton = null;
    target.refreshMappingsButton = null;
    target.resetUrlMappingsButton = null;
    target.urlMappingResetInfoll = null;
    target.fpsSwitch = null;
    target.anomalySwitch = null;
    target.loggerLayout = null;
    target.loggerSwitch = null;
    target.shareLogsButton = null;
  }
}
