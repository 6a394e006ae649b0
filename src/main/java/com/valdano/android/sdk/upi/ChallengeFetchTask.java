/*
 * Fetches a registration challenge string from an NpciCredProvider and holds the listener that
 * ChallengeFetchAsyncTask notifies.
 */
package com.valdano.android.sdk.upi;

import com.valdano.android.sdk.SDKConstants;
import com.valdano.android.sdk.contracts.OnChallengeReceivedListener;
import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy;
import com.yesbank.npcilibrary.NpciCredProvider;

public class ChallengeFetchTask implements ObjectFactoryInitializationStrategy {
  public OnChallengeReceivedListener challengeListener;
  @Override
  public boolean isCachingAllowed() {
    // Reports that caching is not allowed for this strategy.
    return false;
  }

  @Override
  public void init(ObjectFactory factory, ObjectFactory.InitializationBundle initializationParams) {

  }
  /**
   * "INITIAL" is matched without regard to case, and any other value, such as "ROTATE" or an
   * unknown word, requests a rotation challenge. A null mType throws inside the try, so the method
   * returns null.
   */
  static String fetchChallenge(NpciCredProvider credProvider, String mType, String deviceId) {
    if (credProvider == null) {
      return null;
    }
    String challenge;
    try {
      if (mType.equalsIgnoreCase("INITIAL")) {
        challenge = credProvider.getChallenge(SDKConstants.RegistrationType.INITIAL.type(), deviceId);
      } else {
        challenge = credProvider.getChallenge(SDKConstants.RegistrationType.ROTATE.type(), deviceId);
      }
    } catch (Throwable e) {
      challenge = null;
    }
    return challenge;
  }
}
