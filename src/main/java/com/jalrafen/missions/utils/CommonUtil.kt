/*
 * Declares CommonUtil as a singleton object with no members.
 */
package com.jalrafen.missions.utils

object CommonUtil
