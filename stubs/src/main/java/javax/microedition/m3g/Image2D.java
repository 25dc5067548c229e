// Stand-in for the JSR-184 (M3G) Image2D, used because MicroEmulator lacks M3G: keeps its pixels
// and its mutability (made from a size: mutable; made from an lcdui Image: immutable, set throws).
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D {
    public static final int ALPHA = 96;
    public static final int LUMINANCE = 97;
    public static final int LUMINANCE_ALPHA = 98;
    public static final int RGB = 99;
    public static final int RGBA = 100;

    private final int format;
    private final int width;
    private final int height;
    private final boolean mutable;
    private final byte[] pixels;

    public Image2D(int format, int width, int height) {
        this(format, width, height, true);
    }

    public Image2D(int format, Object image) {
        this(format, ((Image) image).getWidth(), ((Image) image).getHeight(), false);
        int[] argb = new int[width * height];
        ((Image) image).getRGB(argb, 0, width, 0, 0, width, height);
        int p = 0;
        for (int i = 0; i < argb.length; i++) {
            int a = argb[i] >>> 24, r = argb[i] >> 16 & 255, g = argb[i] >> 8 & 255, b = argb[i] & 255;
            int lum = (r + g + b) / 3;
            switch (format) {
                case ALPHA:
                    pixels[p++] = (byte) a;
                    break;
                case LUMINANCE:
                    pixels[p++] = (byte) lum;
                    break;
                case LUMINANCE_ALPHA:
                    pixels[p++] = (byte) lum;
                    pixels[p++] = (byte) a;
                    break;
                default:
                    pixels[p++] = (byte) r;
                    pixels[p++] = (byte) g;
                    pixels[p++] = (byte) b;
                    if (format == RGBA) {
                        pixels[p++] = (byte) a;
                    }
            }
        }
    }

    private Image2D(int format, int width, int height, boolean mutable) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.mutable = mutable;
        this.pixels = new byte[width * height * bytesPerPixel()];
    }

    // image holds width * height pixels, row by row, in this image's format
    public void set(int x, int y, int width, int height, byte[] image) {
        if (!mutable) {
            throw new IllegalStateException();
        }
        int bpp = bytesPerPixel();
        if (x < 0 || y < 0 || width <= 0 || height <= 0 || x + width > this.width || y + height > this.height
                || image.length < width * height * bpp) {
            throw new IllegalArgumentException();
        }
        for (int row = 0; row < height; row++) {
            System.arraycopy(image, row * width * bpp, pixels, ((y + row) * this.width + x) * bpp, width * bpp);
        }
    }

    private int bytesPerPixel() {
        switch (format) {
            case ALPHA:
            case LUMINANCE:
                return 1;
            case LUMINANCE_ALPHA:
                return 2;
            case RGB:
                return 3;
            case RGBA:
                return 4;
            default:
                throw new IllegalArgumentException();
        }
    }
}
