/*
 * Props model for the FAS footer; it adds nothing to BaseProps, so it carries only the inherited
 * fields.
 */
package com.jalrafen.android.feedv2.components.footers.fas.models;

import com.jalrafen.android.feedv2.models.BaseProps;

public class FooterFASProps extends BaseProps {

}
