/*
 * Fills the verification code field when the SMS store changes. It reads the newest SMS overall
 * and the newest inbox SMS that matches the activity's selection. Only when both have the same
 * date and the inbox one has type "1" does it extract the code with getSmsCode and move the cursor
 * to the end of the field.
 */
package cn.alrovan.pppayment;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

class SmsContentObserver extends ContentObserver {
    final UserMessageAct activity;

    public SmsContentObserver(UserMessageAct activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        String lastSmsDate = "";
        Cursor allSms = activity.managedQuery(Uri.parse("content://sms/"),
                new String[]{"_id", "address", "read", "body", "date", "type"}, null, null, "date desc");
        int allDateIndex = allSms.getColumnIndex("date");

        if (allSms.moveToPosition(0)) {
            lastSmsDate = allSms.getString(allDateIndex);
        }

        Cursor inSms = activity.managedQuery(Uri.parse("content://sms/inbox"),
                new String[]{"_id", "address", "read", "body", "date", "type"},
                activity.selection, activity.selectionArgs, "date desc");
        int bodyIndex = inSms.getColumnIndex("body");
        int dateIndex = inSms.getColumnIndex("date");
        int typeIndex = inSms.getColumnIndex("type");

        if (inSms.moveToPosition(0)) {
            String smsDate = inSms.getString(dateIndex);
            String smsBody = inSms.getString(bodyIndex);
            String smsType = inSms.getString(typeIndex);

            // Matching dates mean the newest message overall is the filtered inbox one, so an
            // older matching SMS is not reused.
            if (smsDate.equals(lastSmsDate)
                    && smsType.equals("1")) {

                activity.ed_verificationCode.setText(activity.getSmsCode(smsBody));
                activity.ed_verificationCode.setSelection(activity.ed_verificationCode.getText()
                        .toString().length());
            }
        }

        // Both cursors come from managedQuery and are closed here only below API level 14.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            allSms.close();
            inSms.close();
        }
    }
}
