/*
 * Builds a trust value for a transaction: populateHMAC joins its fields into one "|"-separated
 * message, and createTrust SHA-256 hashes that message, encrypts the hash with CryptLib using the
 * Base64-decoded trust token as key, and returns the result as Base64. Either step logs any
 * exception and returns null.
 */
package com.valdano.android.sdk.upi;

import android.util.Base64;

import com.valdano.intent.sdk.utils.CryptLib;
import com.valdano.intent.sdk.utils.SdkLogger;

public class UPIUtil {
    /**
     * Token, credblock, ifsc and account number are skipped when null; the last three are always
     * appended. Example: t, null, I, null, d, m, x gives "t|I|d|m|x", and a null deviceId appends
     * the text "null".
     */
    public static String populateHMAC(String token, String credblock, String ifsc, String accNum,
                                      String deviceId, String mobileNumber, String trustToken, String trnId) {
        String hmac = null;
        try {
            StringBuilder hmacMsg = new StringBuilder();
            if (token != null) {
                hmacMsg.append(token).append("|");
            }
            if (credblock != null) {
                hmacMsg.append(credblock).append("|");
            }
            if (ifsc != null) {
                hmacMsg.append(ifsc).append("|");
            }
            if (accNum != null) {
                hmacMsg.append(accNum).append("|");
            }
            hmacMsg.append(deviceId).append("|");

            hmacMsg.append(mobileNumber).append("|");

            hmacMsg.append(trnId);

            String message = hmacMsg.toString();
            SdkLogger.verbose("UPIUtil", "PSP HMAC message created");
            hmac = createTrust(message, trustToken);
        } catch (Exception e) {
            SdkLogger.error("UPIUtil", String.format("exception caught in populateHMAC. exception message = {%s}", e.getMessage()), e);
        }
        return hmac;
    }

    private static String createTrust(String hmacMsg, String token) {
        String trustData = null;
        try {
            new CryptLib();
            SdkLogger.info("UPIUtil", "Creating trust data");
            byte[] hashMessage = CryptLib.sha256(hmacMsg);
            // Invalid Base64 in the token throws here, and the catch turns that into a null
            // result.
            byte[] key = Base64.decode(token, Base64.NO_WRAP);
            byte[] encryptedTrust = CryptLib.encryptAes(hashMessage, key);
            trustData = Base64.encodeToString(encryptedTrust, Base64.NO_WRAP);
        } catch (Exception e) {
            SdkLogger.error("UPIUtil", String.format("exception caught in createTrust. exception message = {%s}", e.getMessage()), e);
        }
        return trustData;
    }
}
