/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.evrabex.platform;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.sample.Home.permission.C2D_MESSAGE";
  }
}
