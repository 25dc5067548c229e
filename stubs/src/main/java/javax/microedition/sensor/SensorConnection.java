// Stand-in for the JSR-256 (Mobile Sensor API) SensorConnection, used because MicroEmulator lacks it.
package javax.microedition.sensor;

import javax.microedition.io.Connection;

public interface SensorConnection extends Connection {
    void setDataListener(DataListener listener, int bufferSize);
}
