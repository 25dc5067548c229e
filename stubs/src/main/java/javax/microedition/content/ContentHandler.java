/* Stand-in for JSR-211 (javax.microedition.content.ContentHandler): a registered handler. */
package javax.microedition.content;

public interface ContentHandler {
    String getAuthority();
}
