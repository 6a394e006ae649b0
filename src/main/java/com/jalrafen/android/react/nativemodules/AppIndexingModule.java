/*
 * Lets React Native code publish pages to Firebase App Indexing and record view actions on them.
 * updateIndex builds one Indexable from a JS map with a URL and name, plus an optional score and
 * keywords. logStartViewAction and logEndViewAction bracket the time a user spends on a titled
 * URL. Every call goes to the Firebase singletons, and the module keeps no state of its own.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;

/**
 * AppIndexingModule for indexing deep link to Google search
 */
public class AppIndexingModule extends ReactContextBaseJavaModule
{
    public AppIndexingModule(ReactApplicationContext reactContext)
    {
        super(reactContext);
    }

    @Override
    public String getName()
    {
        return AppIndexingModule.class.getSimpleName();
    }

    @ReactMethod
    public void updateIndex(final ReadableMap recordForGoogleSearchIndexes)
    {
        // A null record from JS is ignored, and so is a record whose URL or name is null. Nothing
        // is indexed in either case.
        if (recordForGoogleSearchIndexes == null)
            return;

        final String uri = recordForGoogleSearchIndexes.getString("url");
        final String title = recordForGoogleSearchIndexes.getString("name");
        if (uri == null || title == null)
        {
            return;
        }
        Indexable.Builder indexableWithoutKeywordsBuilder = new Indexable.Builder().setUrl(uri).setName(title);

        if (recordForGoogleSearchIndexes.hasKey("score"))
        {
            // The score is read as an int and is set only when the key is present in the map.
            indexableWithoutKeywordsBuilder.setMetadata(new Indexable.Metadata.Builder().setScore(recordForGoogleSearchIndexes.getInt("score")));
        }

        if (recordForGoogleSearchIndexes.hasKey("keywords"))
        {
            // The array is sized to the keyword count so that toArray fills it in place. For
            // example, three keywords give a String[3] that is stored under "keywords".
            String[] keywordString = new String[recordForGoogleSearchIndexes.getArray("keywords").size()];
            indexableWithoutKeywordsBuilder.put("keywords", recordForGoogleSearchIndexes.getArray("keywords").toArrayList().toArray(keywordString));
        }

        FirebaseAppIndex.getInstance().update(indexableWithoutKeywordsBuilder.build());
    }

    /***
     * Starts a ViewAction so that file can be indexed and title can be shown on google search.
     */
    @ReactMethod
    public void logStartViewAction(String title, String uri)
    {
        // setUpload(false) builds the action with upload turned off in its metadata. The action is
        // a "ViewAction" on the given title and URI.
        FirebaseUserActions userActions = FirebaseUserActions.getInstance();
        Action.Metadata.Builder metadataBuilder = new Action.Metadata.Builder();
        metadataBuilder.setUpload(false);
        userActions.start(new Action.Builder("ViewAction").setObject(title, uri)
                .setMetadata(metadataBuilder).build()
        );
    }


    /***
     * Ends a ViewAction.
     */
    @ReactMethod
    public void logEndViewAction(String title, String uri)
    {
        // This builds the action exactly as logStartViewAction does. A caller ends a view by
        // passing the same title and uri it started with.
        FirebaseUserActions userActions = FirebaseUserActions.getInstance();
        Action.Metadata.Builder metadataBuilder = new Action.Metadata.Builder();
        metadataBuilder.setUpload(false);
        userActions.end(new Action.Builder("ViewAction").setObject(title, uri)
                .setMetadata(metadataBuilder).build()
        );
    }

}
