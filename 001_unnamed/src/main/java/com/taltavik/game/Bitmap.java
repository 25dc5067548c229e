/*
 * Wraps an LCDUI Image for the game: it loads PNG resources, optionally tinted through the shared
 * static tint settings, builds images from pixel arrays, combines and multiplies images, and draws
 * images, rectangles and word-wrapped text. The text helpers all use the large bold system font
 * and share wrapText, so measureWrappedHeight predicts the height that drawWrappedText and
 * drawHighlightedText fill. Pixel work goes through getPixels, which returns packed ARGB ints in
 * row order.
 */
package com.taltavik.game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bitmap {

    public Image image;
    /**
     * When true, each Bitmap later loaded from a path is multiplied with tintSource, which must
     * then be set and hold at least as many pixels as the loaded image.
     */
    public static boolean tintEnabled = false;
    public static Bitmap tintSource = null;

    public Bitmap() {
    }

    /**
     * The path is normalised before loading, so "ui/logo" becomes "/ui/logo.png"; if loading or
     * tinting fails, the error is printed and image stays null, so later size or draw calls on
     * this Bitmap will throw.
     */
    public Bitmap(String path) {
        if (!path.endsWith(".png")) {
            path = path + ".png";
        }

        if (!path.startsWith("/")) {
            path = "/" + path;
        }

        try {
            this.image = Image.createImage(path);
            if (tintEnabled) {
                this.image = blend(this, tintSource).image;
            }
        } catch (Exception e) {
            System.out.println("Error:platform:Bitmap:constructor:" + path + ":" + e);
        }
    }

    private Bitmap(Image image) {
        this.image = image;
    }

    public final int getWidth() {
        return this.image.getWidth();
    }

    public final int getHeight() {
        return this.image.getHeight();
    }

    public final void getRGB(int[] pixels, int offset, int scanlength, int x, int y, int width, int height) {
        this.image.getRGB(pixels, offset, scanlength, x, y, width, height);
    }

    /**
     * With processAlpha true the alpha byte of each packed pixel is kept; with false the image is
     * fully opaque.
     */
    public static Bitmap createFromPixels(int[] pixels, int width, int height, boolean processAlpha) {
        return new Bitmap(Image.createRGBImage(pixels, width, height, processAlpha));
    }

    /**
     * Anchor 0 places the image's top-left corner at (x, y).
     */
    public static void draw(Graphics g, Bitmap bitmap, int x, int y) {

        g.drawImage(bitmap.image, x, y, 0);
    }

    public static void drawImage(Graphics g, Image image, int x, int y) {
        g.drawImage(image, x, y, 0);
    }

    /**
     * The whole image is read with the scan length equal to the width, so pixel (x, y) lands at
     * index y * width + x.
     */
    private static int[] getPixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.image.getWidth() * bitmap.image.getHeight()];
        bitmap.image.getRGB(pixels, 0, bitmap.image.getWidth(), 0, 0, bitmap.image.getWidth(), bitmap.image.getHeight());
        return pixels;
    }

    /**
     * Writes three bytes per pixel in red, green, blue order and drops alpha, so 0xFF102030
     * becomes 0x10, 0x20, 0x30 and the array is width * height * 3 long.
     */
    public static byte[] toRgbBytes(Bitmap bitmap) {
        int[] pixels = getPixels(bitmap);
        byte[] bytes = new byte[pixels.length * 3];
        int index = 0;

        for(int i = 0; i < pixels.length; ++i) {
            bytes[index++] = (byte)(pixels[i] >> 16);
            bytes[index++] = (byte)(pixels[i] >> 8);
            bytes[index++] = (byte)pixels[i];
        }

        return bytes;
    }

    public static void fillRect(Graphics g, int x, int y, int width, int height, int red, int green, int blue) {
        g.setColor(red, green, blue);
        g.fillRect(x, y, width, height);
    }

    public static void drawWhiteText(Graphics g, String text, int x, int y, int red, int green, int blue) {
        g.setColor(255, 255, 255);
        g.drawString(text, x, y, 0);
    }

    public static int stringWidth(String text) {
        return Font.getDefaultFont().stringWidth(text);
    }

    /**
     * Fills a dark red box sized by measureWrappedHeight, then draws each wrapped line in yellow
     * with an underline, and returns the y just below the last line for the next block.
     */
    public static int drawHighlightedText(Graphics g, String text, int x, int y, int maxWidth) {
        int height = measureWrappedHeight(text, maxWidth);
        fillRect(g, x, y, maxWidth, height, 190, 0, 0);
        g.setColor(234, 255, 0);
        // measureWrappedHeight must use the same font or the box height will not match.
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setFont(font);
        Vector lines = wrapText(text, font, maxWidth);

        for(int i = 0; i < lines.size(); ++i) {
            int lineY = y + i * font.getHeight();
            g.drawString((String)lines.elementAt(i), x, lineY, 0);
            // The underline width is measured on the trimmed line because wrapText keeps the space
            // that ended each broken line.
            g.drawLine(x, lineY + font.getHeight(), x + font.stringWidth(((String)lines.elementAt(i)).trim()), lineY + font.getHeight());
        }

        return y + lines.size() * font.getHeight();
    }

    public static int drawWrappedText(Graphics g, String text, int x, int y, int maxWidth) {
        g.setColor(255, 255, 255);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setFont(font);
        Vector lines = wrapText(text, font, maxWidth);

        for(int i = 0; i < lines.size(); ++i) {
            int lineY = y + i * font.getHeight();
            g.drawString((String)lines.elementAt(i), x, lineY, 0);
        }

        return y + lines.size() * font.getHeight();
    }

    /**
     * A null text gives zero height, while an empty string still counts as one line.
     */
    public static int measureWrappedHeight(String text, int maxWidth) {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        return (wrapText(text, font, maxWidth)).size() * font.getHeight();
    }

    /**
     * Scans from space to space, measuring from lineStart up to the next space; when that span
     * exceeds maxWidth, the text up to and including the previous space becomes a line. For "ab
     * cd" where "ab c" is too wide, the lines are "ab " and "cd". Once wordEnd reaches the last
     * character, the rest is added as the final line.
     */
    private static Vector wrapText(String text, Font font, int maxWidth) {
        Vector lines = new Vector();
        if (text == null) {
            return lines;
        } else {
            boolean running = true;
            int lineStart = 0;
            int wordEnd = -1;

            while(running) {
                int previousEnd = wordEnd;
                if (wordEnd == text.length() - 1) {
                    running = false;
                    lines.addElement(text.substring(lineStart, previousEnd + 1));
                    lineStart = previousEnd + 1;
                } else {
                    if ((wordEnd = text.indexOf(' ', wordEnd + 1)) == -1) {
                        wordEnd = text.length() - 1;
                    }

                    if (font.substringWidth(text, lineStart, wordEnd - lineStart) > maxWidth) {
                        lines.addElement(text.substring(lineStart, previousEnd + 1));
                        lineStart = previousEnd + 1;
                    }
                }
            }

            return lines;
        }
    }

    /**
     * A new mutable image starts white, so transparent parts of both bitmaps show white; top is
     * drawn at the origin and clipped to base's size.
     */
    public static Bitmap overlay(Bitmap base, Bitmap top) {
        Image image = Image.createImage(base.image.getWidth(), base.image.getHeight());
        Graphics g = image.getGraphics();
        draw(g, base, 0, 0);
        draw(g, top, 0, 0);
        return new Bitmap(image);
    }

    // Multiplies the colour channels of both bitmaps, keeping the alpha of the first one.
    public static Bitmap blend(Bitmap base, Bitmap tint) {
        // Tint pixels are read at the same index as base pixels, so tint needs at least as many
        // pixels, and positions line up only when both widths match.
        int[] basePixels = getPixels(base);
        int[] tintPixels = getPixels(tint);

        int length = basePixels.length;
        int[] result = new int[length];
        for(int i = length - 1; i >= 0; --i) {
            int pixel = basePixels[i];
            // The arithmetic shift sign-extends, but shifting back by 24 restores exactly the
            // original alpha byte.
            int alpha = pixel >> 24;
            int red = pixel >> 16 & 255;
            int green = pixel >> 8 & 255;
            int blue = pixel & 255;
            int tintPixel = tintPixels[i];
            int tintRed = tintPixel >> 16 & 255;
            int tintGreen = tintPixel >> 8 & 255;
            int tintBlue = tintPixel & 255;
            // Each channel is scaled by tint/255: red 200 with tint red 128 gives 25600 / 255 =
            // 100, and a white tint leaves the pixel unchanged.
            red = red * tintRed / 255;
            green = green * tintGreen / 255;
            blue = blue * tintBlue / 255;
            result[i] = (alpha << 24) + (Math.min(Math.max(0, red), 255) << 16) + (Math.min(Math.max(0, green), 255) << 8) + Math.min(Math.max(0, blue), 255);
        }

        return new Bitmap(Image.createRGBImage(result, base.image.getWidth(), base.image.getHeight(), true));
    }
}
