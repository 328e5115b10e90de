/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec, which the JDK dropped in Java 7: the member
 * cewolf 1.0 calls, an encoder that writes the image as JPEG through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGCodec {

    /**
     * The quality that cewolf sets is ignored: ImageIO writes with its default.
     */
    public static JPEGImageEncoder createJPEGEncoder(final OutputStream out) {
        return new JPEGImageEncoder() {
            public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
                return new JPEGEncodeParam() {
                    public void setQuality(float quality, boolean forceBaseline) {
                    }
                };
            }

            public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException {
                ImageIO.write(image, "jpeg", out);
            }
        };
    }
}
