package unnamed;

public abstract class SensorProvider {

    public abstract void startSensor();
    public abstract void closeSensor();

    /**
     * Looking up the sensor API first makes devices without it fail here. Any failure, including a
     * missing or uninstantiable AccelerometerListener, becomes ClassNotFoundException.
     */
    public static SensorProvider create() throws ClassNotFoundException {
        try {
            Class.forName("javax.microedition.sensor.SensorManager");
            Class cls = Class.forName("unnamed.AccelerometerListener");
            return (SensorProvider) cls.newInstance();
        } catch (Exception e) {
            throw new ClassNotFoundException("No API");
        }
    }
}
