/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.cysanix.adf.photopunch.utils;

class UtilsPlaceholder {
}
