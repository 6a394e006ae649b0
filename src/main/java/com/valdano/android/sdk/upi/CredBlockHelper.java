/*
 * Builds a CredBlock from a JSON credential response. The operation type selects which CredBlock
 * subclass the object factory supplies and which entries of the parsed response fill it. Both
 * switches list the same types, so each cast matches the instance obtained.
 */
package com.valdano.android.sdk.upi;

import com.valdano.android.sdk.model.ChangeMpinCredBlock;
import com.valdano.android.sdk.model.CredBlock;
import com.valdano.android.sdk.model.CredBlockSuccessResponse;
import com.valdano.android.sdk.model.CredResponse;
import com.valdano.android.sdk.model.MpinCredBlock;
import com.valdano.android.sdk.model.SetOrResetMpinCredBlock;
import com.valdano.intent.sdk.core.ObjectFactory;

import java.util.ArrayList;

public class CredBlockHelper {
  public static CredBlock buildCredBlock(String response, String mType, ObjectFactory objectFactory) {
    CredBlock credBlock = null;
    switch (mType) {
      case "PAY_DEBIT":
      case "BALANCE_ENQUIRY":
        credBlock = objectFactory.get(MpinCredBlock.class);
        break;
      case "SET_RESET_MPIN":
        credBlock = objectFactory.get(SetOrResetMpinCredBlock.class);
        break;
      case "CHANGE_MPIN":
        credBlock = objectFactory.get(ChangeMpinCredBlock.class);
        break;
      default:
        break;
    }
    // The response is parsed before the type is checked again, so an unknown type still parses it
    // before the method returns null.
    CredBlockSuccessResponse success = CredBlockSuccessResponse.fromJson(response);
    ArrayList<CredResponse> credResponseList = success.getCredResponses();
    switch (mType) {
      case "PAY_DEBIT":
      case "BALANCE_ENQUIRY":
        // Debit and balance enquiry use only the first credential's encrypted data, and an empty
        // list throws IndexOutOfBoundsException.
        credBlock.setType(mType);
        ((MpinCredBlock)credBlock).setPin(credResponseList.get(0).data.encryptedBase64String);
        break;
      case "SET_RESET_MPIN":
        // The PIN and OTP are looked up by the key pairs ("PIN", "MPIN") and ("OTP", "SMS").
        credBlock.setType(mType);
        ((SetOrResetMpinCredBlock)credBlock).setPin(success.getCredResponse("PIN", "MPIN"));
        ((SetOrResetMpinCredBlock)credBlock).setOtp(success.getCredResponse("OTP", "SMS"));
        break;
      case "CHANGE_MPIN":
        // The old and new pins differ only in the second key, "MPIN" versus "NMPIN".
        credBlock.setType(mType);
        ((ChangeMpinCredBlock)credBlock).setOldMPin(success.getCredResponse("PIN", "MPIN"));
        ((ChangeMpinCredBlock)credBlock).setNewMpin(success.getCredResponse("PIN", "NMPIN"));
        break;
        default:return null;
    }
    return credBlock;
  }
}
