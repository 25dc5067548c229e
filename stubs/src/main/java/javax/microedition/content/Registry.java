/*
 * Stand-in for JSR-211 (javax.microedition.content): the billing channel of the bundled payment library.
 * The registry works inside this JVM (register, unregister, findHandler, invoke, listeners, responses), but no
 * payment handler is installed: findHandler finds none and invoke reports that no handler exists, so nothing is
 * ever granted (the game is answered unpaid). Only a handler that code registers through register() is found;
 * it receives the Invocation and answers it through ContentHandlerServer.finish(), which the invoking registry
 * hands to its ResponseListener and getResponse().
 */
package javax.microedition.content;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Registry {
    private static final Hashtable registries = new Hashtable();
    private static final Hashtable servers = new Hashtable();
    private final Vector responses = new Vector();
    private ResponseListener listener;

    private Registry() {
    }

    public static Registry getRegistry(String classname) {
        synchronized (registries) {
            Registry registry = (Registry) registries.get(classname);
            if (registry == null) {
                registries.put(classname, registry = new Registry());
            }
            return registry;
        }
    }

    public static ContentHandlerServer getServer(String classname) throws ContentHandlerException {
        ContentHandlerServer server = (ContentHandlerServer) servers.get(classname);
        if (server == null) {
            throw new ContentHandlerException("no handler registered for " + classname, ContentHandlerException.NO_REGISTERED_HANDLER);
        }
        return server;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public ContentHandlerServer register(String classname, String[] types, String[] suffixes, String[] actions,
            ActionNameMap[] actionnames, String ID, String[] accessAllowed)
            throws SecurityException, IllegalArgumentException, ClassNotFoundException, ContentHandlerException {
        Server server = new Server(ID);
        servers.put(classname, server);
        return server;
    }

    public boolean unregister(String classname) {
        return servers.remove(classname) != null;
    }

    public ContentHandler[] findHandler(Invocation invocation) throws IOException, ContentHandlerException, SecurityException {
        Vector found = new Vector();
        for (Enumeration e = servers.elements(); e.hasMoreElements();) {
            Server server = (Server) e.nextElement();
            if (server.id != null && server.id.equals(invocation.getID())) {
                found.addElement(server);
            }
        }
        if (found.isEmpty()) {
            throw new ContentHandlerException("no handler for " + invocation.getID(), ContentHandlerException.NO_REGISTERED_HANDLER);
        }
        ContentHandler[] handlers = new ContentHandler[found.size()];
        found.copyInto(handlers);
        return handlers;
    }

    /** Hands the invocation to the registered handler; never asks the caller to exit. */
    public boolean invoke(Invocation invocation) throws IllegalArgumentException, IOException, ContentHandlerException, SecurityException {
        invocation.invoker = this;
        ((Server) findHandler(invocation)[0]).request(invocation);
        return false;
    }

    public Invocation getResponse(boolean wait) {
        synchronized (responses) {
            if (responses.isEmpty()) {
                return null;
            }
            Invocation response = (Invocation) responses.elementAt(0);
            responses.removeElementAt(0);
            return response;
        }
    }

    void respond(Invocation response) {
        synchronized (responses) {
            responses.addElement(response);
        }
        final ResponseListener l = listener;
        if (l != null) {
            new Thread() {
                public void run() {
                    l.invocationResponseNotify(Registry.this);
                }
            }.start();
        }
    }

    /** A handler registered here. This device signs nothing, so its authority is the one the system property
     *  "microedition.content.authority" names, or null (unsigned). */
    static final class Server implements ContentHandlerServer {
        final String id;
        private final Vector requests = new Vector();
        private RequestListener listener;

        Server(String id) {
            this.id = id;
        }

        public String getAuthority() {
            return System.getProperty("microedition.content.authority");
        }

        public void setListener(RequestListener listener) {
            this.listener = listener;
        }

        public Invocation getRequest(boolean wait) {
            synchronized (requests) {
                if (requests.isEmpty()) {
                    return null;
                }
                Invocation request = (Invocation) requests.elementAt(0);
                requests.removeElementAt(0);
                return request;
            }
        }

        public boolean finish(Invocation invocation, int status) {
            if (invocation.invoker != null && invocation.getResponseRequired()) {
                invocation.invoker.respond(invocation);
            }
            return false;
        }

        void request(Invocation invocation) {
            synchronized (requests) {
                requests.addElement(invocation);
            }
            final RequestListener l = listener;
            if (l != null) {
                new Thread() {
                    public void run() {
                        l.invocationRequestNotify(Server.this);
                    }
                }.start();
            }
        }
    }
}
