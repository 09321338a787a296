/*
 * Passes a checked-change event on to the outer item's listener only when both listeners are
 * present and the outer item's state equals 1.
 */
package androidx.appcompat.widget.menu;

import android.widget.CompoundButton;

import com.torviria.widget.toolbar.CheckableMenuHelper;

class CheckableMenuItemListener implements CheckableMenuHelper.OnCheckedChangeListener {
    final CheckableMenuHelper toolbarListener;
    final CheckableMenuItem outer;
    CheckableMenuItemListener(CheckableMenuItem outer, CheckableMenuHelper toolbarListener) {
        this.outer = outer;
        this.toolbarListener = toolbarListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, int checkedId) {
        if (outer.listener == null || toolbarListener == null) {
            return;
        }
        // Any other state drops the event, so the outer listener hears nothing.
        if (outer.state != 1) {
            return;
        }
        outer.listener.onCheckedChanged(buttonView, checkedId);

    }
}
