// Stand-in for the bank-card payment server (a server that can't be had): plain HTTP on
// 127.0.0.1. Every request is a POST of the client's JSON (single-quoted, as the client writes
// it). The steps check what it carries and answer with fixed test data: the error-message list
// (100001, XML), the published plugin version (100002, with its package served under /plugin.apk),
// the order (100003, known when its id is not empty), the plugin's approval (100004), and the card
// steps: check (271004), add (281004; a Luhn-valid number, cards from 4 or 5 are credit cards),
// level (210004), SMS code (190004, 220004), bind (140004) and status (561004). The payments
// (390004, 570004) answer by the paid setting (unpaid unless a test calls setPaid(true)), 570004
// after checking that a PIN, or an expiry and a security code, came.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;

public class PaymentServer {
	private static final String ERRORS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<items>\n"
			+ "<item code=\"0P2016\"><title>银行卡号错误</title><message>请检查银行卡号</message><handler>1</handler></item>\n"
			+ "<item code=\"0S8303\"><title>身份证号错误</title><message>请检查身份证号</message><handler>0</handler></item>\n"
			+ "<item code=\"0P1017\"><title>手机号错误</title><message>请检查手机号码&amp;姓名</message><handler>1</handler></item>\n"
			+ "<item code=\"2P5001\"><title>验证码错误</title><message>请重新输入短信验证码</message><handler>0</handler></item>\n"
			+ "<item code=\"4B0099\"><title>支付未完成</title><message></message><handler>-1</handler></item>\n"
			+ "</items>\n";
	private final HttpServer server;
	private final String key;
	private final String smsCode;
	private volatile boolean paid = false;
	private volatile int pluginVersion = 1;
	private volatile File pluginApk;
	/** The order's pay mode (1 confirm, 2 direct, 3 and 4 the card screen); a test may change it. */
	public volatile String payMode = "3";
	/** The lowest plugin version the server approves. */
	public volatile int minPluginVersion = 1;
	/** The last request the server received. */
	public volatile String lastRequest;

	public PaymentServer() throws IOException {
		SecureRandom random = new SecureRandom();
		byte[] keyBytes = new byte[16];
		random.nextBytes(keyBytes);
		key = Base64.getEncoder().encodeToString(keyBytes);
		smsCode = String.valueOf(100000 + random.nextInt(900000));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body;
				try {
					if (exchange.getRequestURI().getPath().equals("/plugin.apk")) {
						body = Files.readAllBytes(pluginApk.toPath());
					} else {
						lastRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
						JSONObject request = new JSONObject(lastRequest);
						body = (request.getString("opcode").equals("100001") ? ERRORS : answer(request).toString())
								.getBytes(StandardCharsets.UTF_8);
					}
				} catch (Exception e) {
					App360Server.send(exchange, 400, new byte[0]);
					return;
				}
				App360Server.send(exchange, 200, body);
			}
		});
		server.start();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Only a test's own call sets the payments as paid. */
	public void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** Offers a plugin version, served from the given package file. */
	public void publishPlugin(int version, File apk) {
		pluginApk = apk;
		pluginVersion = version;
	}

	/** The SMS code the server sends for this session. */
	public String smsCode() {
		return smsCode;
	}

	private JSONObject answer(JSONObject request) throws Exception {
		JSONObject reply = ok();
		switch (request.getString("opcode")) {
		case "100002":
			return reply.put("versioncode", String.valueOf(pluginVersion)).put("versionname", pluginVersion + ".0.0")
					.put("downloadurl", address() + "plugin.apk");
		case "100003":
			String order = request.getString("orderid");
			if (order.isEmpty()) {
				return fail("4B0001", "订单不存在");
			}
			return reply.put("orderinfo", "订单" + order).put("amount", "6.00").put("paymode", payMode)
					.put("paychannel", "01").put("paymethod", "1").put("userid", "13812345678").put("enckey", key);
		case "100004":
			return Integer.parseInt(request.getString("version")) < minPluginVersion ? fail("4B0010", "插件版本过低，请更新") : reply;
		case "271004":
			return request.getString("userid").matches("1\\d{10}") ? reply : fail("0P1017", "手机号码有误");
		case "281004":
			String card = request.getString("cardnum");
			if (!luhn(card)) {
				return fail("0P2016", "银行卡号有误");
			}
			if (!request.getString("id").matches("\\d{17}[0-9x]|\\d{15}")) {
				return fail("0S8303", "身份证号有误");
			}
			return reply.put("cardindex", "c" + card.substring(card.length() - 4)).put("bankname", "测试银行")
					.put("needbind", "1").put("banktype", "01")
					.put("cardtype", card.startsWith("4") || card.startsWith("5") ? "1" : "0");
		case "210004":
			return reply.put("smsrequired", "1").put("verifyrequired", "0").put("authtype", "1").put("authcode", smsCode)
					.put("phone", "106,95*88").put("maskedphone", "138****678").put("maskphoneflag", "1");
		case "190004":
			return request.getString("reqflag").equals("2") && !request.getString("authcode").equals(smsCode)
					? fail("2P5025", "信息校验失败").put("verifyresultflag", "0001") : reply.put("secondreqflag", "1");
		case "220004":
		case "140004":
			if (!request.getString("authcode").equals(smsCode)) {
				return fail("2P5001", "短信验证码错误");
			}
			String bound = request.optString("cardnum", "0000");
			return reply.put("cardindex", "c" + bound.substring(bound.length() - 4)).put("bankname", "测试银行").put("banktype", "01");
		case "561004":
			return reply;
		case "390004":
			return paid ? reply : fail("4B0099", "支付未完成，请稍后再试");
		case "570004":
			boolean credit = request.getString("pin").isEmpty();
			if (credit ? request.getString("cvn2").isEmpty() || request.getString("date").isEmpty()
					: Base64.getDecoder().decode(request.getString("pin")).length != 6) {
				return fail("0P2016", "支付信息不完整").put("resetflag", "0");
			}
			return (paid ? reply : fail("4B0099", "支付未完成，请稍后再试")).put("resetflag", "0");
		default:
			return fail("9X9999", "不支持的请求");
		}
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("tranresult", "000000").put("resultinfo", "成功");
	}

	private static JSONObject fail(String code, String info) throws Exception {
		return new JSONObject().put("tranresult", code).put("resultinfo", info);
	}

	private static boolean luhn(String card) {
		if (!card.matches("\\d{13,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = card.length() - 1, n = 0; i >= 0; i--, n++) {
			int d = card.charAt(i) - '0';
			sum += n % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
		}
		return sum % 10 == 0;
	}
}
