package com.skplanet.imagefilter.util;

/**
 * Mutable width and height pair. Equality is checked with equalToSize(), not equals().
 */
public class CGSize {

    /**
     * getZero() returns this one shared instance, and its fields are public and settable, so
     * callers must not change it. Use zero() to get a fresh one.
     */
    private static CGSize zeroSize = zero();

    private CGSize() {
        this(0, 0);
    }

    private CGSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float width;
    public float height;

    /**
     * Check if two size objects are equal
     *
     * @param a : size object
     * @param b : size object
     * @return true if are equal, or false if not.
     */
    public static boolean equalToSize(CGSize a, CGSize b) {
        // Compares floats exactly, with no tolerance. Both arguments must be non-null.
        return a.width == b.width && a.height == b.height;
    }

    /**
     * return a size that has 0 as width and height
     *
     * @return
     */
    public static CGSize getZero() {
        return zeroSize;
    }

    /**
     * Creates a new size with the provided values.
     *
     * @param width
     * @param height
     * @return
     */
    public static CGSize make(float width, float height) {
        return new CGSize(width, height);
    }

    /**
     * return a new size that has 0 as width and height
     *
     * @return a new empty size
     */
    public static CGSize zero() {
        return new CGSize(0, 0);
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public void set(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void set(CGSize size) {
        this.width = size.width;
        this.height = size.height;
    }

    @Override
    public String toString() {
        return "<" + width + ", " + height + ">";
    }
}
