/*
 * Supplies TLS sockets to Apache HttpClient's scheme registry. A lazily built SSLContext uses
 * DefaultTrustManager, so server chains are checked against the system trust store. Each socket
 * made for a named host, whether connected here or layered over an existing one, is also checked
 * against that host name. All instances are equal, and getDefault returns a shared one.
 */
package cn.alrovan.pppayment.support;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory {

	/**
	 * Creating this instance does no TLS setup; the context is built when the first socket is
	 * needed.
	 */
	private static SocketFactory defaultFactory = new TlsSocketFactory();

	public static SocketFactory getDefault() {
		return defaultFactory;
	}

	private SSLContext sslContext = null;

	private static SSLContext createSslContext() throws IOException {
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, new TrustManager[] { new DefaultTrustManager() }, new SecureRandom());
			return ctx;
		} catch (Exception e) {
			// Any setup failure, including trust-store errors from DefaultTrustManager, becomes an
			// IOException that keeps only the message.
			throw new IOException(e.getMessage());
		}
	}

	private SSLContext getSslContext() throws IOException {
		// Builds the context on first use and reuses it for every later socket.
		if (sslContext == null) {
			sslContext = createSslContext();
		}
		return sslContext;
	}

	@SuppressWarnings("deprecation")
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params)
			throws IOException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);
		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// Uses the given socket if there is one, otherwise an unconnected socket from the TLS
		// context.
		SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());
		if ((localAddress != null) || (localPort > 0)) {
			// A local address with a negative port binds to port 0, letting the system pick one.
			if (localPort < 0)
				localPort = 0;
			InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
			sslsock.bind(isa);
		}
		// A connTimeout of 0 waits without limit. soTimeout is applied after the connect, so it
		// governs reads on the established socket.
		sslsock.connect(remoteAddress, connTimeout);
		sslsock.setSoTimeout(soTimeout);
		// The certificate must also name the host that was asked for.
		SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslsock);
		// Reached only when the host name matched; on a mismatch the verifier throws an
		// SSLException, an IOException, out of this method.
		return sslsock;
	}

	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket; autoClose sets whether closing the TLS
		// socket also closes the underlying one.
		SSLSocket sslsock = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
		SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslsock);
		return sslsock;
	}

	public boolean equals(Object obj) {
		// Any two instances of exactly this class are equal, matching hashCode below; subclass
		// instances never are.
		return ((obj != null) && obj.getClass().equals(TlsSocketFactory.class));
	}

	public int hashCode() {
		return TlsSocketFactory.class.hashCode();
	}

	public boolean isSecure(Socket socket) throws IllegalArgumentException {
		// Reports every socket as secure without inspecting it.
		return true;
	}
}
