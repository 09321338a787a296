package com.vivo.push.i;

import android.content.Intent;

/**
 * Stand-in for a part of vivo's push SDK, which is not on this machine (nor its push service).
 * A receiver's answer to an arrived notification: the intent to open, and whether it takes the
 * notification over instead of having it shown.
 */
public class b_2 {
    private final Intent intent;
    private final boolean intercept;

    public b_2(Intent intent, boolean intercept) {
        this.intent = intent;
        this.intercept = intercept;
    }

    public Intent getIntent() { return intent; }

    public boolean isIntercept() { return intercept; }
}
