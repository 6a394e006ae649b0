/*
 * Stand-in for the PhonePe intent SDK's TransactionPresenter (the SDK is not served): the base of a
 * payment page's presenter; it keeps the factory it was built by as coreFactory.
 */
package com.valdano.intent.sdk.mvp;

import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy;
import com.valdano.intent.sdk.networking.models.PhonePeContext;

public class TransactionPresenter implements iTransactionPresenter, ObjectFactoryInitializationStrategy {
    protected ObjectFactory coreFactory;

    @Override
    public void init(ObjectFactory factory, ObjectFactory.InitializationBundle bundle) {
        coreFactory = factory;
    }

    @Override
    public boolean isCachingAllowed() {
        return false;
    }

    @Override
    public PhonePeContext getPhonePeContext() {
        return coreFactory.get(PhonePeContext.class);
    }

    @Override
    public void detachView() {
    }
}
