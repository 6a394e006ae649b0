package com.jalrafen.matrix.clockSync.network

/**
 * Client for interacting with Clock Sync API
 */
object ClockSyncApiClient
