/*
 * Declares one permission name constant inside a nested permission class.
 */
package com.ralnenix.pinbanche;

public final class Manifest {
  public static final class permission {
    public static final String bridge = "com.ralnenix.pinbanche.andpermission.bridge";
  }
}
