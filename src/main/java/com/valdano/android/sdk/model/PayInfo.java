/*
 * Payment info entry written as a name and value pair through setName and setValue. It also
 * declares the key constants that PayInfoData's getters read, plus a default value for the refUrl
 * key.
 */
package com.valdano.android.sdk.model;

import com.valdano.intent.sdk.models.DefaultJsonImpl;

public class PayInfo extends DefaultJsonImpl {

  /**
   * KEY_NAME and KEY_VALUE match the keys the setters below write literally.
   */
  public static final String KEY_NAME = "name";

  public static final String KEY_VALUE = "value";

  public static final String KEY_PAYEE_NAME = "payeeName";

  public static final String KEY_PAYEE_NOTE = "note";

  public static final String KEY_PAYEE_REF_URL = "refUrl";

  public static final String KEY_PAYEE_ACCOUNT = "account";

  public static final String KEY_PAYEE_REFID = "refId";

  public static final String DEFAULT_REF_URL = "https://www.payapp.example/";

  public PayInfo() {
  }

  public void setName(String name) {
    put("name", name);
  }

  public void setValue(String value) {
    put("value", value);
  }
}
