package unnamed;

public abstract class SensorProvider {

    public abstract void start();
    public abstract void stop();

    /**
     * Looking up the sensor API first makes devices without it fail here. Any failure, including a
     * missing or uninstantiable Class_230, becomes ClassNotFoundException.
     */
    public static SensorProvider create() throws ClassNotFoundException {
        try {
            Class.forName("javax.microedition.sensor.SensorManager");
            Class cls = Class.forName("Class_230");
            return (SensorProvider) cls.newInstance();
        } catch (Exception e) {
            throw new ClassNotFoundException("No API");
        }
    }
}
