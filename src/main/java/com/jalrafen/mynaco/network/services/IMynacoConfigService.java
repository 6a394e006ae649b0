/*
 * Raw Retrofit Callback type that declares no members of its own.
 */
package com.jalrafen.mynaco.network.services;

import retrofit2.Callback;

public interface IMynacoConfigService extends Callback {
}
