/*
 * Handles the OK button of a UserMessageAct result dialog. A result code of "-1" sets result -2
 * and sends an intent carrying the failed message back to InitialAct. Any other code leaves the
 * screen open and moves focus to the input field that matches the server's transaction result, so
 * the user can correct it.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class ResultDialogClickListener implements DialogInterface.OnClickListener {
   final UserMessageAct activity;
   private final String resultCode;
   private final String failedMessage;


   ResultDialogClickListener(UserMessageAct activity, String resultCode, String failedMessage) {
      this.activity = activity;
      this.resultCode = resultCode;
      this.failedMessage = failedMessage;
   }


   public void onClick(DialogInterface dialog, int which) {
      if(this.resultCode.equals("-1")) {
         Intent intent = new Intent("intent.action.result.failed");
         Bundle bundle = new Bundle();
         bundle.putString("zsht_failed", this.failedMessage);
         intent.putExtras(bundle);
         intent.setClass(this.activity, InitialAct.class);
         this.activity.setResult(-2, intent);
         // An existing InitialAct is reused and the activities above it are cleared.
         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
         dialog.dismiss();
         this.activity.startActivity(intent);
      } else {
         // 2P5002, 2P5001 and 2P5028 focus the verification code field. The five codes of the
         // second group focus the phone field, or only set alert when the card was prefilled. The
         // third group focuses the card number. 0S8303 focuses the ID number, 2P5025 uses the
         // verify mask, and anything else focuses the card number.
         String resultCode = this.activity.checkPhoneResponse.getTransResult();
         if(!resultCode.equals("2P5002") && !resultCode.equals("2P5001") && !resultCode.equals("2P5028")) {
            if(!resultCode.equals("2P5020") && !resultCode.equals("0P1017") && !resultCode.equals("0P1034") && !resultCode.equals("2P5014") && !resultCode.equals("2P5031")) {
               if(!resultCode.equals("0P2012") && !resultCode.equals("0P2011") && !resultCode.equals("0P2001") && !resultCode.equals("0P2009") && !resultCode.equals("2P2016") && !resultCode.equals("0P2017") && !resultCode.equals("0P2016") && !resultCode.equals("2P5027")) {
                  if(resultCode.equals("0S8303")) {
                     this.activity.ed_IDnum.requestFocus();
                  } else if(resultCode.equals("2P5025")) {
                     // alert is set before the mask scan, so it stays true even when no field gets
                     // focus.
                     this.activity.alert = true;
                     String mask = this.activity.checkPhoneResponse.getVerifyResultFlag();
                     int length = mask.length();

                     // The first '1' in the mask picks the field by its position: 0 is the card
                     // number, 1 the ID number, 2 the real name and 3 the phone. Any position past
                     // 3 falls to the default, the card number. For example, "0100" stops at index
                     // 1 and focuses the ID number.
                     for(int i = 0; i < length; ++i) {
                        // An all-zero or empty mask moves no focus.
                        if(mask.charAt(i) == '1') {
                           switch(i) {
                           case 0:
                           default:
                              this.activity.ed_Cardnum.requestFocus();
                              return;
                           case 1:
                              this.activity.ed_IDnum.requestFocus();
                              return;
                           case 2:
                              this.activity.ed_RealName.requestFocus();
                              return;
                           case 3:
                              this.activity.ed_PhoneNum.requestFocus();
                              return;
                           }
                        }
                     }

                     return;
                  } else {
                     this.activity.ed_Cardnum.requestFocus();
                     return;
                  }
               } else {
                  this.activity.ed_Cardnum.requestFocus();
                  return;
               }
            } else {
               if(this.activity.cardPrefilled) {
                  this.activity.alert = true;
               } else {
                  this.activity.ed_PhoneNum.requestFocus();
               }
            }
         } else {
            this.activity.ed_verificationCode.requestFocus();
         }
      }

   }
}
