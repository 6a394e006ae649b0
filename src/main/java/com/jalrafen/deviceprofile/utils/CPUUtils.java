/*
 * Returns the processor count that the Java runtime reports as available.
 */
package com.jalrafen.deviceprofile.utils;

public class CPUUtils {
  public static int getCoreCount() {
    return Runtime.getRuntime().availableProcessors();
  }
}
