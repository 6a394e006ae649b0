/*
 * Wraps a ContactsConfig, which stays null after the empty constructor.
 */
package com.jalrafen.android.base.config;

public class PermissionConfig {

  public ContactsConfig contactsConfig;

  public PermissionConfig() {
  }
}
