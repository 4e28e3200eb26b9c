/*
 * Shows a bank card payment screen built from a check-phone request and response passed in the
 * launching intent, and starts payment on a background thread. onCreate reads the extras first,
 * then initViews looks up each view by resource name and picks which inputs to show from the
 * response card type, and bindListeners wires the back view, the pay button and password touches.
 * Card type "1" asks for validity and security code, and any other type asks for a password typed
 * on an in-layout keyboard. validateCardInput reports its first failed check to messageHandler
 * through postAlert.
 */
package cn.alrovan.pppayment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.alrovan.pppayment.global.CheckPhoneRequest;
import cn.alrovan.pppayment.global.CheckPhoneResponse;
import cn.alrovan.pppayment.global.Tools;
import cn.alrovan.pppayment.support.PasswordKeyboard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BankcardPayAct extends Activity implements View.OnClickListener, View.OnTouchListener {

    Tools tools;

    private ScrollView scrollView;
    private LinearLayout linearLayout;

    public RelativeLayout keyboardLayout;
    PasswordKeyboard keyboardHelper;
    private int payConfirmButtonId;
    private int validityId;
    private int securityCodeId;
    private int passwordId;
    private int backId;

    private TextView nameView;
    private TextView numberView;
    EditText validityInput;
    EditText securityCodeInput;
    TextView passwordView;
    private TextView backView;
    Button payButton;
    CheckBox nextAuthCheckBox;

    /**
     * Deserialized from the intent extras in onCreate; not read elsewhere in this class.
     */
    ArrayList errorMessageList;
    CheckPhoneRequest requestMessage;
    CheckPhoneResponse responseMessage;

    ProgressDialog progressDialog;
    Dialog dialog;

    /**
     * Built with this activity so handled messages, such as the alerts from postAlert, can reach
     * its dialogs and views.
     */
    Handler messageHandler = new BankcardPayHandler(BankcardPayAct.this);
    /**
     * Set once the keyboard has opened automatically, so onWindowFocusChanged does it only on the
     * first focus gain.
     */
    private boolean keyboardAutoShown = false;


    private void bindListeners() {
        backView.setOnClickListener(this);
        payButton.setOnClickListener(this);
        passwordView.setOnTouchListener(this);
    }


    /**
     * 向主线程发送提示信息（标题和内容）
     */
    void postAlert(Bundle outBundle, Message outMessage, String title, String text) {
        outBundle.putString("title", title);
        outBundle.putString("text", text);
        outMessage.setData(outBundle);
        messageHandler.sendMessage(outMessage);
    }


    /**
     * Returns false at the first failed check and posts exactly one alert for it, so the caller's
     * Bundle and Message are sent at most once per call; true means every check passed. The checks
     * run in order: empty validity, empty security code, too-short validity, too-short security
     * code, month range, then expiry.
     */
    boolean validateCardInput(String validity, String securityCode, Bundle outBundle, Message outMessage) {
        if (validity.equals("")) {
            postAlert(outBundle, outMessage, "有效期不能为空", "请输入信用卡有效期！");
            return false;
        } else if (securityCode.equals("")) {
            postAlert(outBundle, outMessage, "安全码不能为空", "请输入信用卡安全码！");
            return false;
        }

        // Only a minimum length is enforced, so longer input passes here; the first two characters
        // are the month and everything after is the year.
        if (validity.length() < 4) {
            postAlert(outBundle, outMessage, "有效期位数不正确", "请输入4位数字有效期，如09/14就输入0914！");
            return false;
        }

        if (securityCode.length() < 3) {
            postAlert(outBundle, outMessage, "安全码位数不正确", "请输入信用卡背面3位数字安全码！");
            return false;
        }

        // For the sample input 0914 from the alert text, month is 9 and year is 14.
        int month = Integer.parseInt(validity.substring(0, 2));
        int year = Integer.parseInt(validity.substring(2));
        if (month < 1 || month > 12) {
            postAlert(outBundle, outMessage, "有效期错误", "信用卡有效期错误,请重新输入");
            return false;
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMM");
        String now = sf.format(new Date());
        // The current yyyyMM string is cut into a two-digit year (characters 2 and 3) and a month,
        // matching the MMYY form of the input.
        int yearNow = Integer.parseInt(now.substring(2, 4));
        int monthNow = Integer.parseInt(now.substring(4));

        // A card is expired if its year is earlier, or if the year matches and its month is
        // earlier; the current month itself still passes.
        if (year < yearNow) {
            postAlert(outBundle, outMessage, "有效期已失效", "有效期已失效，请输入合理有效期！");
            return false;

        } else if (year == yearNow) {
            if (month < monthNow) {
                postAlert(outBundle, outMessage, "有效期已失效", "有效期已失效，请输入合理有效期！");
                return false;
            }
        }
        return true;
    }

    /**
     * Must run after responseMessage is set in onCreate, because it reads the order info, amount
     * and card type from it.
     */
    private void initViews() {

        tools = new Tools();
        // The keyboard is only attached to the password view later, in showKeyboard.
        keyboardHelper = new PasswordKeyboard(BankcardPayAct.this,tools);

        scrollView = (ScrollView) findViewById(Tools.getResourceId(this,"zsht_scrollViewLayout", 1));
        linearLayout = (LinearLayout) findViewById(Tools.getResourceId(this,"zsht_linearLayout", 1));

        payConfirmButtonId = Tools.getResourceId(this,"zsht_bt_checkout_counter_pay_confirm", 1);
        validityId = Tools.getResourceId(this,"zsht_tv_checkout_counter_bankcard_validity", 1);
        securityCodeId = Tools.getResourceId(this,"zsht_tv_checkout_counter_bankcard_security_code", 1);
        passwordId = Tools.getResourceId(this,"zsht_ed_checkout_counter_bankcard_password", 1);

        TextView orderInfoView = (TextView) findViewById(Tools.getResourceId(this,"zsht_tv_checkout_counter_bankcard_orderInfo", 1));
        TextView orderAmountView = (TextView) findViewById(Tools.getResourceId(this,"zsht_tv_checkout_counter_bankcard_orderAmt", 1));
        nameView = (TextView) findViewById(Tools.getResourceId(this,"zsht_tv_checkout_counter_bankcard_name", 1));
        numberView = (TextView) findViewById(Tools.getResourceId(this,"zsht_tv_checkout_counter_bankcard_number", 1));
        validityInput = (EditText) findViewById(validityId);
        securityCodeInput = (EditText) findViewById(securityCodeId);

        passwordView = (TextView) findViewById(passwordId);

        backId = Tools.getResourceId(this,"zsht_tv_checkout_counter_bankcard_back", 1);
        backView = (TextView) findViewById(backId);

        payButton = (Button) findViewById(payConfirmButtonId);

        keyboardLayout = (RelativeLayout) findViewById(Tools.getResourceId(this,"zsht_keyboardLayout", 1));
        nextAuthCheckBox = (CheckBox) findViewById(Tools.getResourceId(this,"zsht_cb_nextAuth", 1));


        LinearLayout nameLayout = (LinearLayout) findViewById(Tools.getResourceId(this,"zsht_bankcard_name_Layout", 1));
        LinearLayout validityLayout = (LinearLayout) findViewById(Tools.getResourceId(this,"zsht_bankcard_validity_Layout", 1));
        LinearLayout securityCodeLayout = (LinearLayout) findViewById(Tools.getResourceId(this,"zsht_bankcard_security_code_Layout", 1));
        LinearLayout passwordLayout = (LinearLayout) findViewById(Tools.getResourceId(this,"zsht_bankcard_password_Layout", 1));
        LinearLayout creditPointoutLayout = (LinearLayout) findViewById(Tools.getResourceId(this,"zsht_credit_pointout_Layout", 1));


        orderInfoView.setText(responseMessage.getOrderInfo());
        orderAmountView.setText("金额: " + responseMessage.getPayRealAmount() + " 元");

        // Card type "1" shows validity, security code and the credit hint; any other value shows
        // cardholder name, password and the next-auth checkbox instead.
        String cardType = responseMessage.getCardType();
        if (cardType.equals("1")) {
            nameLayout.setVisibility(View.GONE);
            validityLayout.setVisibility(View.VISIBLE);
            securityCodeLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
            nextAuthCheckBox.setVisibility(View.GONE);
            creditPointoutLayout.setVisibility(View.VISIBLE);
        } else {
            nameLayout.setVisibility(View.VISIBLE);
            validityLayout.setVisibility(View.GONE);
            securityCodeLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            nextAuthCheckBox.setVisibility(View.VISIBLE);
            creditPointoutLayout.setVisibility(View.GONE);
        }

        progressDialog = new ProgressDialog(BankcardPayAct.this);
        progressDialog.setMessage("正在支付，请稍后...");
        // Cannot be cancelled by back or outside touches, so it stays up until code dismisses it,
        // which then runs the dismiss listener.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(new BankcardDismissListener(BankcardPayAct.this));
    }

    private void showKeyboard() {
        // The isShown guard keeps repeated touches from re-attaching the keyboard and scrolling
        // again.
        if (!keyboardLayout.isShown()) {
            keyboardLayout.setVisibility(View.VISIBLE);
            keyboardHelper.attachToView(passwordView);
            scrollToView(scrollView, linearLayout);
        }
    }

    public void scrollToView(final View scrollView, final View view) {
        // Posting defers the scroll until the current message has finished, so it runs after the
        // keyboard layout has become visible.
        new Handler().post(new ScrollToBottomRunnable(BankcardPayAct.this,scrollView, view));
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == backId) {
            // The back view always opens the exit dialog, even while the keyboard is visible.
            tools.showExitDialog(BankcardPayAct.this, dialog, false, 2);
        } else if (v.getId() == payConfirmButtonId) {
            // Disabling the button before starting the thread keeps repeated taps from starting
            // more than one submission.
            payButton.setClickable(false);
            // Any dialog still showing is dismissed first, so show below starts from a closed
            // dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.show();
            new BankcardPaySubmitThread(BankcardPayAct.this).start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(Tools.getResourceId(this,"zsht_bankcard_pay", 2));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        Bundle userInfoBundle = new Bundle();
        // The new Bundle is replaced at once by the intent extras; without extras this is null and
        // the reads below fail.
        userInfoBundle = this.getIntent().getExtras();

        requestMessage = (CheckPhoneRequest) userInfoBundle.getSerializable("bundle_check_phone_requestMessage");

        responseMessage = (CheckPhoneResponse) userInfoBundle.getSerializable("bundle_check_phone_responseMessage");
        errorMessageList = (ArrayList) userInfoBundle.getSerializable("bundle_myAlrovan_errorMessageList");
        String showPayCard = userInfoBundle.getString("show_pay_card");
        String cardholderName = userInfoBundle.getString("show_cardholedr_name");
        initViews();
        // Listeners are bound only after initViews, since the views they attach to must already be
        // looked up.
        bindListeners();
        // 从页面获取银行卡号信息,并展示
        if (showPayCard != null) {
            // Expects at least two space-separated parts and shows the first two joined; for
            // example "A B" becomes "AB".
            String payCardArray[] = showPayCard.split(" ");
            numberView.setText(payCardArray[0] + payCardArray[1]);
        }
        // 从页面获取持卡人姓名,并展示
        if (cardholderName != null) {
            nameView.setText(cardholderName);
        }

        // A non-null saved state means the activity was recreated, so the user is told the order
        // is unfinished and asked to pay again.
        if (savedInstanceState != null) {
            tools.showAlertDialog(BankcardPayAct.this, dialog, "订单未完成", "请重新支付！", true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes the custom keyboard, and only when it is hidden opens the exit
                // dialog; in both cases the key is consumed by returning true.
                if (keyboardLayout.isShown()) {
                    keyboardLayout.setVisibility(View.GONE);
                } else {
                    tools.showExitDialog(BankcardPayAct.this, dialog, false, 2);
                }
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate checks only that savedInstanceState is non-null and never reads this flag.
        outState.putBoolean("isDestroy", true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true in both branches consumes the touch, so the password view itself does not
        // handle it.
        if (v.getId()==passwordId) {
            showKeyboard();
        } else {
            keyboardLayout.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The keyboard is opened automatically only for card type "0" (the password layout is
        // shown for any type other than "1"), and only on the first gain of focus.
        if (hasFocus && responseMessage.getCardType().equals("0")) {
            if (!keyboardAutoShown) {
                showKeyboard();
                // The flag stays true for the life of the activity, so later focus changes never
                // reopen the keyboard automatically.
                keyboardAutoShown = true;
            }
        }
    }

}
