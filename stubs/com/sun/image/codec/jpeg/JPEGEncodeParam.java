/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam, which the JDK dropped in Java 7: the
 * member cewolf 1.0 calls.
 */
package com.sun.image.codec.jpeg;

public interface JPEGEncodeParam {

    void setQuality(float quality, boolean forceBaseline);
}
