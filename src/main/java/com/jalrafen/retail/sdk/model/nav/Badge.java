/*
 * Text plus the background and text colours of a navigation badge.
 */
package com.jalrafen.retail.sdk.model.nav;

import java.io.Serializable;

public class Badge implements Serializable {

    public String text;
    public String bgColor;
    public String textColor;
}
