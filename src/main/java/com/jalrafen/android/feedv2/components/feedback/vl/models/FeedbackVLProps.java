/*
 * Props type for the feedback component, with nothing beyond BaseProps.
 */
package com.jalrafen.android.feedv2.components.feedback.vl.models;

import com.jalrafen.android.feedv2.models.BaseProps;

public class FeedbackVLProps extends BaseProps {

}
