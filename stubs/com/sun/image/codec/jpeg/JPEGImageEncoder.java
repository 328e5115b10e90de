/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder, which the JDK dropped in Java 7: the
 * members cewolf 1.0 calls; JPEGCodec makes one.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder {

    JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image);

    void encode(BufferedImage image, JPEGEncodeParam param) throws IOException;
}
