/*
 * Loads the native bspatch library when the class first initializes, and exposes its patch
 * routine, which takes the old, new-output and diff file paths and returns an int status.
 */
package com.jalrafen.android.react.updater.patcher;

public class BSPatch {
  static {
    System.loadLibrary("bspatch");
  }

  public static native int patch(String oldFilePath, String newFilePath, String diffFilePath);
}
