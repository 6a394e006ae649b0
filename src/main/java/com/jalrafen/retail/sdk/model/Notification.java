/*
 * Serializable type with no fields or behaviour of its own.
 */
package com.jalrafen.retail.sdk.model;

import java.io.Serializable;

public class Notification implements Serializable {

}
