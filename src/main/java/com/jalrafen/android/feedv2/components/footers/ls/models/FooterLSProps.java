/*
 * Props type for the like/share footer; it adds no fields to BaseProps.
 */
package com.jalrafen.android.feedv2.components.footers.ls.models;

import com.jalrafen.android.feedv2.models.BaseProps;

public class FooterLSProps extends BaseProps {

}
