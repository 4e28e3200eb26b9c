// Stand-in for the 360 SDK's update server (a server that can't be had): plain HTTP on 127.0.0.1.
// POST /qomsdk/update.json with the form field mobileInfo answers from the versions the request
// carries: "no update" when its pro version is the published one, else the published version with
// the addresses and md5 of its pro.jar and res.zip, served under /files/<code>/. publish() sets
// the version; breakAnswer, wrongMd5 and missingFile make the answers a test needs.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {
	private final HttpServer server;
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Integer> requests = new ConcurrentHashMap<String, Integer>();
	private volatile int versionCode = 0;
	private volatile String versionName;
	private volatile String prompt;
	public volatile boolean breakAnswer = false;
	public volatile boolean wrongMd5 = false;
	public volatile String missingFile = null;
	public volatile String lastMobileInfo;

	public UpdateServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/qomsdk/update.json", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					lastMobileInfo = App360Server.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("mobileInfo");
					App360Server.send(exchange, 200, (breakAnswer ? "<html>busy</html>" : answer(new JSONObject(lastMobileInfo)).toString()).getBytes(StandardCharsets.UTF_8));
				} catch (Exception e) {
					App360Server.send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		server.createContext("/files/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				String name = path.substring(path.lastIndexOf('/') + 1);
				requests.merge(name, 1, Integer::sum);
				byte[] body = name.equals(missingFile) ? null : files.get(path);
				App360Server.send(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body);
			}
		});
		server.start();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Publishes a version: its pro.jar and a res.zip holding res/version.txt, both derived from it. */
	public void publish(int code, String name, String promptType) throws IOException {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("res/version.txt"));
		out.write(name.getBytes(StandardCharsets.UTF_8));
		out.close();
		files.put("/files/" + code + "/pro.jar", ("pro package " + name).getBytes(StandardCharsets.UTF_8));
		files.put("/files/" + code + "/res.zip", zip.toByteArray());
		versionName = name;
		prompt = promptType;
		versionCode = code;
	}

	/** How often the file of that name was asked for. */
	public int requestsFor(String name) {
		return requests.getOrDefault(name, 0);
	}

	private JSONObject answer(JSONObject mobileInfo) throws Exception {
		int current = Integer.parseInt(mobileInfo.getJSONArray("outs").getJSONObject(0).getString("version_code"));
		if (versionCode == 0 || current == versionCode) {
			return new JSONObject().put("update", "no");
		}
		JSONArray addresses = new JSONArray();
		long size = 0;
		for (String name : new String[] { "pro.jar", "res.zip" }) {
			byte[] data = files.get("/files/" + versionCode + "/" + name);
			size += data.length;
			addresses.put(new JSONObject().put("name", name).put("url", address() + "/files/" + versionCode + "/" + name)
					.put("md5", wrongMd5 ? md5(new byte[0]) : md5(data)));
		}
		JSONObject pro = new JSONObject().put("update", "yes").put("version_code", versionCode)
				.put("version_name", versionName).put("prompt", prompt).put("size", (size + 1023) / 1024)
				.put("feature", new JSONArray().put("version " + versionName)).put("addresses", addresses);
		return new JSONObject().put("update", "yes").put("projects", new JSONObject().put("pro", pro));
	}

	private static String md5(byte[] data) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}
}
