/*
 * Holds the package's custom permission name as one string constant.
 */
package com.elletor.digitalcompass.gpscompass.free;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.elletor.digitalcompass.gpscompass.free.permission.C2D_MESSAGE";
  }
}
