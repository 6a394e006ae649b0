package org.koin.ext

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

// Cache of Java class names keyed by KClass.
@JvmField
val classNames = ConcurrentHashMap<KClass<*>, String>()

/**
 * The name is cached per KClass, so repeated lookups skip the reflection call.
 */
fun KClass<*>.getFullName(): String {
    // Concurrent misses may both compute and store the name; each stores the same string.
    return classNames[this] ?: this.java.name.also { classNames[this] = it }
}
