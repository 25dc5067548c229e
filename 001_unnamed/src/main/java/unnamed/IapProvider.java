package unnamed;

public abstract class IapProvider {

    public abstract void showStore();
    public abstract void buyFullGame();

    /**
     * Looking up the content API first makes devices without it fail here. Any failure, including
     * a missing or uninstantiable TrialScreen, becomes ClassNotFoundException.
     */
    public static IapProvider create() throws ClassNotFoundException {
        try {
            Class.forName("javax.microedition.content.RequestListener");
            Class cls = Class.forName("unnamed.TrialScreen");
            return (IapProvider) cls.newInstance();
        } catch (Exception e) {
            throw new ClassNotFoundException("No IAP");
        }
    }
}
