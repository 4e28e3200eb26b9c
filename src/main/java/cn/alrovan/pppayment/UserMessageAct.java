/*
 * Collects or confirms a payer's bank card, ID number, name and phone, checks them locally, and
 * drives a chain of JSON requests through Tools.sendRequest to add, bind, verify and pay with the
 * card. onClick starts VerificationCodeThread and UserMessageThread. Those paths call methods here
 * that update the shared checkPhoneRequest and checkPhoneResponse objects and report back by
 * posting numbered messages to handler instead of showing dialogs directly. The flags
 * cardPrefilled, needVCode, needRefresh and alert decide which fields are validated, what is
 * cleared on edits, and whether confirm sends a request or replays a stored alert. An SMS content
 * observer is registered with a query built from allowed senders, and getSmsCode pulls a 4- or
 * 6-digit code out of message text.
 */
package cn.alrovan.pppayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrovan.pppayment.global.CheckPhoneRequest;
import cn.alrovan.pppayment.global.CheckPhoneResponse;
import cn.alrovan.pppayment.global.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handling compares view IDs against IDs resolved by resource name in initViews, so those
 * four id fields must be set before any click arrives.
 */
public class UserMessageAct extends Activity implements View.OnClickListener {

	private SmsContentObserver smsContentObserver;
	/**
	 * selection and selectionArgs are rebuilt together by buildSmsQuery; each "?" in selection
	 * matches, in order, one entry of selectionArgs.
	 */
	String selection;
	String[] selectionArgs;
	private UserMessageThread confirmThread;

	/**
	 * View IDs looked up by resource name in initViews and compared in onClick.
	 */
	private int getVerificationCodeId;
	private int confirmId;
	private int agreementId;
	private int backId;

	EditText ed_Cardnum;
	EditText ed_PhoneNum;
	EditText ed_IDnum;
	EditText ed_RealName;
	EditText ed_verificationCode;
	Button bt_confirm;
	Button bt_verificationCode;
	private TextView tv_agreement;
	private TextView tv_back;
	private LinearLayout agreementLayout;
	private CheckBox cb_agreement;

	ProgressDialog mypDialog;
	Dialog dlg;
	RelativeLayout layout_verificationCode;

	ArrayList error;
	CheckPhoneRequest checkPhoneRequest;
	CheckPhoneResponse checkPhoneResponse;
	Tools api;

	/**
	 * Cached form values. When cardPrefilled is set they hold the server-provided card data, and
	 * validateInput does not re-read the fields.
	 */
	String Cardnum = "";
	String PhoneNum = "";
	String IDnum = "";
	String RealName = "";
	private String verificationCode = "";

	/**
	 * alertTitle and alertMessage are stored by onActivityResult and showResult. When alert is
	 * true, the next confirm click shows them instead of starting UserMessageThread.
	 */
	String alertTitle = "";
	String alertMessage = "";
	boolean alert = false;
	/**
	 * cardPrefilled means the fields came from a bound card. needVCode means the SMS code field is
	 * required. needRefresh means the next edit must reset the form through resetInputState.
	 */
	boolean cardPrefilled = false;
	boolean needVCode = false;
	boolean needRefresh = false;
	/**
	 * Restored from the saved-state key "isDestroy" in onCreate.
	 */
	private boolean orderComplete = false;

	/**
	 * At most one pending expTimer stays queued from startTimer, because startTimer removes it
	 * before re-posting.
	 */
	Runnable expTimer = new SmsCountdownRunnable(this);

	Handler handler = new UserMessageHandler(this);

	// Starts the resend countdown on the verification code button.
	final void startTimer() {

		// Pinning the button to its current size keeps it from resizing when its label changes to
		// the countdown digits.
		int width = bt_verificationCode.getWidth();
		int height = bt_verificationCode.getHeight();
		bt_verificationCode.setWidth(width);
		bt_verificationCode.setHeight(height);
		bt_verificationCode.setText("60");

		// With the label just set to "60", the parse yields 60 and the else branch runs: the
		// button is greyed and made unclickable, and expTimer is queued to run after 1000 ms.
		if (Integer.parseInt(bt_verificationCode.getText().toString()) <= 0) {
			if (api.checkInput(ed_PhoneNum.getText().toString(), 1) == 0) {
				bt_verificationCode.setClickable(true);
				bt_verificationCode.setTextColor(Color.BLACK);
			}
			bt_verificationCode.setText("获取");
		} else {
			bt_verificationCode.setClickable(false);
			bt_verificationCode.setTextColor(Color.GRAY);
			handler.removeCallbacks(expTimer);
			handler.postDelayed(expTimer, 1000);
		}
	}

	private void setListeners() {

		tv_agreement.setOnClickListener(this);

		tv_back.setOnClickListener(this);

		bt_confirm.setOnClickListener(this);
		bt_verificationCode.setOnClickListener(this);

		ed_PhoneNum.addTextChangedListener(new PhoneNumWatcher(this));

		ed_Cardnum.addTextChangedListener(new CardNumWatcher(this));

		ed_IDnum.addTextChangedListener(new IdNumWatcher(this));

		ed_RealName.addTextChangedListener(new RealNameWatcher(this));
	}


