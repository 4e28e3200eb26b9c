/*
 * Dialog key listener whose onKey returns true for every key, so no key event, the back key
 * included, reaches the dialog's default handling.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Event handler that consumes all events.
 */
class ConsumeAllKeyListener implements DialogInterface.OnKeyListener {
    final InitialAct activity;

    ConsumeAllKeyListener(InitialAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return true;
    }

}
