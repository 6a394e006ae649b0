/*
 * Declares VisorSdk as a singleton object with no members.
 */
package com.jalrafen.visor

object VisorSdk
