/*
 * Restores the activity's scroll view to its stored vertical offset, always resetting the
 * horizontal offset to zero.
 */
package com.ellalia.jianghuqixiazhuan;

class ScrollRunnable implements Runnable {
    final ShowChatActivity activity;

    ScrollRunnable(ShowChatActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        //滚动到记录的纵向位置
        activity.scrollView.scrollTo(0, activity.scrollY);
    }
}
