/*
 * Declares an empty class with only the default constructor and no members.
 */
package com.jalrafen.visor.util

class UUID
