/*
 * Declares an empty final class with no members in this package.
 */
package com.cysanix.adf.photopunch;

public final class Manifest {
}
