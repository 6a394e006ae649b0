package org.koin.ext

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

// Cache of Java class names keyed by KClass.
@JvmField
val a = ConcurrentHashMap<KClass<*>, String>()

/**
 * The name is cached per KClass, so repeated lookups skip the reflection call.
 */
fun KClass<*>.a(): String {
    // Concurrent misses may both compute and store the name; each stores the same string.
    return a[this] ?: this.java.name.also { a[this] = it }
}
