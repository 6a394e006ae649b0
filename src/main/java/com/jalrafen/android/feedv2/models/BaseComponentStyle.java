/*
 * Serializable style type with no fields. It keeps Object's identity-based equals.
 */
package com.jalrafen.android.feedv2.models;

import java.io.Serializable;

public class BaseComponentStyle implements Serializable {

}
