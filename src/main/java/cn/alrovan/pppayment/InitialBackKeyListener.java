package cn.alrovan.pppayment;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes the search key.
 */
class InitialBackKeyListener implements DialogInterface.OnKeyListener {
   /**
    * Despite its name, this consumes only key 84 (KEYCODE_SEARCH); back and every other key pass
    * through.
    */
   final InitialAct activity;

   InitialBackKeyListener(InitialAct activity) {
      this.activity = activity;
   }

   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      return keyCode == 84;
   }
}
