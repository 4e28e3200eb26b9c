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
     * Builds the outcome dialog from the submit result code. The title stays null for codes that
     * set none, and -10 keeps the default message.
     */
    private void showResultDialog(int paramInt) {
        String title = null;
        String title2 = "网络异常，请稍后再试。";
        String code;
        this.activity.responseMessage.getResultInfo();

			if (paramInt == 0) {
	            title2 = "支付成功！";
	            title = "安全支付";
	            code = "-1";
	        } else if (paramInt == -1) {
	            // When matchErrorMessage returns false, the error text is shown with code "-1".
	            // Otherwise the server's title, message and result code are used.
	            if (!this.activity.tools.matchErrorMessage(this.activity,
	                    this.activity.responseMessage.getTransResult(), 
	                    this.activity.errorMessageList,
	                    this.activity.responseMessage)) {
	                title2 = this.activity.responseMessage.getResultInfo();
	                title = "错误";
	                code = "-1";
	            } else {
	                title = this.activity.responseMessage.FPF_Title;
	                title2 = this.activity.responseMessage.FPF_Message;

	                // An empty server message falls back to the error text.
	                if ((title2 == null) || (title2.equals(""))) {
	                    title2 = this.activity.responseMessage.getResultInfo();
	                }

	                code = this.activity.responseMessage.FPF_Code;
	            }
	        } else if (paramInt == -10) {
	            code = "-1";
	            title = "网络异常，请稍后再试。";
	        } else if (paramInt == -11) {
	            title2 = "数据解析失败！";
	            title = "错误";
	            code = "-1";
	        } else {
	            title2 = "请重新支付！";
	            title = "错误";
	            code = "-1";
	        }

        AlertDialog.Builder localBuilder = new AlertDialog.Builder(
                this.activity);
        localBuilder.setCancelable(false);
        // The dialog cannot be cancelled, and its keys are filtered, so the only way out is the
        // button.
        localBuilder.setOnKeyListener(new PayKeyFilter(this));
        localBuilder.setTitle(title);
        localBuilder.setMessage(title2);
        localBuilder.setNeutralButton("确定",
                new PaymentResultClickListener(this, code, title2, title));

        // The old dialog is closed before the field is reassigned, so it is not leaked while still
        // on screen.
        if ((this.activity.dialog != null) && (this.activity.dialog.isShowing())) {
            this.activity.dialog.dismiss();
        }

        this.activity.dialog = localBuilder.create();

        if ((this.activity.progressDialog != null)
                && (this.activity.progressDialog.isShowing())) {
            this.activity.progressDialog.dismiss();
        }

        this.activity.dialog.show();
    }

    @Override
    public void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        Bundle localBundle;
        String str1;
        String str2;
        int iResult;
        
        // 110004 shows a validation alert. 110006 carries the result of BankcardPaySubmitThread.
        // Any other what is treated as a plugin fault.
        switch (paramMessage.what) {
        default:
        	activity.tools.showAlertDialog(activity, activity.dialog,
				"错误", "插件异常！", true);
			activity.progressDialog.dismiss();
			break;
        case 110004:
        	localBundle = paramMessage.getData();
            str1 = localBundle.getString("title");
            str2 = localBundle.getString("text");

            activity.tools.showAlertDialog(this.activity, this.activity.dialog,
                    str1, str2, false);
            activity.progressDialog.dismiss();
            
            break;
        case 110006:
        	// A missing iResult counts as -1, which is the server-error branch.
        	iResult = paramMessage.getData().getInt("iResult", -1);//支付结果码
        	// On success, the request, response and error list are passed on to SuccessAct.
        	if (iResult == 0) {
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
