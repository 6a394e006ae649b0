/*
 * Routes every URI to a sub-provider chosen by UriRouter, then notifies observers of changed URIs.
 * Insert, update, delete and applyBatch run under one static lock. Every data method except
 * getType throws if called on the main thread. applyBatch runs all operations in one database
 * transaction with notifications suppressed, then notifies each distinct URI once after commit.
 * onCreate fixes the authority, injects dependencies and sets up the store and router, which every
 * other call relies on.
 */
package com.valdano.phonepecore.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import com.valdano.networkclient.logging.Logger;
import com.valdano.networkclient.logging.LoggerFactory2;
import com.valdano.phonepecore.data.DataStore;
import com.valdano.phonepecore.data.DatabaseTransaction;
import com.valdano.phonepecore.di.component.ContentProviderComponent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Base Content Provider for the app. This handles all database access brought about by
 * core modules.
 *
 * This index provider routes all URIs to their appropriate content provider
 */
public class PhonePeContentProvider extends ContentProvider {

    /**
     * Replaced in onCreate with the package name plus ".core.provider"; for package "a.b" that
     * gives "a.b.core.provider".
     */
    public static String authority =  "com.valdano.app.core.provider";

    /**
     * True only while applyBatch runs. While it is set, notifyUriChanged does nothing.
     */
    private boolean batchMode = false;

    @Inject ProviderInitializer initializer;
    @Inject DatabaseTransaction dbTransaction;
    @Inject DataStore dataStore;
    @Inject UriRouter uriRouter;

    private final Logger log = LoggerFactory2.getLogger(PhonePeContentProvider.class);

    /**
     * Static, so every instance shares one write lock.
     */
    private static final Object lock = new Object();

    /**
     * The toast appears only when debug logging is on, but the exception is always thrown on the
     * main thread.
     */
    private void checkNotOnMainThread(Uri uri) {
        if(Looper.myLooper() == Looper.getMainLooper()){
            if(log.isDebugEnabled()) {
                Toast.makeText(getContext(), uri.toString()+ "was accessed on UI Thread", Toast.LENGTH_LONG).show();
            }
            throw new IllegalThreadStateException("This function cannot be called from UI Thread "+ uri.toString());
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // operation.apply calls back into this provider's insert, update and delete, which take
        // the same lock. Java monitors are reentrant, so the same thread can re-enter.
        synchronized (lock) {
            ContentProviderResult[] contentProviderResults = new ContentProviderResult[operations.size()];
            batchMode = true;
            dbTransaction.beginTransaction();
            Set<Uri> updatedUris = new HashSet<>();
            try {

                for(int i = 0; i < operations.size(); i++) {
                    ContentProviderOperation operation = operations.get(i);
                    contentProviderResults[i] = operation.apply(this, null, 0);

                    // The set keeps one entry per URI; three inserts on one URI yield a single
                    // notification.
                    if(!updatedUris.contains(operation.getUri()))
                        updatedUris.add(operation.getUri());
                }
            } catch (OperationApplicationException | RuntimeException e) {
                e.printStackTrace();
                // On failure the transaction ends without being marked successful, so the whole
                // batch is discarded, and batchMode is cleared so later writes notify again.
                dbTransaction.endTransaction();
                batchMode = false;
                throw e;
            }
            // The transaction is marked successful only after every operation has applied without
            // throwing.
            dbTransaction.setTransactionSuccessful();
            dbTransaction.endTransaction();
            batchMode = false;

            //Now notify the Uris
            for(Uri uri : updatedUris) {
                notifyUriChanged(uri, null);
            }

            return contentProviderResults;
        }
    }

    @Override
    public int delete(Uri uri, String selection,
                      String[] selectionArgs) {
        checkNotOnMainThread(uri);
        synchronized (lock) {
            // A null provider means the router has no match for this URI.
            ContentProvider contentProvider = uriRouter.getProvider(uri);
            if (contentProvider == null) {
                throw new UnsupportedOperationException(uri.toString() + " is not supported");
            }
            int rowsDeleted = contentProvider.delete(uri, selection, selectionArgs);
            // Notifies the URI that was passed in, not anything the sub-provider derived.
            notifyUriChanged(uri, null);
            return rowsDeleted;
        }
    }

    @Override
    public String getType(Uri uri) {
        // Takes no lock and has no main-thread check.
        ContentProvider contentProvider = uriRouter.getProvider(uri);
        if (contentProvider == null) {
            throw new UnsupportedOperationException(uri.toString() + " is not supported");
        }
        return contentProvider.getType(uri); 
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        checkNotOnMainThread(uri);
        synchronized (lock) {
            ContentProvider contentProvider = uriRouter.getProvider(uri);
            if (contentProvider == null) {
                throw new UnsupportedOperationException(uri.toString() + " is not supported");
            }
            Uri insertedUri = contentProvider.insert(uri, contentValues);
            // Observers are notified on the request URI rather than on the returned insertedUri.
            notifyUriChanged(uri, null);
            return insertedUri;
        }
    }

    private void notifyUriChanged(Uri uri, ContentObserver contentObserver) {
        // Skipped during a batch or when there is no context.
        if (!batchMode && getContext() != null) {
            if(log.isDebugEnabled()){
                log.debug("Notifying URI:"+uri.toString());
            }
            getContext().getContentResolver().notifyChange(uri, contentObserver);
        }
    }

    @Override
    public boolean onCreate() {
        if(log.isDebugEnabled()){
            log.debug("Creating PhonePeProvider");
        }

        if (getContext() != null) {
            // Runs before injection, and the default is kept when there is no context.
            authority = getContext().getPackageName() + ".core.provider";
        }

        ContentProviderComponent.Initializer.init(getContext()).inject(this);
        // The store and transaction are initialized before the router is set up.
        initializer.init(getContext(), dbTransaction, dataStore);
        initializer.initRouter(uriRouter);

        if(log.isDebugEnabled()){
            log.debug("Completed Creating PhonePeProvider");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        checkNotOnMainThread(uri);
        // Queries take no lock, so they can run while a write holds it.
        ContentProvider contentProvider = uriRouter.getProvider(uri);
        if (log.isDebugEnabled()) {
            log.debug("TESTING BILL PROVIDER : " + uri + " contentProvider : " + contentProvider);
        }
        if (contentProvider == null) {
            throw new UnsupportedOperationException(uri.toString() + " is not supported");
        }
        Cursor cursor = contentProvider.query(uri, projection, selection, selectionArgs, sortOrder);
        if (cursor != null && getContext() != null) {
            // Registers the query URI so that a cursor learns of later notifyUriChanged calls on
            // that same URI.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection,
                      String[] selectionArgs) {
        checkNotOnMainThread(uri);
        synchronized (lock) {
            ContentProvider provider = uriRouter.getProvider(uri);
            if (provider == null) {
                throw new UnsupportedOperationException(uri.toString() + " is not supported");
            }

            int rowsUpdated = provider.update(uri, contentValues, selection, selectionArgs);
            notifyUriChanged(uri, null);
            return rowsUpdated;
        }
    }
}
