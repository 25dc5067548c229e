/* Stand-in for JSR-211 (javax.microedition.content.RequestListener). */
package javax.microedition.content;

public interface RequestListener {
    void invocationRequestNotify(ContentHandlerServer handler);
}
