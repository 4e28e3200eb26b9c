/*
 * Passes background results to UserMessageAct on the handler's thread. 110002 shows the
 * verification code row, starts the timer, and either fills the code from the response or builds
 * an SMS query. 110003 passes iResult and isShowAuth to showResult, and 110004 shows an alert and
 * moves focus. 110009 closes the progress dialog, and 110018 routes to the payment path that the
 * response's pay mode chooses. Other codes show a plugin error. The screens opened from here
 * receive the checkPhoneRequest, checkPhoneResponse and error fields.
 */
package cn.alrovan.pppayment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class UserMessageHandler extends Handler {
    final UserMessageAct activity;

    UserMessageHandler(UserMessageAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        Bundle data;
        switch (message.what) {
            default:
                this.activity.api.showAlertDialog(this.activity, this.activity.dlg, "错误", "插件异常！", true);
                this.activity.mypDialog.dismiss();
                break;
            case 110002:
                this.activity.layout_verificationCode.setVisibility(View.VISIBLE);
                this.activity.mypDialog.dismiss();
                this.activity.ed_verificationCode.requestFocus();
                // The countdown starts before the code field is filled, so it runs even when the
                // server returns the code.
                this.activity.startTimer();
                String authCode = this.activity.checkPhoneResponse.getAuthCode();
                // 自动填充短信验证码
                if ((authCode != null) && (!authCode.equals("")) ) {
                    this.activity.ed_verificationCode.setText(authCode);
                    this.activity.ed_verificationCode.setSelection(authCode.length());
                } else {
                	//重新获取短信
                	this.activity.buildSmsQuery(this.activity.checkPhoneResponse.getPhone());
                }
                
                String maskedPhone = this.activity.checkPhoneResponse.getMaskedPhone();
            	String notice = "已将验证码发送到" + maskedPhone + ",请注意查收！";
                // 标志为"1"时显示遮掩后的请求手机号
                if (this.activity.checkPhoneResponse.getMaskPhoneFlag().equals("1")) {
                	//取请求手机号
                    String rPhone = this.activity.checkPhoneRequest.getPhoneNum();
                    // The request phone must have at least 11 characters or substring throws. For
                    // "12345678901" it keeps characters 0-2 and 8-10, giving "123****901".
                    String head = rPhone.substring(0, 3);
                    String tail = rPhone.substring(8, 11);
                    String masked = head + "****" + tail;
                    notice = "已将验证码发送到" + masked + ",请注意查收！";
                }                
                this.activity.api.showAlertDialog(this.activity, this.activity.dlg,
                        "获取短信验证码成功", notice,
                        false);
                break;
            case 110003:
            	data = message.getData();
            	// A missing iResult defaults to -1, and a missing isShowAuth defaults to false.
            	int iResult = data.getInt("iResult", -1);
            	boolean isShowAuth = data.getBoolean("isShowAuth", false);
            	this.activity.showResult(iResult, isShowAuth);
            	break;
            case 110004:
                data = message.getData();
                this.activity.alertTitle = data.getString("title");
                this.activity.alertMessage = data.getString("text");
                // getInt returns 0 when requestFocus is absent, and that 0 is still passed to
                // requestFocus.
                int focus = data.getInt("requestFocus");
                this.activity.requestFocus(focus);
                this.activity.api.showAlertDialog(this.activity, this.activity.dlg, this.activity.alertTitle,
                        this.activity.alertMessage, false);
                this.activity.mypDialog.dismiss();
                break;
            case 110009:
                if ((this.activity.mypDialog != null) && (this.activity.mypDialog.isShowing())) {
                    this.activity.mypDialog.dismiss();
                }
                break;
            case 110018:
                data = message.getData();
                String payCard = data.getString("show_pay_card");
                String cardholderName = data.getString("show_cardholedr_name");
                // 构建意图，準备跳转到确认支付页面
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bundle_check_phone_requestMessage", this.activity.checkPhoneRequest);
                bundle.putSerializable("bundle_check_phone_responseMessage", this.activity.checkPhoneResponse);
                bundle.putSerializable("bundle_myAlrovan_errorMessageList", this.activity.error);
                bundle.putString("cardindex", this.activity.checkPhoneResponse.getCardIndex());
                bundle.putString("show_pay_card", payCard);
                bundle.putString("show_cardholedr_name", cardholderName);
                intent.putExtras(bundle);

                // parseInt throws NumberFormatException on a null or non-numeric pay mode.
                int iPayMode = Integer.parseInt(this.activity.checkPhoneResponse.getPayMode());
                // Modes 3 and 4 both open BankcardPayAct. Mode 1 asks the user to confirm the real
                // amount, with the confirm action on the negative button. Mode 2 starts
                // PaymentQueryThread with the prepared intent, and any other mode shows a plugin
                // error.
                switch (iPayMode) {
                    case 3:
                        intent.setClass(this.activity, BankcardPayAct.class);
                        this.activity.startActivityForResult(intent, 0);
                        break;
                    case 4:
                        intent.setClass(this.activity, BankcardPayAct.class);
                        this.activity.startActivityForResult(intent, 0);
                        break;
                    case 1:
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                        String msg = "您即将支付 " + this.activity.checkPhoneResponse.getPayRealAmount() + " 元,是否确认支付？";
                        builder.setTitle("提示").setMessage(msg)
                                .setNegativeButton("确定", new PayConfirmClickListener(this, intent))
                                .setPositiveButton("取消", new NoOpClickListener(this));
                        this.activity.showBuilderDialog(builder);
                        break;
                    case 2:
                        new PaymentQueryThread(this.activity, intent).start();
                        break;
                    default:
                        this.activity.api.showAlertDialog(this.activity, this.activity.dlg,
                                "错误", "插件异常！",
                                true);
                        break;
                }
                // Whatever the mode, 110009 is queued one second later to close the progress
                // dialog if it is still showing.
                this.activity.handler.sendEmptyMessageDelayed(110009, 1000L);
                break;
        }
    }
}
