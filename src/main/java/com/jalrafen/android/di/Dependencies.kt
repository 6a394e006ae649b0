package com.jalrafen.android.di

import org.koin.core.context.startKoin

object Dependencies {

    /**
     * startKoin throws if Koin is already started, so install runs once.
     */
    @JvmStatic
    fun install() {
        // starts Koin without declaring any modules
        startKoin {
        }
    }
}
