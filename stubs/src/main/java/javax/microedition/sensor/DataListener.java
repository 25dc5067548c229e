// Stand-in for the JSR-256 (Mobile Sensor API) DataListener, used because MicroEmulator lacks it.
package javax.microedition.sensor;

public interface DataListener {
    void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
