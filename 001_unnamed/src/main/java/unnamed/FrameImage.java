/*
 * Holds an lcdui Image with an int delay, both set by the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class FrameImage {

    public Image image;
    public int delay;

    public FrameImage(Image image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}
