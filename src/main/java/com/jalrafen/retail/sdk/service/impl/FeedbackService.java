/*
 * Sends user feedback and reports only success or failure through FeedbackService$1. Unlike the
 * other services here, it builds its connection from MyntraConfig's base URL instead of
 * createDefault.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.jalrafen.retail.sdk.model.UserFeedback;
import com.jalrafen.retail.sdk.network.MyntraConfig;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ServiceCallback;

public class FeedbackService {
    private MyntraAPI.Feedback feedbackAPI = null;

    public FeedbackService() {
        MYNConnectionUtils mynConnectionUtils = new MYNConnectionUtils(MyntraConfig.getInstance().getBaseUrl());
        feedbackAPI = mynConnectionUtils.createApi(MyntraAPI.Feedback.class);
    }

    public final void submitFeedback(UserFeedback userFeedback, ServiceCallback<Boolean> callback) {
        // The call is asynchronous; submitFeedback returns before the callback runs.
        feedbackAPI.postFeedback(userFeedback).enqueue(new FeedbackService$1(callback));
    }
}
