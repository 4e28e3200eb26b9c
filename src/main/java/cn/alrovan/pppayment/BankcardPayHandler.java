/*
 * Turns the results that BankcardPaySubmitThread posts into UI on the handler's thread. Message
 * 110004 shows an alert built from its title and text, 110006 carries an iResult code, and any
 * other code shows a plugin error. A zero iResult opens SuccessAct with the activity's request,
 * response and error list. Any other value goes to showResultDialog, which picks a title, message
 * and code and shows a non-cancelable dialog whose button passes them to
 * PaymentResultClickListener. Both paths share the activity's dialog and progressDialog fields.
 */
package cn.alrovan.pppayment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class BankcardPayHandler extends Handler {
    final BankcardPayAct activity;

    BankcardPayHandler(BankcardPayAct activity) {
        this.activity = activity;
    }

    /**
     * Maps the result code to dialog text. -1 uses the server response, and -10 keeps the default
     * network message and uses the same text as its title. -11 reports a parse failure, and any
     * other code asks the user to pay again. code is the value the button's click listener
     * receives.
     */
    private void showResultDialog(int result) {
        String title = null;
        String message = "网络异常，请稍后再试。";
        String code;

			if (result == 0) {
	            message = "支付成功！";
	            title = "安全支付";
	            code = "-1";
	        } else if (result == -1) {
	            // When matchErrorMessage returns false, the error text is shown with code "-1".
	            // Otherwise the server's title, message and result code are used.
	            if (!this.activity.tools.matchErrorMessage(this.activity,
	                    this.activity.responseMessage.getTransResult(), 
	                    this.activity.errorMessageList,
	                    this.activity.responseMessage)) {
	                message = this.activity.responseMessage.getResultInfo();
	                title = "错误";
	                code = "-1";
	            } else {
	                title = this.activity.responseMessage.errorTitle;
	                message = this.activity.responseMessage.errorMessage;

	                if ((message == null) || (message.equals(""))) {
	                    message = this.activity.responseMessage.getResultInfo();
	                }

	                code = this.activity.responseMessage.errorHandler;
	            }
	        } else if (result == -10) {
	            code = "-1";
	            title = "网络异常，请稍后再试。";
	        } else if (result == -11) {
	            message = "数据解析失败！";
	            title = "错误";
	            code = "-1";
	        } else {
	            message = "请重新支付！";
	            title = "错误";
	            code = "-1";
	        }

        AlertDialog.Builder builder = new AlertDialog.Builder(
                this.activity);
        // setCancelable(false) blocks dismissal by the back key or by touching outside the dialog,
        // and key events also go to PayKeyFilter.
        builder.setCancelable(false);
        builder.setOnKeyListener(new PayKeyFilter(this));
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton("确定",
                new PaymentResultClickListener(this, code, message, title));

        // A dialog that is still showing is dismissed before the field is overwritten, because
        // after the reassignment this field no longer reaches it.
        if ((this.activity.dialog != null) && (this.activity.dialog.isShowing())) {
            this.activity.dialog.dismiss();
        }

        this.activity.dialog = builder.create();

        if ((this.activity.progressDialog != null)
                && (this.activity.progressDialog.isShowing())) {
            this.activity.progressDialog.dismiss();
        }

        this.activity.dialog.show();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle data;
        String title;
        String text;
        int iResult;
        
        switch (msg.what) {
        default:
        	activity.tools.showAlertDialog(activity, activity.dialog,
				"错误", "插件异常！", true);
			activity.progressDialog.dismiss();
			break;
        case 110004:
        	data = msg.getData();
            title = data.getString("title");
            text = data.getString("text");

            activity.tools.showAlertDialog(this.activity, this.activity.dialog,
                    title, text, false);
            activity.progressDialog.dismiss();
            
            break;
        case 110006:
        	// A missing iResult defaults to -1, which showResultDialog treats as a server error
        	// response.
        	iResult = msg.getData().getInt("iResult", -1);//支付结果码
        	if (iResult == 0) {
                // On success the request, response and error list go to SuccessAct as serializable
                // extras, under the keys the other screens also use.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bundle_check_phone_requestMessage", activity.requestMessage);
                bundle.putSerializable("bundle_check_phone_responseMessage", activity.responseMessage);
                bundle.putSerializable("bundle_myAlrovan_errorMessageList", activity.errorMessageList);
                intent.putExtras(bundle);
                intent.setClass(activity, SuccessAct.class);
                activity.startActivityForResult(intent, 0);
                if ((activity.progressDialog != null) && (activity.progressDialog.isShowing())) {
                    activity.progressDialog.dismiss();
                }
            } else {
                showResultDialog(iResult);
            }
        	
        	break;
        }
    }
}
