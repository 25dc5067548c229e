// Stand-in for the JSR-256 (Mobile Sensor API) SensorManager, used because MicroEmulator lacks it:
// the device has one sensor, "acceleration", opened through Connector by org.microemu.cldc.sensor.Connection.
package javax.microedition.sensor;

public class SensorManager {
    private static final SensorInfo ACCELERATION = new SensorInfo() {
        public String getUrl() {
            return "sensor:acceleration;contextType=device";
        }
    };

    private SensorManager() {
    }

    // null matches any quantity or context type
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        if ((quantity == null || quantity.equals("acceleration")) && (contextType == null || contextType.equals("device"))) {
            return new SensorInfo[] {ACCELERATION};
        }
        return new SensorInfo[0];
    }
}
