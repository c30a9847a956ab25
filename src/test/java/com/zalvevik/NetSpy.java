/*
 * Wraps another Net and passes every HTTP request, cancel and socket call straight through to it.
 * The exception is openURI, which only appends the URI to a list given by the caller and reports
 * success, so tests can read back which pages the game tried to open.
 */
package com.zalvevik;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.ServerSocket;
import com.badlogic.gdx.net.ServerSocketHints;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.net.SocketHints;

import java.util.List;

/** The backend's Net, except that URIs are recorded instead of opened in a browser. */
public class NetSpy implements Net {

    private final Net net;
    /**
     * Held by reference, not copied, so the caller reads and clears this same list.
     */
    private final List<String> opened;

    public NetSpy(Net net, List<String> opened) {
        this.net = net;
        this.opened = opened;
    }

    public void sendHttpRequest(HttpRequest request, HttpResponseListener listener) {
        net.sendHttpRequest(request, listener);
    }

    public void cancelHttpRequest(HttpRequest request) {
        net.cancelHttpRequest(request);
    }

    public ServerSocket newServerSocket(Protocol protocol, String hostname, int port, ServerSocketHints hints) {
        return net.newServerSocket(protocol, hostname, port, hints);
    }

    public ServerSocket newServerSocket(Protocol protocol, int port, ServerSocketHints hints) {
        return net.newServerSocket(protocol, port, hints);
    }

    public Socket newClientSocket(Protocol protocol, String host, int port, SocketHints hints) {
        return net.newClientSocket(protocol, host, port, hints);
    }

    public boolean openURI(String URI) {
        // Duplicates are kept in call order, and returning true tells the game the page opened.
        opened.add(URI);
        return true;
    }
}
