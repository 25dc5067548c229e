// Stand-in for the JSR-184 (M3G) Light, used because MicroEmulator lacks M3G: nothing is lit, so
// its mode, colour and intensity are not kept.
package javax.microedition.m3g;

public class Light extends Node {
    public void setMode(int mode) {
    }

    public void setColor(int rgb) {
    }

    public void setIntensity(float intensity) {
    }
}
