// Stand-in for the JSR-256 (Mobile Sensor API) SensorInfo, used because MicroEmulator lacks it.
package javax.microedition.sensor;

public interface SensorInfo {
    String getUrl();
}
