// Stand-in for the JSR-184 (M3G) Image2D, used because MicroEmulator lacks M3G: RGB only; keeps its
// size and mutability (made from a size: mutable; made from an lcdui Image: immutable, set throws).
// Nothing is drawn, so its pixels are not kept.
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D {
    public static final int RGB = 99;

    private final int width;
    private final int height;
    private final boolean mutable;

    public Image2D(int format, int width, int height) {
        this(width, height, true);
    }

    public Image2D(int format, Object image) {
        this(((Image) image).getWidth(), ((Image) image).getHeight(), false);
    }

    private Image2D(int width, int height, boolean mutable) {
        this.width = width;
        this.height = height;
        this.mutable = mutable;
    }

    // image holds width * height pixels, row by row, 3 bytes (RGB) each
    public void set(int x, int y, int width, int height, byte[] image) {
        if (!mutable) {
            throw new IllegalStateException();
        }
        if (x < 0 || y < 0 || width <= 0 || height <= 0 || x + width > this.width || y + height > this.height
                || image.length < width * height * 3) {
            throw new IllegalArgumentException();
        }
    }
}
