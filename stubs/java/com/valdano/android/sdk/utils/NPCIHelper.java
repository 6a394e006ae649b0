/*
 * Stand-in for the PhonePe SDK's NPCIHelper (the SDK is not served): gets a UPI registration
 * challenge from the NPCI library. The NPCI library is not served either, so no challenge comes:
 * the listener gets null.
 */
package com.valdano.android.sdk.utils;

import com.valdano.android.sdk.model.ChallengeData;
import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy;

public class NPCIHelper implements ObjectFactoryInitializationStrategy {

    public interface ChallengeListener {
        void onChallengeReceived(String challenge);
    }

    public void getChallenge(ChallengeData challengeData, ChallengeListener listener) {
        listener.onChallengeReceived(null);
    }

    /**
     * The challenge a payment page asks for; none comes, as with getChallenge.
     */
    public void generateChallenge(ChallengeData challengeData, ChallengeListener listener) {
        getChallenge(challengeData, listener);
    }

    @Override
    public void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle initializationBundle) {
    }

    @Override
    public boolean isCachingAllowed() {
        return true;
    }
}
