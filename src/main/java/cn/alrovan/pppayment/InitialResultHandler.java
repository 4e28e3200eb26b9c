/*
 * Handles the plugin-check result that InitialFinishThread posts, with the message's what as the
 * result code. It picks an error title and text. Only while the loading dialog is showing and the
 * activity is not finishing does it act: it opens UserMessageAct for result 0, or otherwise shows
 * the error through InitialAct's alertDialog with FailureResultClickListener.
 */
package cn.alrovan.pppayment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class InitialResultHandler extends Handler {
    final InitialAct activity;

    InitialResultHandler(InitialAct activity) {
        this.activity = activity;
    }

    /**
     * These fields persist between messages, so a result 0 that reaches the error branch reuses
     * whatever title and text the previous message left.
     */
    String title = "错误";
    String message = "请重新支付！";

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        
        switch (message.what) {
            case -12:
                title = "网络异常";
                // this.message is needed because the parameter named message hides the field.
                this.message = "网络未连接，请设置网络连接后重试。";
                break;
            case -11:
                title = "错误";
                this.message = "数据解析失败！";
                break;
            case -10:
                title = "网络异常";
                this.message = "网络异常，请稍后再试。";
                break;
            case -6:
                title = "插件异常";
                this.message = "PP支付插件异常，请重新安装！";
                break;
            case -3:
                title = "订单获取失败";
                // Codes -3 and -2 show the result info from the server's responseMessage.
                this.message = this.activity.responseMessage.getResultInfo();
                break;
            case -2:
                title = "错误";
                this.message = this.activity.responseMessage.getResultInfo();
                break;
            case 0:
                break;
            default:
                title = "错误";
                this.message = "请重新支付！";
                break;
        }
        // 切换到用户信息确认界面
        if (this.activity.loadingDialog.isShowing() && !this.activity.isFinishing()) {
            this.activity.loadingDialog.dismiss();
            if (this.activity.proceed && message.what == 0) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(this.activity, UserMessageAct.class);
                bundle.putSerializable("bundle_check_phone_requestMessage", this.activity.requestMessage);
                bundle.putSerializable("bundle_check_phone_responseMessage", this.activity.responseMessage);
                bundle.putSerializable("bundle_myAlrovan_errorMessageList", this.activity.errorMessageList);
                intent.putExtras(bundle);
                this.activity.startActivityForResult(intent, 0);
                // Clearing proceed means a later result 0 no longer opens UserMessageAct and falls
                // through to the error dialog instead.
                this.activity.updating = true;
                this.activity.proceed = false;
            } else {
                this.activity.resetDialog();
                this.activity.alertDialog.setButton("确定", new FailureResultClickListener(this));
                this.activity.showMessage(title, this.message);
            }
        }
    }
}
