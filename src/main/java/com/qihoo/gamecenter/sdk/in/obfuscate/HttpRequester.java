package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

// The update check and the package downloads. The update server's address is a setting: the system
// property qihoo.update.server replaces the address the code names.
final class HttpRequester {
	static final String DEFAULT_SERVER = "https://openapi.360.cn";

	// Receives the pending check's result; reset() clears it to drop a late one
	UpdateCheckListener listener;
	private final DefaultHttpClient client = new DefaultHttpClient();

	HttpRequester(Context context) {
		// Waits 15 s to connect and 30 s between reads.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
	}

	// Form-posts the parameters and returns the body, or null unless the answer is 200
	synchronized String post(String url, List<NameValuePair> params) throws IOException {
		String server = System.getProperty("qihoo.update.server", DEFAULT_SERVER);
		// Only URLs that begin with the default server are rewritten: the path after it is kept
		// and put under the configured server. Other URLs pass unchanged.
		HttpPost post = new HttpPost(url.startsWith(DEFAULT_SERVER) ? server + url.substring(DEFAULT_SERVER.length()) : url);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse response = client.execute(post);
		// The body is read before the status is checked, so the connection is released even on a
		// non-200 answer.
		String body = EntityUtils.toString(response.getEntity(), "UTF-8");
		return response.getStatusLine().getStatusCode() == 200 ? body : null;
	}

	// Writes the URL's content to dir/fileName, creating dir; true when the whole file arrived
	synchronized boolean download(String url, String dir, String fileName) throws IOException {
		HttpResponse response = client.execute(new HttpGet(url));
		if (response.getStatusLine().getStatusCode() != 200) {
			// Consuming the unread body frees the connection for the next request.
			EntityUtils.consume(response.getEntity());
			return false;
		}
		File folder = new File(dir);
		folder.mkdirs();
		// An existing file of that name is overwritten.
		SdkUtils.copyStream(response.getEntity().getContent(), new File(folder, fileName));
		return true;
	}
}
