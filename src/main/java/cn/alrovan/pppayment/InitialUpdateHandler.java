/*
 * Reacts to update-check results for InitialAct. what 10 offers to download a newer plugin to the
 * path in the message data, and 11 offers to install the APK at that path. -7 or any other code
 * shows a toast and keeps the current version. Both prompts set updating to true and call
 * resetDialog before attaching their buttons.
 */
package cn.alrovan.pppayment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class InitialUpdateHandler extends Handler {
    final InitialAct activity;

    InitialUpdateHandler(InitialAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                Toast.makeText(activity, "检查更新失败，您将继续使用当前版本", Toast.LENGTH_SHORT).show();
                break;
            case 10:
                String savePath = msg.getData().getString("path");
                this.activity.updating = true;
                this.activity.resetDialog();
                this.activity.alertDialog.setButton3("确定", new DownloadStartListener(this, savePath));
                this.activity.alertDialog.setButton("取消", new DismissExitListener(this));
                this.activity.showMessage("更新提示", "当前插件版本较低，是否下载更新？");
                break;
            case 11:
                String apkPath = msg.getData().getString("path");
                this.activity.updating = true;
                this.activity.loadingDialog.dismiss();  // 关闭正在加载更新消息

                // Any alert still showing is dismissed first, so this update prompt is the only
                // alert on screen.
                if (this.activity.alertDialog != null
                        && this.activity.alertDialog.isShowing()) {
                    this.activity.alertDialog.dismiss();
                }

                this.activity.resetDialog();
                this.activity.alertDialog.setTitle("更新提示");
                this.activity.alertDialog.setMessage("存在新版本，是否立即更新？");
                // In both update prompts, setButton3 carries the confirm action and setButton
                // carries the cancel action.
                this.activity.alertDialog.setButton3("确定", new UpdateConfirmListener(this, apkPath));
                this.activity.alertDialog.setButton("取消", new ConfirmExitListener(this));

                if (this.activity.loadingDialog != null
                        && this.activity.loadingDialog.isShowing()) {
                    this.activity.loadingDialog.dismiss();
                }

                this.activity.alertDialog.show();
                break;
            case -7:
                Toast.makeText(activity, "检查更新失败，您将继续使用当前版本", Toast.LENGTH_SHORT).show();
        }
    }
}
