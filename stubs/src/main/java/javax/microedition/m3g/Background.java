// Stand-in for the JSR-184 (M3G) Background, used because MicroEmulator lacks M3G: keeps its colour
// and image.
package javax.microedition.m3g;

public class Background {
    private int color;
    private Image2D image;

    public void setColor(int argb) {
        this.color = argb;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }
}
