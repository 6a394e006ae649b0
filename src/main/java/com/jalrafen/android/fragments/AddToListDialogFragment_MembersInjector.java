/*
 * Sets the listHelper field of an AddToListDialogFragment from a Dagger provider. create wraps the
 * provider, and injectMembers rejects a null fragment and asks the provider for a value on each
 * call.
 */
package com.jalrafen.android.fragments;

import com.jalrafen.android.lists.helpers.ListHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddToListDialogFragment_MembersInjector
        implements MembersInjector<AddToListDialogFragment> {
    private final Provider<ListHelper> listHelperProvider;

    public AddToListDialogFragment_MembersInjector(Provider<ListHelper> listHelperProvider) {
        assert listHelperProvider != null;
        this.listHelperProvider = listHelperProvider;
    }

    public static MembersInjector<AddToListDialogFragment> create(
            Provider<ListHelper> listHelperProvider) {
        return new AddToListDialogFragment_MembersInjector(listHelperProvider);
    }

    @Override
    public void injectMembers(AddToListDialogFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The field is written directly, so listHelper must stay non-private.
        instance.listHelper = listHelperProvider.get();
    }

}
