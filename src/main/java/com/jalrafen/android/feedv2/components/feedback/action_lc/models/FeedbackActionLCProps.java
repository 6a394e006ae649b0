/*
 * Empty props type for this feedback component; it adds nothing to BaseProps.
 */
package com.jalrafen.android.feedv2.components.feedback.action_lc.models;

import com.jalrafen.android.feedv2.models.BaseProps;

public class FeedbackActionLCProps extends BaseProps {
}
