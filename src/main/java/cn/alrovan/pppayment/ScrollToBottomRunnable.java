/*
 * Scrolls the view so the bottom of the content view is visible. Content 1200 px tall in an 800 px
 * view gives an offset of 400, and shorter content gives a negative offset that is clamped to 0.
 * If either view is null, nothing happens.
 */
package cn.alrovan.pppayment;

import android.view.View;

class ScrollToBottomRunnable implements Runnable {
    final BankcardPayAct activity;
    private final View scrollView;
    private final View contentView;

    ScrollToBottomRunnable(BankcardPayAct activity, View scrollView, View contentView) {
        this.activity = activity;
        this.scrollView = scrollView;
        this.contentView = contentView;
    }

    @Override
    public void run() {
        if (this.scrollView != null && this.contentView != null) {
            int offset = this.contentView.getMeasuredHeight() - this.scrollView.getHeight();

            if (offset < 0) {
                offset = 0;
            }

            this.scrollView.scrollTo(0, offset);
        }
    }
}