	/**
	 * Maps the field codes used in alerts to an input: 1 card, 2 ID, 3 name, 4 phone.
	 * validateInput also sends 5 and 10, which fall to default and leave focus where it is.
	 */
	void requestFocus(int requestFocus) {

		switch (requestFocus) {
		case 1:
			ed_Cardnum.requestFocus();
			break;
		case 2:
			ed_IDnum.requestFocus();
			break;
		case 3:
			ed_RealName.requestFocus();
			break;
		case 4:
			ed_PhoneNum.requestFocus();
			break;
		default:
			break;
		}
	}

	/**
	 * Packs a request result and the showAuth flag into a what=110003 message, so callers such as
	 * the threads started in onClick report outcomes through handler. The reading side must use
	 * the keys "iResult" and "isShowAuth".
	 */
	void postResult(int iResult, boolean showAuth) {

		Bundle bundle = new Bundle();
		Message msg = handler.obtainMessage();
		bundle.putInt("iResult", iResult);
		bundle.putBoolean("isShowAuth", showAuth);
		msg.setData(bundle);
		msg.what = 110003;
		handler.sendMessage(msg);
	}

	/**
	 * Replaces any visible dialog and hides the progress dialog before showing the new one, so
	 * this path never leaves both on screen.
	 */
	void showBuilderDialog(AlertDialog.Builder builder) {

		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
		dlg = builder.create();
		if (mypDialog != null && mypDialog.isShowing()) {
			mypDialog.dismiss();
		}
		dlg.show();
	}

