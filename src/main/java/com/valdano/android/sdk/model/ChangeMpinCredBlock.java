/*
 * Credential block carrying an old and a new MPIN for a change request.
 */
package com.valdano.android.sdk.model;

public class ChangeMpinCredBlock extends CredBlock {

  public ChangeMpinCredBlock() {
    super();
  }

  public void setOldMPin(String mpin) {
    put("oldMpin", mpin);
  }

  public void setNewMpin(String mpin) {
    // The new MPIN is stored under the key recentMpin, not newMpin, so readers must use that key.
    put("recentMpin", mpin);
  }
}
