/*
 * Props type for the share footer; it adds no fields to BaseProps.
 */
package com.jalrafen.android.feedv2.components.footers.s.models;

import com.jalrafen.android.feedv2.models.BaseProps;

public class FooterSProps extends BaseProps {

}
