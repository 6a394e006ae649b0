/*
 * Sets a CartActivity's cartHelper field, either from the stored provider when injectMembers runs
 * or from a helper passed straight to the static method.
 */
package com.jalrafen.android.activities;

import com.jalrafen.android.helpers.CartHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CartActivity_MembersInjector implements MembersInjector<CartActivity> {
    private Provider<CartHelper> mCartHelperProvider;

    public CartActivity_MembersInjector(Provider<CartHelper> mCartHelperProvider) {
        this.mCartHelperProvider = mCartHelperProvider;
    }

    @Override
    public final void injectMembers(CartActivity instance) {
        // Asks the provider for a helper on each call, so instances share one helper only if the
        // provider returns the same one.
        instance.cartHelper = mCartHelperProvider.get();
    }

    public static void injectCartHelper(CartActivity instance, CartHelper cartHelper) {
        instance.cartHelper = cartHelper;
    }
}
