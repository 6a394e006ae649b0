/*
 * One memory sample, fields ordered as in the memory CSV header.
 */
package com.jalrafen.armitage.Model

class MemoryData(val timestamp: Long, val resident: Long, val virtual: Long, val total: Long, val diskUsage: Long)
