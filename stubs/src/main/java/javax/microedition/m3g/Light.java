// Stand-in for the JSR-184 (M3G) Light, used because MicroEmulator lacks M3G: keeps its mode,
// colour and intensity.
package javax.microedition.m3g;

public class Light extends Node {
    public static final int AMBIENT = 128;

    private int mode;
    private int color;
    private float intensity;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColor(int rgb) {
        this.color = rgb;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
