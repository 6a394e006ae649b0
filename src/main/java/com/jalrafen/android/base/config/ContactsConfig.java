/*
 * Holds three boxed integers for contacts settings; each stays null until assigned.
 */
package com.jalrafen.android.base.config;

public class ContactsConfig {

  public Integer noOfTimesToAskAgain;
  public Integer askFrequency;
  public Integer showAtLaunch;

}
