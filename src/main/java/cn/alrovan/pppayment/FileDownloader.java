/*
 * Downloads a URL to a file on its own thread and reports the path and outcome to the activity.
 * The request goes through the client from HttpClientHolder, and the body is copied to savePath in
 * 1024-byte chunks. The status code is read only after the copy.
 */
package cn.alrovan.pppayment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

import cn.alrovan.pppayment.global.HttpClientHolder;

/**
 * Runs the download off the main thread and always reports back through onDownloadFinished, with
 * result true only when the server answered 200 and the whole body was written.
 */
class FileDownloader extends Thread {
	
	private final String url;
	
	private final String savePath;
	
	final InitialAct activity;
	
	FileDownloader(InitialAct activity, String url, String savePath) {
		super();
		this.activity = activity;
		this.url = url;
		this.savePath = savePath;
	}
	
	@Override
	public void run() {
		// Stays false on a missing entity or any caught exception, so those cases reach
		// onDownloadFinished with false.
		boolean result = false;
		try {
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = HttpClientHolder.getClient().execute(httpget);
			
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// Both streams are closed however the copy ends.
				try (InputStream is = entity.getContent();
						FileOutputStream fos = new FileOutputStream(savePath)) {
					byte[] b = new byte[1024];
					int count = -1;
					while ((count = is.read(b)) != -1) {
						fos.write(b, 0, count);
					}
				}
				// A non-200 response still has its body written to the file before result is set
				// false.
				result = response.getStatusLine().getStatusCode() == 200;
			}
		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) { 
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs on this background thread, not the UI thread, for every outcome.
		activity.onDownloadFinished(savePath, result);
	}
}
