package cn.alrovan.pppayment;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes the search key; back and every other key pass through.
 */
class InitialSearchKeyListener implements DialogInterface.OnKeyListener {
   final InitialAct activity;

   InitialSearchKeyListener(InitialAct activity) {
      this.activity = activity;
   }

   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      // True only for the search key, so only it is consumed.
      return keyCode == KeyEvent.KEYCODE_SEARCH;
   }
}
