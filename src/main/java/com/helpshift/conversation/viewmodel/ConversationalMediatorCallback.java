/*
 * Declares a callback interface whose only method takes an OptionInputMessageDM argument.
 */
package com.helpshift.conversation.viewmodel;

import com.helpshift.conversation.activeconversation.message.OptionInputMessageDM;

public interface ConversationalMediatorCallback {

    void a(OptionInputMessageDM message);
}
