package cn.alrovan.pppayment.global;

import cn.alrovan.pppayment.support.TlsSocketFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The one HTTP client of the payment flow, with https through TlsSocketFactory. ShutdownThread
 * closes and clears it; getClient makes a new one when none is held.
 */
public class HttpClientHolder {
	public static HttpClient client;

	/**
	 * Synchronized so two threads asking at the same time get the same client. The thread-safe
	 * connection manager then lets them use it together.
	 */
	public static synchronized HttpClient getClient() {
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			// 15 s to connect and 30 s between data packets. A timeout reaches sendRequest as a
			// failed request, which exchange turns into -10.
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", TlsSocketFactory.getDefault(), 443));
			client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		}
		return client;
	}
}
