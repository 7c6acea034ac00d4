/*
 * Declares a package-private class that has no fields or methods of its own.
 */
package com.cysanix.adf.utils;

class EmptyHolder {
}
