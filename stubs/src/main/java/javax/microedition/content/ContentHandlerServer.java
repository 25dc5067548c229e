/* Stand-in for JSR-211 (javax.microedition.content.ContentHandlerServer): the handler's side of an invocation. */
package javax.microedition.content;

public interface ContentHandlerServer extends ContentHandler {
    void setListener(RequestListener listener);

    Invocation getRequest(boolean wait);

    boolean finish(Invocation invocation, int status);
}
