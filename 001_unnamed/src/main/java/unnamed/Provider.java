/*
 * create stores the result of createDefault in the shared instance field and reports whether it is
 * non-null; createDefault returns null.
 */
package unnamed;

public abstract class Provider {

    public abstract void release();

    public static boolean create() {
        instance = createDefault();

        if (instance == null) {
            return false;
        }

        return true;
    }
    private static Provider createDefault() {
        return null;
    }
    public static Provider instance;
}
