/*
 * Kinds of tracker Armitage can start; each maps to one invoker getter of Dependency.
 */
package com.jalrafen.armitage.Constants

enum class TrackerType {
    UIFps, JSFps, Memory, Navigation
}
