// Stand-in for the JSR-184 (M3G) Background, used because MicroEmulator lacks M3G: nothing is drawn,
// so its colour and image are not kept.
package javax.microedition.m3g;

public class Background {
    public void setColor(int argb) {
    }

    public void setImage(Image2D image) {
    }
}
