/* Stand-in for JSR-211 (javax.microedition.content.ResponseListener). */
package javax.microedition.content;

public interface ResponseListener {
    void invocationResponseNotify(Registry registry);
}