	/**
	 * msg must come from handler.obtainMessage and not have been sent yet. validateInput uses
	 * what=110004, and the field code travels under "requestFocus".
	 */
	final void sendAlert(Bundle data, Message msg, String title, String text, int requestFocus) {

		data.putString("title", title);
		data.putString("text", text);
		data.putInt("requestFocus", requestFocus);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Takes a field's current text and its previous value. A reset happens only when a prefilled
	 * card's field changed length or a refresh is pending. For example, shortening a prefilled
	 * 16-digit card number to 15 clears the card, ID and name fields and the code, shows the
	 * agreement row and hides the code row. When the new text is empty, the fields are not
	 * cleared, but the flags and layout are still reset.
	 */
	final void resetInputState(EditText target, Editable current, String old) {

		// Any edit drops a stored alert, so the next confirm click runs validation again.
		alert = false;

		if ((cardPrefilled && current.length() != old.length()) || needRefresh) {
			
			if(current.length() > 0) {
				if(cardPrefilled) {
					ed_Cardnum.setText("");
					ed_IDnum.setText("");
					ed_RealName.setText("");
				}
				
				ed_verificationCode.setText("");
			}
			cardPrefilled = false;
			needVCode = false;

			needRefresh = false;
			agreementLayout.setVisibility(View.VISIBLE);
			layout_verificationCode.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends the body and type conditions and their three arguments. The leading comma on each
	 * argument joins it to the address arguments already in the comma-separated list.
	 */
	private void appendSmsFilter(StringBuffer where, StringBuffer args) {

		where.append(") and ((body like ?) or (body like ?)) and (type=?)");
		args.append(",%" + "支付" + "%");
		args.append(",%" + "验证码" + "%");
		args.append(",1");

	}

	/**
	 * Splits a comma-separated sender list into exact addresses and ones with a "*" wildcard, then
	 * builds one OR-ed address clause followed by the body/type filter. For "10086,955*88" the
	 * selection is " ((address=?) or (address like ? and address like ?)) and ((body like ?) or
	 * (body like ?)) and (type=?)". Its args are 10086, 955%, %88, %支付%, %验证码% and 1. Arguments
	 * are joined with commas and split at the end, which works because no address can contain a
	 * comma after the first split.
	 */
	void buildSmsQuery(String allowedAddress) {

		String[] addresses = allowedAddress.split(",");

		final List<String> fixedAddr = new ArrayList<String>();
		final List<String> fuzzyAddr = new ArrayList<String>();

		for (String addr : addresses) {

			if (addr.indexOf("*") == -1) {
				fixedAddr.add(addr);
			} else {
				fuzzyAddr.add(addr);
			}

		}

		StringBuffer where = new StringBuffer();
		StringBuffer args = new StringBuffer();

		where.append(" (");

		// The filter is appended after the last exact address only when no wildcard entries
		// follow; otherwise the wildcard loop appends it.
		for (int i = 0, count = fixedAddr.size(); i < count; ++i) {

			where.append("(address=?)");
			args.append(fixedAddr.get(i));

			if (i != fixedAddr.size() - 1) {
				where.append(" or ");
				args.append(",");
			} else {
				if (fuzzyAddr.size() == 0) {
					appendSmsFilter(where, args);
				}
			}
		}

		for (int i = 0, count = fuzzyAddr.size(); i < count; ++i) {
			// where starts as " (", length 2, so " or " is skipped only for the first wildcard
			// entry when no exact address came before it.
			if (where.length() > 2) {
				where.append(" or ");
				args.append(",");
			}

			where.append("(address like ? and address like ?)");
			// The limit of 2 splits at the first "*" only and keeps an empty tail, so "955*" gives
			// "955%" and "%", and parts[1] always exists.
			final String[] parts = fuzzyAddr.get(i).split("\\*", 2);
			args.append(parts[0] + "%");
			args.append(",");
			args.append("%" + parts[1]);

			if (i == fuzzyAddr.size() - 1) {
				appendSmsFilter(where, args);
			}
		}

		selection = where.toString();
		selectionArgs = new String[0];
		selectionArgs = args.toString().split(",");
		
		registerSmsObserver();

	}

	/**
	 * Returns the first digit run matching the pattern, or "" if there is none. At each position
	 * the six-digit alternative is tried first, so "code 123456" gives "123456" while "code 12345"
	 * gives "1234".
	 */
	final String getSmsCode(String smsContent) {

		String patternCoder = "\\d{6}|\\d{4}";
		Pattern pattern = Pattern.compile(patternCoder);
		Matcher matcher = pattern.matcher(smsContent);
		if (matcher.find()) {
			return matcher.group(0);
		}

		return "";
	}

	/**
	 * Fills the phone field from the request. When the response has a card index and bind flow
	 * "1", it fills card, ID and name from the response, sets cardPrefilled, focuses the code
	 * field and hides the agreement row. Each cursor is moved to the end of its text.
	 */
	private void fillPageText() {

		if (checkPhoneRequest.getPhoneNum() != null
				&& checkPhoneRequest.getPhoneNum().length() > 0) {
			ed_PhoneNum.setText(checkPhoneRequest.getPhoneNum());

			PhoneNum = ed_PhoneNum.getText().toString();
			ed_PhoneNum.setSelection(PhoneNum.length());
		}

		if (checkPhoneResponse.getCardIndex() != null
				&& checkPhoneResponse.getBankCardBindFlow().equals("1")) {
			ed_Cardnum.setText(checkPhoneResponse.getBankCardNum());
			ed_IDnum.setText(checkPhoneResponse.getCardholderId());
			ed_RealName.setText(checkPhoneResponse.getCardholderName());

			cardPrefilled = true;
			Cardnum = ed_Cardnum.getText().toString();
			IDnum = ed_IDnum.getText().toString();
			RealName = ed_RealName.getText().toString();

			ed_Cardnum.setSelection(Cardnum.length());
			ed_IDnum.setSelection(ed_IDnum.length());
			ed_RealName.setSelection(ed_RealName.length());

			ed_verificationCode.requestFocus();
			agreementLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the code requirement and marks the request for card binding. Results 2P5028 and
	 * 2P5025 post the result with showAuth set and force a reset on the next edit. Any other
	 * result calls confirmThread's run method directly on the calling thread, so a confirm click
	 * must already have created confirmThread.
	 */
	private void processNext(int iResult) {

		needVCode = false;
		checkPhoneRequest.setBindCard("1");

		if (checkPhoneResponse.getTransResult().equals("2P5028")) {
			needRefresh = true;
			postResult(iResult, true);
		} else if (checkPhoneResponse.getTransResult().equals("2P5025")) {
			needRefresh = true;
			postResult(iResult, true);
		} else {
			needRefresh = false;
			confirmThread.run();
		}
	}

	private void registerSmsObserver() {

		if (smsContentObserver != null) {
			UserMessageAct.this.getContentResolver().unregisterContentObserver(smsContentObserver);
		}
		
		ed_verificationCode.setText("");
		
		smsContentObserver = new SmsContentObserver(UserMessageAct.this,new Handler());
		Uri uri = Uri.parse("content://sms/");
		UserMessageAct.this.getContentResolver().registerContentObserver(uri, true, smsContentObserver);
		
	}

	/**
	 * Checks fields in a fixed order, stops at the first failure and posts one what=110004 alert
	 * carrying the field code. For a prefilled card only the SMS code is checked. Returns true
	 * only when every applicable check passes.
	 */
	final boolean validateInput() {

		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();

		msg.what = 110004;
		if (needVCode) {
			verificationCode = ed_verificationCode.getText().toString();
		}

		if (!cardPrefilled) {
			Cardnum = ed_Cardnum.getText().toString();

			PhoneNum = ed_PhoneNum.getText().toString();
			IDnum = ed_IDnum.getText().toString();
			RealName = ed_RealName.getText().toString();
			// When all four fields are empty, one combined message is shown instead of the
			// card-number message.
			if (Cardnum.equals("") && PhoneNum.equals("") && IDnum.equals("") && RealName.equals("")) {
				sendAlert(data, msg, "输入项不能为空", "请完成输入！", 1);

				return false;
			}

			if (Cardnum.equals("")) {
				sendAlert(data, msg, "银行卡号不能为空", "请输入银行卡号！", 1);

				return false;
			}

			if (IDnum.equals("")) {
				sendAlert(data, msg, "身份证号不能为空", "请输入开户身份证号！", 2);

				return false;
			}

			if (RealName.equals("")) {
				sendAlert(data, msg, "姓名不能为空", "请输入开户姓名！", 3);

				return false;
			}

			if (PhoneNum.equals("")) {
				sendAlert(data, msg, "手机号不能为空", "请输入手机号码！", 4);

				return false;
			}

			if (needVCode && verificationCode.equals("")) {
				sendAlert(data, msg, "短信验证码不能为空", "请输入短信验证码！", 5);

				return false;
			}

			if (api.checkInput(Cardnum, 4) != 0) {
				sendAlert(data, msg, "银行卡号错误", "银行卡号错误,请重新输入", 1);

				return false;
			}

			// A non-digit last character of the ID number is replaced by lowercase "x" before
			// checkInput, so "...123X" is checked as "...123x". IDnum cannot be empty here because
			// that case already returned.
			String IDLastString = IDnum.substring(IDnum.length() - 1, IDnum.length());
			if (IDLastString.matches("[^0-9]")) {
				IDnum = IDnum.substring(0, IDnum.length() - 1) + "x";
			}

			if (api.checkInput(IDnum, 0) != 0) {
				sendAlert(data, msg, "身份证号错误", "身份证号错误,请重新输入", 2);

				return false;
			}

			if (RealName.length() < 2) {
				sendAlert(data, msg, "姓名错误", "姓名长度应为2-4个汉字", 3);

				return false;
			}

			{
				// Every UTF-16 code unit must lie from 0x4E00 up to but not including 0x9FFF. "张三"
				// passes, while "张 三" or "Zhang" fails.
				boolean isAllChinese = true;
				int chineseStart = 0x4e00;
				int chineseEnd = 0x9fff;
				int nameLength = RealName.length();
				for (int i = 0; i < nameLength; ++i) {
					int codeUnit = RealName.charAt(i);
					if (codeUnit < chineseStart || codeUnit >= chineseEnd) {
						isAllChinese = false;
						break;
					}
				}

				if (!isAllChinese) {
					sendAlert(data, msg, "姓名错误", "您输入的银行卡持卡人姓名有误，请重新输入！", 3);

					return false;
				}
			}

			if (api.checkInput(PhoneNum, 1) != 0) {
				sendAlert(data, msg, "无效手机号码", "手机号码不正确，请检查！", 4);

				return false;
			}

			// The agreement check comes last; its focus code 10 matches no field in requestFocus.
			if (!cb_agreement.isChecked()) {
				sendAlert(data, msg, "请勾选《银行卡支付协议》", "勾选“我已阅读并同意《银行卡支付协议》”才能继续支付", 10);

				return false;
			}
		} else if (needVCode && verificationCode.equals("")) {
			sendAlert(data, msg, "短信验证码不能为空", "请输入短信验证码！", 5);

			return false;
		}

		// Applies to both the manual and prefilled paths: a 5-character code fails, while 4 or 6
		// characters pass.
		if (needVCode && verificationCode.length() != 4
				&& verificationCode.length() != 6) {
			sendAlert(data, msg, "短信验证码不正确", "短信验证码应为4位数字！", 5);

			return false;
		}

		return true;

	}
	
	/**
	 * Runs api.checkBankCard, then copies the validated card, ID and name into the request with
	 * empty bank type and auth code and card type "0" before addBankCard. Any nonzero code is
	 * posted through postResult and false is returned. True means both steps returned 0.
	 */
	final boolean addAndCheckBankCard() {

		boolean result = true;

		int iResult = api.checkBankCard(UserMessageAct.this,checkPhoneRequest,checkPhoneResponse);
		if (iResult != 0) {
			postResult(iResult, false);

			result = false;
		} else {
			checkPhoneRequest.setBankCardAccount(Cardnum);
			checkPhoneRequest.setCardholderId(IDnum);
			checkPhoneRequest.setCardholderName(RealName);
			checkPhoneRequest.setBankType("");
			checkPhoneRequest.setCardType("0");
			checkPhoneRequest.setAuthCode("");

			iResult = addBankCard();
			if (iResult != 0) {
				postResult(iResult, false);

				result = false;

			}
		}

		return result;

	}

	/**
	 * Asks api.checkLevel which checks apply. If neither SMS nor verification is required, it goes
	 * straight to showCardSummary. Otherwise it marks the code as required and posts
	 * AuthCodeRequiredRunnable. With auth type "2" and verification required, a first code request
	 * (reqflag "1") is sent with an empty auth code: success sends message 110002, failure goes
	 * through processNext.
	 */
	final void startAuthenticate() {

		int iResult_checkLevel = api.checkLevel(UserMessageAct.this, checkPhoneRequest, checkPhoneResponse);
		if (iResult_checkLevel == 0) {
			// Set before branching so that any later edit resets the form.
			needRefresh = true;
			if (checkPhoneResponse.getIsSmsRequired().equals("0") && checkPhoneResponse.getIsVerifyRequired().equals("0")) {
				showCardSummary();
			} else {
				needVCode = true;
				handler.post(new AuthCodeRequiredRunnable(this));

				if (checkPhoneResponse.getAuthType().equals("2") && checkPhoneResponse.getIsVerifyRequired().equals("1")) {
					checkPhoneRequest.setAuthCode("");
					int iResult_smsLevel = sendVcRequest("1");

					if (iResult_smsLevel == 0) {
						needVCode = true;
						needRefresh = true;
						handler.sendEmptyMessage(110002);
					} else {
						processNext(iResult_smsLevel);
					}
				}
			}
		} else {
			postResult(iResult_checkLevel, false);
		}
	}

	/**
	 * Sends the typed code through api.verifySmsCode when SMS is required, then sends request
	 * 190004 for auth type "2". reqflag is "2", keeping the code, only when verification is
	 * required and the server set secondreqflag "1". Otherwise it is "1" with an empty code. Any
	 * failure is posted and false is returned.
	 */
	final boolean checkVerificationCode() {

		checkPhoneRequest.setAuthCode(verificationCode);

		if (!checkPhoneResponse.getIsSmsRequired().equals("0")) {
			int iResult = api.verifySmsCode(UserMessageAct.this, checkPhoneRequest, checkPhoneResponse);
			if (iResult != 0) {
				postResult(iResult, false);
				return false;
			}
		}

		if (checkPhoneResponse.getAuthType().equals("2")) {
			String reqFlag;
			if (checkPhoneResponse.getIsVerifyRequired().equals("1")
					&& checkPhoneResponse.getSecondReqFlag().equals("1")) {
				reqFlag = "2";
			} else {
				checkPhoneRequest.setAuthCode("");
				reqFlag = "1";
			}
			int iResult_smsLevel = sendVcRequest(reqFlag);

			if (iResult_smsLevel != 0) {
				postResult(iResult_smsLevel, false);
				return false;
			}
		}

		return true;
	}

	/**
	 * Builds the opcode 190004 JSON from the request's flag and auth code and stores the reply in
	 * checkPhoneResponse. Returns 0 for tranresult "000000" and -1 for any other tranresult.
	 * Returns -10 for an empty or "请求失败!" reply, and -11 when the reply cannot be parsed or lacks
	 * a field read here. showResult maps these codes to messages.
	 */
	int sendVcRequest(String waysOfAuthentication) {

		int iResult = -1;

		checkPhoneRequest.setWaysOfAuthentication(waysOfAuthentication);

		checkPhoneRequest.setTransCode("190004");
		String requestMessage = String.format("{'opcode':'%s','reqflag':'%s','authcode':'%s'}",
												checkPhoneRequest.getTransCode(),
												checkPhoneRequest.getWaysOfAuthentication(),
												checkPhoneRequest.getAuthCode());

		String MsgResponse = api.sendRequest(UserMessageAct.this, requestMessage);

		if(!MsgResponse.equals("") && !MsgResponse.equals("请求失败!")) {

			try {
				JSONObject jsonObj = new JSONObject(MsgResponse);

				checkPhoneResponse.setTransResult(jsonObj.getString("tranresult"));
				checkPhoneResponse.setResultInfo(jsonObj.getString("resultinfo"));

				if (checkPhoneResponse.getTransResult().equals("000000")) {
					checkPhoneResponse.setSecondReqFlag(jsonObj.getString("secondreqflag"));
					iResult = 0;

				} else if (checkPhoneResponse.getTransResult().equals("2P5025")) {
					checkPhoneResponse.setVerifyResultFlag(jsonObj.getString("verifyresultflag"));
					iResult = -1;
				} else {
					iResult = -1;
				}

			} catch (JSONException e) {
				iResult = -11;
				e.printStackTrace();
			}
		}else {
			iResult = -10;
		}

		return iResult;
	}

	/**
	 * Uses the same reply handling as sendVcRequest for opcode 281004, sending the phone number as
	 * userid. On success it saves card index, bank name, needbind, bank type and card type, which
	 * showCardSummary and sendPayCardRequest read later.
	 */
	private int addBankCard() {
		int iResult = -1;
		checkPhoneRequest.setTransCode("281004");

		String msg = String.format("{'opcode':'%s','userid':'%s','banktype':'%s','cardtype':'%s','cardnum':'%s','id':'%s','accname':'%s'}",
				checkPhoneRequest.getTransCode(),
				checkPhoneRequest.getPhoneNum(),
				checkPhoneRequest.getBankType(),
				checkPhoneRequest.getCardType(),
				checkPhoneRequest.getBankCardAccount(),
				checkPhoneRequest.getCardholderId(),
				checkPhoneRequest.getCardholderName());

		String MsgResponse = api.sendRequest(UserMessageAct.this, msg);

		if(!MsgResponse.equals("") && !MsgResponse.equals("请求失败!")) {
			try {
				JSONObject jsonObj = new JSONObject(MsgResponse);

				checkPhoneResponse.setTransResult(jsonObj.getString("tranresult"));
				checkPhoneResponse.setResultInfo(jsonObj.getString("resultinfo"));

				if (checkPhoneResponse.getTransResult().equals("000000")) {
					checkPhoneResponse.setCardIndex(jsonObj.getString("cardindex"));
					checkPhoneResponse.setBankName(jsonObj.getString("bankname"));
					checkPhoneResponse.setNeedBind(jsonObj.getString("needbind"));
					checkPhoneResponse.setBankType(jsonObj.getString("banktype"));
					checkPhoneResponse.setCardType(jsonObj.getString("cardtype"));

					iResult = 0;
				} else {
					iResult = -1;
				}
			} catch (JSONException e) {
				iResult = -11;
				e.printStackTrace();
			}
		}else {
			iResult = -10;
		}
		return iResult;
	}

	/**
	 * Opcode 140004 sends the card details and auth code. On success it replaces the card index,
	 * bank name and bank type in the response.
	 */
	private int bankCardBinding() {
		int iResult = -1;

		checkPhoneRequest.setTransCode("140004");

		String msg = String.format("{'opcode':'%s','banktype':'%s','cardtype':'%s','cardnum':'%s','id':'%s','accname':'%s','authcode':'%s'}",
										checkPhoneRequest.getTransCode(),
										checkPhoneRequest.getBankType(),
										checkPhoneRequest.getCardType(),
										checkPhoneRequest.getBankCardAccount(),
										checkPhoneRequest.getCardholderId(),
										checkPhoneRequest.getCardholderName(),
										checkPhoneRequest.getAuthCode());

		String MsgResponse = api.sendRequest(UserMessageAct.this, msg);

		if(!MsgResponse.equals("") && !MsgResponse.equals("请求失败!")) {
			try {
				JSONObject jb = new JSONObject(MsgResponse);
				checkPhoneResponse.setTransResult(jb.getString("tranresult"));
				checkPhoneResponse.setResultInfo(jb.getString("resultinfo"));

				
				if (checkPhoneResponse.getTransResult().equals("000000")) {
					checkPhoneResponse.setCardIndex(jb.getString("cardindex"));
					checkPhoneResponse.setBankName(jb.getString("bankname"));
					checkPhoneResponse.setBankType(jb.getString("banktype"));

					iResult = 0;
				} else {
					iResult = -1;
				}
			} catch (JSONException e) {
				iResult = -11;
				e.printStackTrace();
			}
		}else {
			iResult = -10;
		}

		return iResult;
	}

	/**
	 * Opcode 561004 carries only the opcode; only tranresult and resultinfo are read from the
	 * reply.
	 */
	private int queryCardStatus() {
		int iResult = -1;

		checkPhoneRequest.setTransCode("561004");

		String msg = String.format("{'opcode':'%s'}", checkPhoneRequest.getTransCode());

		String MsgResponse = api.sendRequest(UserMessageAct.this, msg);
		if(!MsgResponse.equals("") && !MsgResponse.equals("请求失败!")) {
			try {
				JSONObject jb = new JSONObject(MsgResponse);

				checkPhoneResponse.setTransResult(jb.getString("tranresult"));
				checkPhoneResponse.setResultInfo(jb.getString("resultinfo"));

				if (checkPhoneResponse.getTransResult().equals("000000")) {
					iResult = 0;
				} else {
					iResult = -1;
				}
			} catch (JSONException e) {
				iResult = -11;
				e.printStackTrace();
			}
		}else {
			iResult = -10;
		}

		return iResult;
	}

	/**
	 * Opcode 390004 pays with the card index, CVN2, date, pay method and channel that
	 * showCardSummary copied into the request. On that path CVN2 and date are empty.
	 */
	final int sendPayCardRequest() {

		int iResult = -1;

		checkPhoneRequest.setTransCode("390004");
		String msg = String.format("{'opcode':'%s','cardindex':'%s','cvn2':'%s','date':'%s','paymethod':'%s','paychannel':'%s'}",
										checkPhoneRequest.getTransCode(),
										checkPhoneRequest.getShowCardIndex(),
										checkPhoneRequest.getCvn2(),
										checkPhoneRequest.getDate(),
										checkPhoneRequest.getPayMethod(),
										checkPhoneRequest.getPayChannel());
		String MsgResponse = api.sendRequest(UserMessageAct.this, msg);

		if(!MsgResponse.equals("") && !MsgResponse.equals("请求失败!")) {
			try {
				JSONObject jsonObj = new JSONObject(MsgResponse);

				checkPhoneResponse.setTransResult(jsonObj.getString("tranresult"));
				checkPhoneResponse.setResultInfo(jsonObj.getString("resultinfo"));

				if (checkPhoneResponse.getTransResult().equals("000000")) {

					iResult = 0;
				} else {
					iResult = -1;
				}
			} catch (JSONException e) {
				iResult = -11;
				e.printStackTrace();
			}
		}else {
			iResult = -10;
		}

		return iResult;
	}

	/**
	 * After a successful status query, binds a typed card when the response asks for binding, then
	 * builds the card label and masked name and sends them in a what=110018 message. For a
	 * prefilled card the number and name come from the response. "张三丰" becomes "**丰", and card
	 * "6222021234567890" with bank name B becomes "B (**7890)". RealName must be non-empty and
	 * Cardnum at least four characters, or substring throws.
	 */
	final void showCardSummary() {
		int iResult = queryCardStatus();
		if (iResult == 0) {
			if (!cardPrefilled && checkPhoneResponse.getNeedBind().equals("1")) {
				int iResult_b = bankCardBinding();
				if (iResult_b != 0) {
					postResult(iResult_b, false);

					return;
				}
				// Marking the card as bound keeps a later call from binding it again.
				checkPhoneResponse.setNeedBind("0");
			}
			if (cardPrefilled) {
				Cardnum = checkPhoneResponse.getBankCardNum();
				RealName = checkPhoneResponse.getCardholderName();
			}

			StringBuffer cardholderName = new StringBuffer();
			int nameLength = RealName.length();
			for (int i = 0; i < nameLength - 1; ++i) {
				cardholderName.append("*");
			}
			String maskedName = cardholderName.append(RealName.substring(nameLength - 1, nameLength)).toString();

			int cardNumLenth = Cardnum.length();
			String bankNameString = checkPhoneResponse.getBankName() != null ? checkPhoneResponse.getBankName() : "";
			String payCard = bankNameString + " (**" + Cardnum.substring(cardNumLenth - 4, cardNumLenth) + ")";
			checkPhoneRequest.setShowCardIndex(checkPhoneResponse
					.getCardIndex());
			checkPhoneRequest.setCvn2("");
			checkPhoneRequest.setDate("");
			checkPhoneRequest.setPayChannel(checkPhoneResponse.getPayChannel());
			checkPhoneRequest.setPayMethod(checkPhoneResponse.getPayMethod());

			Bundle bundle = new Bundle();
			Message msg = handler.obtainMessage();

			bundle.putString("show_pay_card", payCard);
			// The key is spelled "show_cardholedr_name"; the reading side must use the same
			// spelling.
			bundle.putString("show_cardholedr_name", maskedName);
			msg.setData(bundle);
			msg.what = 110018;
			handler.sendMessage(msg);
			return;
		}
		postResult(iResult, false);

	}

	/**
	 * Turns a result code into a non-cancellable dialog. Code 0 with bind flow "5" reports a
	 * frozen card with transResult "0"; any other 0 shows resultinfo with "-1". Code -1 uses the
	 * matched error entry; -10 and -11 get fixed network and parse messages; anything else asks to
	 * pay again. transResult and the message go to ResultDialogClickListener.
	 */
	final void showResult(int iResult, boolean showAllMessage) {

		alertTitle = "错误";
		alertMessage = checkPhoneResponse.getResultInfo();

		// showAllMessage also hides the code row.
		if (showAllMessage) {
			layout_verificationCode.setVisibility(View.GONE);
		}

		String transResult;
		if (iResult == 0) {
			if (checkPhoneResponse.getBankCardBindFlow().equals("5")) {

				alertTitle = "此卡已冻结";
				alertMessage = "添加银行卡已成功，但银行卡"
						+ checkPhoneResponse.getBankCardNum() + " 已冻结，请使用其他银行卡支付！";
				transResult = "0";
			} else {
				transResult = "-1";
			}
		} else if (iResult == -1) {
			// When matchErrorMessage returns true, the title, message and handler code are read
			// from the response's errorTitle, errorMessage and errorHandler, and an empty message
			// falls back to resultinfo.
			boolean matched = api.matchErrorMessage(UserMessageAct.this,checkPhoneResponse.getTransResult(),error,checkPhoneResponse);
			if (matched) {
				alertTitle = checkPhoneResponse.errorTitle;
				alertMessage = checkPhoneResponse.errorMessage;

				if (alertMessage == null || alertMessage.equals("")) {
					alertMessage = checkPhoneResponse.getResultInfo();
				}

				transResult = checkPhoneResponse.errorHandler;
			} else {
				alertMessage = checkPhoneResponse.getResultInfo();
				transResult = "-1";
				alertTitle = "错误";

			}

		} else if (iResult == -10) {
			alertTitle = "网络异常";
			alertMessage = "网络异常，请稍后再试。";
			transResult = "-1";

		} else if (iResult == -11) {
			alertTitle = "错误";
			alertMessage = "数据解析失败！";
			transResult = "-1";

		} else {
			alertTitle = "错误";
			alertMessage = "请重新支付！";
			transResult = "-1";

		}

		String resultMessage = alertMessage;
		AlertDialog.Builder builder = new AlertDialog.Builder(UserMessageAct.this);
		builder.setTitle(alertTitle).setMessage(alertMessage)
				.setNeutralButton("确定", new ResultDialogClickListener(this, transResult, resultMessage))
				.setOnKeyListener(new UserMessageKeyListener(this)).setCancelable(false);
		showBuilderDialog(builder);
	}

	/**
	 * Hides any result dialog before showing progress so the two never overlap.
	 */
	private void showProgress() {

		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
		mypDialog.show();
	}

	/**
	 * Handles result code 2 from a started activity. When its "authcode" extra is false, the code
	 * step is cancelled and its title and message are stored so the next confirm click shows them.
	 * The "back" extra picks the field to focus.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			switch (resultCode) {
			case 2:
				Bundle extras = data.getExtras();
				if (!extras.getBoolean("authcode", false)) {
					alert = true;
					needVCode = false;
					needRefresh = false;
					ed_verificationCode.setText("");
					layout_verificationCode.setVisibility(View.GONE);
					alertTitle = extras.getString("title");
					alertMessage = extras.getString("message");
				}
				requestFocus(extras.getInt("back"));
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View target) {
		// The agreement screen is started for a result, so its reply arrives in onActivityResult.
		if (target.getId() == agreementId) {
			Intent data_intent = new Intent();
			data_intent.setClass(UserMessageAct.this, BankcardAgreement.class);
			startActivityForResult(data_intent, 0);
		} else if (target.getId() == backId) {
			api.showExitDialog(UserMessageAct.this, dlg, true, -2);

		} else if (target.getId() == getVerificationCodeId) {
			// The masked text takes characters 0-2 and 8-10, so the stored phone number needs at
			// least 11 characters: "13812345678" shows as "138****678". The observer is
			// unregistered before the thread starts, and registerSmsObserver registers a new one
			// when buildSmsQuery runs.
			bt_verificationCode.setClickable(false);
			
			mypDialog.setMessage("正在发送短信验证码到" + checkPhoneRequest.getPhoneNum().substring(0, 3) + "****"
					+ checkPhoneRequest.getPhoneNum().substring(8, 11) + ",请稍后...");
			
			showProgress();

			if (smsContentObserver != null) {
				UserMessageAct.this.getContentResolver().unregisterContentObserver(smsContentObserver);
			}

			new VerificationCodeThread(this).start();

		} else if (target.getId() == confirmId) {
			// The confirm button stays unclickable until something re-enables it, which stops a
			// second UserMessageThread being started by a double tap.
			bt_confirm.setClickable(false);

			mypDialog.setMessage("正在进行信息校验，请稍后...");

			showProgress();
			
			// With a stored alert, no request is sent: the alert is shown and the progress dialog
			// is closed at once.
			if (alert) {
				api.showAlertDialog(UserMessageAct.this, dlg, alertTitle, alertMessage, false);

				mypDialog.dismiss();	
			} else {
				confirmThread = new UserMessageThread(this);
				confirmThread.start();
			}
		}
	}

	/**
	 * The intent extras must carry the request, response and error list. initViews reads the
	 * response, so these are loaded first, and setListeners needs the views that initViews finds.
	 */
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(Tools.getResourceId(this,"zsht_user_message",2));
		getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		
		Bundle bundle =new Bundle();
		Intent data_intent = getIntent();
		bundle = data_intent.getExtras();
		
		checkPhoneRequest = (CheckPhoneRequest) bundle.getSerializable("bundle_check_phone_requestMessage");
		checkPhoneResponse = (CheckPhoneResponse) bundle.getSerializable("bundle_check_phone_responseMessage");
		error = (ArrayList) bundle.getSerializable("bundle_myAlrovan_errorMessageList");

		initViews();
		setListeners();

		// The code button starts disabled and grey.
		bt_verificationCode.setClickable(false);
		bt_verificationCode.setTextColor(Color.GRAY);

		// onSaveInstanceState always writes "isDestroy" true, so any recreation from saved state
		// shows the "订单未完成" alert.
		if (savedInstanceState != null) {
			
			orderComplete = savedInstanceState
					.getBoolean("isDestroy", false);
			if (orderComplete) {
				
				api
						.showAlertDialog(UserMessageAct.this, dlg, "订单未完成", "请重新支付！",
								true);
								
			}
		}
	}

	/**
	 * Back is intercepted to show the same exit dialog as the back text view; other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;

		switch (event.getKeyCode()) {

		case KeyEvent.KEYCODE_BACK:
			api.showExitDialog(UserMessageAct.this, dlg, true, -2);
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!ed_verificationCode.getText().equals("")) {
			ed_verificationCode.setSelection(ed_verificationCode.getText()
					.length());
		}

	}

	/**
	 * Records that state was saved; onCreate reads it back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isDestroy", true);
	}

	/**
	 * Stops watching SMS while the screen is not visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (smsContentObserver != null) {
			UserMessageAct.this.getContentResolver().unregisterContentObserver(smsContentObserver);
		}
	}

	/**
	 * Resolves views by resource name, hides the code row, fills order text and amount from the
	 * response, and sets up a non-cancellable progress dialog. fillPageText runs last because it
	 * needs the edit fields and layouts found above.
	 */
	private void initViews() {
		
		layout_verificationCode = (RelativeLayout)findViewById(Tools.getResourceId(this,"zsht_authcodeLayout",1)); 
		agreementLayout = (LinearLayout) findViewById(Tools.getResourceId(this,"zsht_layout_agreement",1));

		getVerificationCodeId = Tools.getResourceId(this, "zsht_bt_user_message_getAuthCode", 1);
		confirmId = Tools.getResourceId(this, "zsht_bt_user_message_confirm", 1);

		ed_Cardnum = (EditText) findViewById(Tools.getResourceId(this, "zsht_ed_user_message_bankcard_card_number", 1));
		ed_PhoneNum = (EditText) findViewById(Tools.getResourceId(this, "zsht_ed_user_message_phone_number", 1));
		ed_IDnum = (EditText) findViewById(Tools.getResourceId(this, "zsht_ed_user_message_IDnumber", 1));
		ed_RealName = (EditText) findViewById(Tools.getResourceId(this, "zsht_ed_user_message_realName", 1));
		ed_verificationCode = (EditText) findViewById(Tools.getResourceId(this, "zsht_ed_user_message_authCode", 1));
		bt_confirm = (Button) findViewById(confirmId);
		bt_verificationCode = (Button) findViewById(getVerificationCodeId);
		layout_verificationCode.setVisibility(View.GONE);

		TextView tv_orderInfo=(TextView) this.findViewById(Tools.getResourceId(this, "zsht_tv_pay_orderInfo", 1));
		TextView tv_orderAmt=(TextView) this.findViewById(Tools.getResourceId(this, "zsht_tv_pay_orderAmt", 1));
		
		agreementId = Tools.getResourceId(this, "zsht_tv_bankcard_agreement", 1);
		tv_agreement = (TextView) findViewById(agreementId);

		backId = Tools.getResourceId(this, "zsht_tv_user_message_back", 1);
		tv_back = (TextView) findViewById(backId);

		cb_agreement = (CheckBox) findViewById(Tools.getResourceId(this, "zsht_cb_bankcard_agreement", 1));

		api = new Tools();
		
		tv_orderInfo.setText(checkPhoneResponse.getOrderInfo());
		tv_orderAmt.setText("金额: "+checkPhoneResponse.getPayRealAmount()+" 元");
		
		mypDialog = new ProgressDialog(this);
		mypDialog.setCancelable(false);
		mypDialog.setCanceledOnTouchOutside(false);
		// Dismissing the progress dialog is handled by UserMessageDismissListener.
		mypDialog.setOnDismissListener(new UserMessageDismissListener(this));

		fillPageText();

	}
}
