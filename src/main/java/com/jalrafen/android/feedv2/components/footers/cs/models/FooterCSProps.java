/*
 * Props type for the footer component, with nothing beyond BaseProps.
 */
package com.jalrafen.android.feedv2.components.footers.cs.models;

import com.jalrafen.android.feedv2.models.BaseProps;

public class FooterCSProps extends BaseProps {

}
