/*
 * Turns a JSON response string into a serializable result holding a success flag, a status code
 * and an optional user name. fromJSON is the only code shown that fills the fields, and
 * doesUserExist reads the flag and code it sets.
 */
package com.valdano.android.sdk.base.model;

import com.valdano.intent.sdk.utils.SdkLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetails implements Serializable {

    private static String userNotFoundCode = "MERCHANT_USER_NOT_FOUND";
    private static String successCode = "SUCCESS";
    private boolean success;
    private String code;
    private UserDetailsInfo userDetails;

    /**
     * Checks if the phone number is a PhonePe user or not.
     *
     * @return true if the number is a PhonePe user. False otherwise.
     */
    public boolean doesUserExist() {
        // Both checks must pass: success true with code "MERCHANT_USER_NOT_FOUND" yields false.
        // Because of short-circuiting, code is only read when success is true.
        return success && code.equals(successCode);
    }

    @Override
    public String toString() {
        return "UserDetails{" +
                "success=" + success +
                ", code='" + code + '\'' +
                ", userDetails=" + userDetails +
                '}';
    }

    /**
     * Generates a user details object from a JSON string.
     * @param json json string
     * @return user details
     */
    public static UserDetails fromJSON(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            UserDetails userDetails = new UserDetails();
            // getBoolean and getString throw JSONException when the key is missing or has the
            // wrong type, so the method returns null rather than a partly filled object.
            userDetails.success = jsonObject.getBoolean("success");
            userDetails.code = jsonObject.getString("code");
            UserDetailsInfo userDetailsInfo = new UserDetailsInfo();

            // A parsed result always gets a non-null info object; when "data" or "userName" is
            // absent it stays empty and prints userName='null'.
            if (jsonObject.has("data")) {
                JSONObject keyDataNode = jsonObject.getJSONObject("data");
                if (keyDataNode.has("userName")) {
                    userDetailsInfo.userName = keyDataNode.getString("userName");
                    userDetails.userDetails = userDetailsInfo;
                } else {
                    userDetails.userDetails = new UserDetailsInfo();
                }
            } else {
                userDetails.userDetails = new UserDetailsInfo();
            }
            return userDetails;
        } catch (JSONException e) {
            SdkLogger.info("UserDetails",
                    String.format("caught JSONException while creating userDetails from json string. " +
                            "exception message = {%s}.", e.getMessage()), e);
        }
        // Reached only after a JSONException, so callers must handle a null result.
        return null;
    }

    static class UserDetailsInfo implements Serializable {
        private String userName;

        @Override
        public String toString() {
            return "UserDetails{" +
                    "userName='" + userName + '\'' +
                    '}';
        }
    }
}
