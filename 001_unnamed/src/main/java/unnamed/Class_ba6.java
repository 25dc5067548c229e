package unnamed;

public abstract class Class_ba6 {

    public abstract void start();
    public abstract void stop();

    /**
     * Looking up the Nokia UI API first makes devices without it fail here. Any failure becomes
     * ClassNotFoundException.
     */
    public static Class_ba6 create() throws ClassNotFoundException {
        try {
            Class.forName("com.nokia.mid.ui.DeviceControl");
            Class cls = Class.forName("unnamed.LightBlinker");
            return (Class_ba6) cls.newInstance();
        } catch (Exception e) {
            throw new ClassNotFoundException("No API");
        }
    }
}
