/*
 * Supplies TLS sockets limited to TLS 1.2 and 1.3. A default TLS context's socket factory does the
 * actual work; each createSocket overload forwards to it and then passes the new socket to
 * enableTlsProtocols, which narrows its enabled protocols to those two versions where the socket
 * supports them. Cipher suite queries pass straight through unchanged.
 */
package com.payu.payuanalytics.analytics;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class Tls12SocketFactory extends SSLSocketFactory {

    /**
     * Assigned once in the constructor and used to create every socket this factory returns.
     */
    public final SSLSocketFactory delegate;

    public Tls12SocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Nulls select the default key managers, trust managers and random source, so server
        // certificates are checked against the platform's default trust store.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    /**
     * Keeps the supported order; for example, a socket supporting TLSv1, TLSv1.1 and TLSv1.2 ends
     * with only TLSv1.2 enabled.
     */
    public static void enableTlsProtocols(Socket socket) {
        // Null and plain non-SSL sockets are returned untouched.
        if (socket != null && (socket instanceof SSLSocket)) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> protocols = new ArrayList<String>();
            for (String protocol : sslSocket.getSupportedProtocols()) {
                if ("TLSv1.2".equals(protocol) || "TLSv1.3".equals(protocol)) {
                    protocols.add(protocol);
                }
            }
            // Replaces, rather than adds to, the enabled list, so any other version the delegate
            // enabled by default is switched off.
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
    }

    @Override
    public final Socket createSocket() throws IOException {
        // The socket is not yet connected, so the protocol limit is in place before it connects.
        Socket socket = delegate.createSocket();
        enableTlsProtocols(socket);
        return socket;
    }

    /**
     * Layers TLS over an already connected socket. autoClose sets whether closing the new socket
     * closes the wrapped one.
     */
    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        Socket sslSocket = delegate.createSocket(socket, host, port, autoClose);
        enableTlsProtocols(sslSocket);
        return sslSocket;
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket socket = delegate.createSocket(host, port);
        enableTlsProtocols(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        enableTlsProtocols(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        enableTlsProtocols(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        enableTlsProtocols(socket);
        return socket;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        // Only protocol versions are narrowed; cipher suites stay as the delegate reports them.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

}
