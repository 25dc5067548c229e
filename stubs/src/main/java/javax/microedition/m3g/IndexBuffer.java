// Stand-in for the JSR-184 (M3G) IndexBuffer, used because MicroEmulator lacks M3G: the base of
// TriangleStripArray.
package javax.microedition.m3g;

public abstract class IndexBuffer {
}
