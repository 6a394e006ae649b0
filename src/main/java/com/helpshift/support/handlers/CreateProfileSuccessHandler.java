/*
 * Continues the flow after a user profile is created. It passes a value from the response to
 * apiData, then gives apiData.b an inner Handler whose only job is to start conversation creation
 * with the saved message, name, email, identifier and extras. Success and failure handlers for
 * that request come from the listener, so the chain goes on through
 * CreateConversationSuccessHandler or CreateConversationFailureHandler.
 */
package com.helpshift.support.handlers;

import android.os.Handler;
import android.os.Message;

import com.helpshift.exceptions.IdentityException;
import com.helpshift.support.HSApiData;
import com.helpshift.util.HSLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateProfileSuccessHandler extends Handler {

    private HSApiData apiData;
    private CreateProfileSuccessListener listener;

    private String message;
    private String name;
    private String email;
    private String identifier;
    private HashMap extras;

    public CreateProfileSuccessHandler(HSApiData apiData, String message, String name, String email, String identifier, HashMap extras, CreateProfileSuccessListener listener) {
        // vvv Public Constructor vvv //
        this.apiData = apiData;
        this.message = message;
        this.name = name;
        this.email = email;
        this.identifier = identifier;
        this.extras = extras;

        this.listener = listener;

    }

    @Override
    public void handleMessage(Message msg) {
        try {
            HashMap successExtras = (HashMap) msg.obj;
            JSONObject res = (JSONObject) successExtras.get("response");
            apiData.i(res.get("").toString());

            // Handler() with no Looper argument binds to the current thread's Looper, which is the
            // one delivering this message.
            apiData.b(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        apiData.a(listener.createConversation(name, email, identifier),
                                listener.getConversationFailureHandler(),
                                CreateProfileSuccessHandler.this.message,
                                CreateProfileSuccessHandler.this.extras);
                    } catch (IdentityException e1) {
                        // On this path, and on the outer JSONException, the error is only logged
                        // and no listener method is called.
                        HSLogger.a("Something really foul has happened", e1);
                    }
                }
            }, listener.getConversationFailureHandler());
            apiData.f();
        } catch (JSONException e) {
            HSLogger.a("CreateProfileSuccessHandler, error handling message", e);
        }
    }

    public interface CreateProfileSuccessListener {
        CreateConversationSuccessHandler createConversation(String name, String email, String identifier);
        CreateConversationFailureHandler getConversationFailureHandler();
    }
}
