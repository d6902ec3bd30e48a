/*
 * Creates TLS sockets for the https scheme of HttpClientHelper's client, either as new sockets it
 * connects itself or layered over an existing connection. All sockets come from one SSLContext
 * that is built on first use and kept for the life of the factory, initialised with the platform's
 * default key and trust managers.
 */
package com.ixradex.glamsome.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** Socket factory for HTTPS connections, backed by a lazily created TLS context. */
public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory {
    private SSLContext sslContext = null;

    private static SSLContext createSslContext() throws IOException {
        try {
            final SSLContext sslcontext = SSLContext.getInstance("TLS");
            // default trust managers validate the server certificate chain
            sslcontext.init(null, null, null);
            return sslcontext;
        } catch (Exception ex) {
            // The socket-factory methods may only throw IOException, so context failures are
            // rethrown as one; only the message is kept, not the cause.
            throw new IOException(ex.getMessage());
        }
    }

    private SSLContext getSslContext() throws IOException {
        if (this.sslContext == null) {
            this.sslContext = createSslContext();
        }
        return this.sslContext;
    }

    @Override
    public Socket connectSocket(Socket socket, String host, int port,
                                InetAddress localAddr, int localPort, HttpParams params) throws IOException {
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddr = new InetSocketAddress(host, port);
        // A socket passed in is cast to SSLSocket, as produced by createSocket; any other socket
        // type makes the cast throw ClassCastException.
        SSLSocket sslsock = (SSLSocket) ((socket != null) ? socket : createSocket());

        // Binds only when a local address or a positive port is given, and a negative port becomes
        // 0 so the system picks one; for example (null, -1) skips binding, while (addr, -1) binds
        // addr on port 0.
        if ((localAddr != null) || (localPort > 0)) {
            if (localPort < 0)
                localPort = 0;

            InetSocketAddress isa = new InetSocketAddress(localAddr,
                    localPort);
            sslsock.bind(isa);
        }

        // With the helper's params the connect timeout is 15000 ms; a timeout of 0 would wait
        // indefinitely.
        sslsock.connect(remoteAddr, connTimeout);
        sslsock.setSoTimeout(soTimeout);

        return sslsock;
    }

    @Override
    public boolean isSecure(Socket socket) {
        return true;
    }

    @Override
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        return getSslContext().getSocketFactory().createSocket(socket, host,
                port, autoClose);
    }
}
