/*
 * Holds a single package-scoped permission name as a string constant.
 */
package com.cysanix.adf.photopunch;

public final class Manifest$permission {
    public static final String C2D_MESSAGE = "com.cysanix.adf.photopunch.permission.C2D_MESSAGE";
}
