/*
 * Binds to TransactionService within the app and passes the bound instance to a
 * TransactionServiceClientListener. init must run before connect, because connect builds the bind
 * intent from the ObjectFactory that init stores, and the service reads that factory in onBind.
 * The cast in onServiceConnected works only because the service returns its own local
 * TransactionBinder.
 */
package com.valdano.android.sdk.upi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.IBinder;

import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy;
import com.valdano.intent.sdk.utils.SdkLogger;

/**
 * Client that binds to the TransactionService.
 */
public class TransactionServiceClient implements ServiceConnection, ObjectFactoryInitializationStrategy {

    private TransactionServiceClientListener listener;
    private ObjectFactory objectFactory;

    public final void connect(TransactionServiceClientListener transactionServiceClientListener) {
        listener = transactionServiceClientListener;
        Intent newIntent = TransactionService.newIntent(objectFactory);
        // BIND_AUTO_CREATE creates the service if it is not running, and this object receives the
        // connection callbacks.
        ObjectFactory.getAppContext().bindService(newIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        TransactionService transactionService = ((TransactionService.TransactionBinder) iBinder).getService();
        SdkLogger.verbose("TrxServiceClient", "service client is connected to TransactionService");
        try {
            // A DeadObjectException thrown by onServiceReady is turned into onServiceDead; other
            // exceptions propagate.
            listener.onServiceReady(transactionService);
        } catch (DeadObjectException e) {
            SdkLogger.wtf("TrxServiceClient", String.format("feeling lucky, caught most rare exception, exception message = {%s}", e.getMessage()));
            listener.onServiceDead();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // This only logs; the listener is not told about the disconnect.
        SdkLogger.verbose("TrxServiceClient", "service client is disconnected to TransactionService");
    }

    @Override
    public void init(ObjectFactory objectFactory1, ObjectFactory.InitializationBundle initializationBundle) {
        objectFactory = objectFactory1;
    }

    @Override
    public boolean isCachingAllowed() {
        return false;
    }

    @SuppressWarnings("WeakerAccess")
    public abstract static class TransactionServiceClientListener {
        public abstract void onServiceReady(TransactionService transactionService) throws DeadObjectException;

        public abstract void onServiceDead();
    }
}
