package unnamed;

public abstract class IapProvider {

    public abstract void start();
    public abstract void stop();

    /**
     * Looking up the content API first makes devices without it fail here. Any failure, including
     * a missing or uninstantiable Class_8f4, becomes ClassNotFoundException.
     */
    public static IapProvider create() throws ClassNotFoundException {
        try {
            Class.forName("javax.microedition.content.RequestListener");
            Class cls = Class.forName("Class_8f4");
            return (IapProvider) cls.newInstance();
        } catch (Exception e) {
            throw new ClassNotFoundException("No IAP");
        }
    }
}
