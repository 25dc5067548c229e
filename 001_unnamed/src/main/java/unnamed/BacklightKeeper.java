package unnamed;

public abstract class BacklightKeeper {

    public abstract void start();
    public abstract void stop();

    /**
     * Looking up the Nokia UI API first makes devices without it fail here. Any failure becomes
     * ClassNotFoundException.
     */
    public static BacklightKeeper create() throws ClassNotFoundException {
        try {
            Class.forName("com.nokia.mid.ui.DeviceControl");
            Class cls = Class.forName("unnamed.LightBlinker");
            return (BacklightKeeper) cls.newInstance();
        } catch (Exception e) {
            throw new ClassNotFoundException("No API");
        }
    }
}
