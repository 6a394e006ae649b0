/*
 * Wraps a given SSLSocketFactory so that sockets from its five createSocket overloads get one
 * protocol name added to their enabled list. Each overload forwards its arguments unchanged to the
 * delegate and passes the new socket through enableTls, which acts only on SSLSocket instances.
 * The static helpers read the socket's supported and enabled lists and build the longer array.
 * They keep no state, so the delegate set at construction is the only state.
 */
package com.helpshift.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSocketFactory extends SSLSocketFactory {

  /**
   * All socket creation and cipher suite queries go to this factory, so a null delegate fails on
   * the first call.
   */
  private SSLSocketFactory delegate;

  public TLSSocketFactory(SSLSocketFactory delegate) {
    this.delegate = delegate;
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
    return enableTls(delegate.createSocket(s, host, port, autoClose));
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
    return enableTls(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
    return enableTls(delegate.createSocket(host, port, localHost, localPort));
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    return enableTls(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    return enableTls(delegate.createSocket(address, port, localAddress, localPort));
  }

  /**
   * Adds the protocol only when the socket supports it and does not already have it enabled. An
   * enabled entry is never duplicated, and an unsupported name never reaches setEnabledProtocols.
   * Sockets that are not SSLSocket come back untouched.
   */
  private static Socket enableTls(Socket socket) {
    if (socket != null && (socket instanceof SSLSocket)) {
      SSLSocket sslSocket = (SSLSocket) socket;
      if (!isProtocolEnabled(sslSocket, "") && supportsProtocol(sslSocket, "")) {
        String[] newProtocols = TLSSocketFactory.appendProtocol(sslSocket, "");
        // Null means the socket reported no enabled list, and its protocols are then left as they
        // were.
        if (newProtocols != null) {
          sslSocket.setEnabledProtocols(newProtocols);
        }
      }
    }
    return socket;
  }

  private static boolean supportsProtocol(SSLSocket sslSocket, String targetProtocol) {
    String[] supportedProtocols = sslSocket.getSupportedProtocols();
    if (supportedProtocols == null)
      return false;
    for (String protocol : supportedProtocols) {
      if (protocol != null && protocol.equals(targetProtocol)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Null entries are skipped, and a null list counts as not enabled.
   */
  private static boolean isProtocolEnabled(SSLSocket sslSocket, String targetProtocol) {
    String[] enabledProtocols = sslSocket.getEnabledProtocols();
    if (enabledProtocols == null)
      return false;
    for (String protocol : enabledProtocols) {
      if (protocol != null && protocol.equals(targetProtocol)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Copies the current enabled list into an array one slot longer and puts the new name last. For
   * example, enabled {A, B} gives {A, B, protocol}, of length 3.
   */
  private static String[] appendProtocol(SSLSocket sslSocket, String protocol) {
    String[] oldProtocols = sslSocket.getEnabledProtocols();
    if (oldProtocols == null)
      return null;
    int oldProtocolsSize = oldProtocols.length;
    String[] newProtocols = new String[oldProtocolsSize + 1]; // reserve one for new protocol
    int i = 0;
    for (String oldProtocol:oldProtocols) {
      newProtocols[i] = oldProtocol;
      i++;
    }
    newProtocols[i] = protocol;
    return newProtocols;
  }
}
