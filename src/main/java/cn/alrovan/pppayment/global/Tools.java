package cn.alrovan.pppayment.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The payment flow's helpers: resource lookup, input checks, the requests to the payment server,
 * the dialogs that end a screen, and the encryption of a credit card's expiry and security code
 * and of the PIN's keys with the order's key.
 */
public class Tools {
	/** The payment server's address, from the intent that started InitialAct. */
	public static String serverUrl;
	/** The order's AES key (16 bytes), handed out by the server with the order. */
	public static byte[] cipherKey;

	/** The last reply of exchange, for the fields a step reads beyond its result. */
	public JSONObject reply;

	/** Looks a resource up by name in the app's package: type 1 is an id, 2 a layout. */
	public static int getResourceId(Context context, String name, int type) {
		// Any type other than 1 means layout. A name that isn't found gives 0.
		return context.getResources().getIdentifier(name, type == 1 ? "id" : "layout", context.getPackageName());
	}

	public static boolean deleteFile(Context context, String path) {
		return new File(path).delete();
	}

	/**
	 * Returns 0 when the value is valid: kind 0 an ID number (15 digits, or 17 digits and a check
	 * character), 1 a mobile number (11 digits from 1), 4 a bank card number (13 to 19 digits
	 * passing the Luhn check); 1 otherwise.
	 */
	public int checkInput(String value, int kind) {
		switch (kind) {
		case 0:
			// A 15-digit number has no check character and passes on the pattern alone.
			if (value.matches("\\d{15}")) {
				return 0;
			}
			if (!value.matches("\\d{17}[0-9xX]")) {
				return 1;
			}
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Position i has weight 2^(17-i) mod 11. The first digit gets 131072 mod 11 = 7,
				// and the seventeenth gets 2.
				sum += (value.charAt(i) - '0') * ((1 << (17 - i)) % 11);
			}
			// The table maps sum mod 11 to the check character. toLowerCase lets "X" match the
			// table's "x".
			return "10x98765432".charAt(sum % 11) == Character.toLowerCase(value.charAt(17)) ? 0 : 1;
		case 1:
			return value.matches("1\\d{10}") ? 0 : 1;
		case 4:
			if (!value.matches("\\d{13,19}")) {
				return 1;
			}
			int luhn = 0;
			for (int i = value.length() - 1, n = 0; i >= 0; i--, n++) {
				int d = value.charAt(i) - '0';
				// n counts from the rightmost digit, so every second digit from the right is
				// doubled. A doubled 8 gives 16 - 9 = 7.
				luhn += n % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
			}
			return luhn % 10 == 0 ? 0 : 1;
		default:
			return 1;
		}
	}

	/** Asks whether the user (the phone number) may add a card. */
	public int checkBankCard(Context context, CheckPhoneRequest request, CheckPhoneResponse response) {
		// The code is stored on the request before the format reads it back, so the request keeps
		// the last code sent.
		request.setTransCode("271004");
		return exchange(context, String.format("{'opcode':'%s','userid':'%s'}", request.getTransCode(),
				request.getPhoneNum()), response);
	}

	/** Asks which checks the card needs: SMS code, verification, the auth type and the code's sender. */
	public int checkLevel(Context context, CheckPhoneRequest request, CheckPhoneResponse response) {
		request.setTransCode("210004");
		int result = exchange(context, String.format("{'opcode':'%s','userid':'%s','cardindex':'%s'}",
				request.getTransCode(), request.getPhoneNum(), response.getCardIndex()), response);
		// The extra fields are read only on a 000000 reply. Any missing key turns the result into
		// -11.
		if (result == 0) {
			try {
				response.setIsSmsRequired(reply.getString("smsrequired"));
				response.setIsVerifyRequired(reply.getString("verifyrequired"));
				response.setAuthType(reply.getString("authtype"));
				response.setAuthCode(reply.getString("authcode"));
				response.setPhone(reply.getString("phone"));
				response.setMaskedPhone(reply.getString("maskedphone"));
				response.setMaskPhoneFlag(reply.getString("maskphoneflag"));
			} catch (JSONException e) {
				result = -11;
			}
		}
		return result;
	}

	public int verifySmsCode(Context context, CheckPhoneRequest request, CheckPhoneResponse response) {
		request.setTransCode("220004");
		return exchange(context, String.format("{'opcode':'%s','userid':'%s','authcode':'%s'}",
				request.getTransCode(), request.getPhoneNum(), request.getAuthCode()), response);
	}

	/** The card payment (570004): the encrypted PIN, or the encrypted expiry and security code. */
	public int submit(Context context, CheckPhoneRequest request, CheckPhoneResponse response) {
		// A null PIN is sent as an empty string.
		String pin = request.getPin() == null ? "" : Base64.encodeToString(request.getPin(), Base64.NO_WRAP);
		// The trans code is not set here, so the request must already hold it.
		int result = exchange(context, String.format(
				"{'opcode':'%s','cardindex':'%s','pin':'%s','payflag':'%s','cvn2':'%s','date':'%s','paymethod':'%s','paychannel':'%s'}",
				request.getTransCode(), request.getShowCardIndex(), pin, request.getPayFlag(),
				request.getSecurityCode(), request.getValidity(), request.getPayMethod(), request.getPayChannel()), response);
		try {
			// Only 0 and -1 guarantee that reply holds this request's answer. On -10 or -11 it may
			// still be an earlier request's.
			if (result == 0 || result == -1) {
				response.setResetFlag(reply.getString("resetflag"));
			}
		} catch (JSONException e) {
			result = -11;
		}
		return result;
	}

	/**
	 * Sends a request and stores its tranresult and resultinfo in the response: 0 for 000000, -1
	 * for another code, -10 when the server can't be reached, -11 for a reply that can't be read.
	 */
	public int exchange(Context context, String json, CheckPhoneResponse response) {
		String body = sendRequest(context, json);
		// Both sentinels come from sendRequest. A 200 body that is exactly one of them also counts
		// as unreachable.
		if (body.equals("") || body.equals("请求失败!")) {
			return -10;
		}
		try {
			// reply is replaced only when the body is JSON; otherwise the previous reply stays.
			reply = new JSONObject(body);
			response.setTransResult(reply.getString("tranresult"));
			response.setResultInfo(reply.getString("resultinfo"));
			// tranresult is read first, so a reply without resultinfo sets transResult yet returns
			// -11.
			return response.getTransResult().equals("000000") ? 0 : -1;
		} catch (JSONException e) {
			return -11;
		}
	}

	/** Posts the request to the payment server; "" without a server, "请求失败!" when it fails. */
	public String sendRequest(Context context, String json) {
		// Without a server address nothing is sent, and exchange returns -10.
		if (serverUrl == null) {
			return "";
		}
		try {
			HttpPost post = new HttpPost(serverUrl);
			post.setEntity(new StringEntity(json, "UTF-8"));
			HttpResponse response = HttpClientHolder.getClient().execute(post);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// The body is read even on a non-200 status, so the connection goes back to the pool;
			// the body is then dropped.
			return response.getStatusLine().getStatusCode() == 200 ? body : "请求失败!";
		} catch (Exception e) {
			return "请求失败!";
		}
	}

	/** Fills errorTitle, errorMessage and errorHandler from the list entry for the code, if there is one. */
	public boolean matchErrorMessage(Context context, String code, ArrayList errorList, CheckPhoneResponse response) {
		if (errorList != null) {
			for (Object item : errorList) {
				// Every entry must be a ResponseData, or the cast throws ClassCastException. The
				// first matching entry wins.
				ResponseData data = (ResponseData) item;
				if (data.code != null && data.code.equals(code)) {
					response.errorTitle = data.title;
					response.errorMessage = data.message;
					response.errorHandler = data.handler;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Asks whether to leave the payment. On yes the screen ends with the result code; withMessage
	 * adds the "zsht_failed" text for the caller.
	 */
	public void showExitDialog(final Activity activity, Dialog current, final boolean withMessage, final int resultCode) {
		// The current dialog is closed first, so only the question stays on screen.
		if (current != null && current.isShowing()) {
			current.dismiss();
		}
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定要退出支付吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (withMessage) {
							Intent data = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("zsht_failed", "用户取消支付");
							data.putExtras(bundle);
							activity.setResult(resultCode, data);
						} else {
							activity.setResult(resultCode);
						}
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Shows a message; when fatal, "确定" ends the screen with -2 and the message as "zsht_failed". */
	public void showAlertDialog(final Activity activity, Dialog current, String title, final String message,
			final boolean fatal) {
		if (current != null && current.isShowing()) {
			current.dismiss();
		}
		// A fatal alert can't be cancelled, so the back key can't skip the finish with -2. A
		// non-fatal alert just closes.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(!fatal)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (fatal) {
							Intent data = new Intent();
							data.putExtra("zsht_failed", message);
							activity.setResult(-2, data);
							activity.finish();
						}
					}
				}).show();
	}

	/** AES with the order's key, as Base64. */
	public String encrypt(String value) {
		// getBytes uses the platform's default charset. The Base64 output has no line breaks.
		return Base64.encodeToString(cipher(value.getBytes()), Base64.NO_WRAP);
	}

	/** The first length bytes of the AES encryption of the buffer, one per key of the PIN. */
	public byte[] encrypt(byte[] buffer, int length) {
		// PKCS5 padding makes the ciphertext a multiple of 16 bytes. A 6-byte buffer gives 16
		// bytes, of which the first 6 are kept. A length above the ciphertext's is padded with
		// zeros.
		return Arrays.copyOf(cipher(buffer), length);
	}

	private static byte[] cipher(byte[] data) {
		try {
			Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// A null or wrongly sized key fails here and surfaces as IllegalStateException.
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cipherKey, "AES"));
			return aes.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException("no order key", e);
		}
	}

	public InputStream openResource(Context context, String assetName) throws IOException {
		return context.getAssets().open(assetName);
	}

	/** Reads at most length bytes, fewer when the stream ends first, and closes it. */
	public byte[] readBytes(Context context, InputStream in, long length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			// Each read asks for at most what remains, so the output never exceeds length. For
			// 10000 it asks for 4096, 4096, then 1808. The int cast holds because the value is at
			// most 4096. A length of 0 or less reads nothing but still closes the stream.
			for (int n; out.size() < length && (n = in.read(buf, 0, (int) Math.min(buf.length, length - out.size()))) != -1;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
