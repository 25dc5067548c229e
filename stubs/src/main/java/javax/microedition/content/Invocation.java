/* Stand-in for JSR-211 (javax.microedition.content.Invocation): a request and, once finished, its response. */
package javax.microedition.content;

/**
 * url, type and action are dropped here, while JSR-211's Invocation keeps them for getURL, getType
 * and getAction.
 */
public class Invocation {
    public static final int OK = 5;

    private final String ID;
    private final boolean responseRequired;
    private String[] args = new String[0];
    Registry invoker;

    public Invocation(String url, String type, String ID, boolean responseRequired, String action) {
        this.ID = ID;
        this.responseRequired = responseRequired;
    }

    public String getID() {
        return ID;
    }

    public boolean getResponseRequired() {
        return responseRequired;
    }

    public void setArgs(String[] args) {
        this.args = args == null ? new String[0] : args;
    }

    public String[] getArgs() {
        return args;
    }
}
