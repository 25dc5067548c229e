/* Stand-in for JSR-211 (javax.microedition.content.ContentHandlerException). */
package javax.microedition.content;

import java.io.IOException;

/**
 * errcode is dropped here, while JSR-211's ContentHandlerException keeps it for getErrorCode().
 */
public class ContentHandlerException extends IOException {
    public static final int NO_REGISTERED_HANDLER = 1;

    public ContentHandlerException(String reason, int errcode) {
        super(reason);
    }
}
