package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.i.b_2;
import com.vivo.push.i.c;
import com.vivo.push.i.d;

/**
 * Stand-in for a part of vivo's push SDK, which is not on this machine (nor its push service).
 * Receives the push client's broadcast (action com.vivo.pushclient.action.RECEIVE) and hands it to
 * the callback that its "command" extra names: "arrived" and "clicked" (extra title),
 * "transmission" (content), "regid" (reg_id), "bind" and "unbind" (code, reg_id / message).
 */
public abstract class BasePushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if (command == null) return;
        switch (command) {
            case "arrived":
                b(context, new c(intent.getStringExtra("title")));
                break;
            case "clicked":
                a(context, new c(intent.getStringExtra("title")));
                break;
            case "transmission":
                a(context, new d(intent.getStringExtra("content")));
                break;
            case "regid":
                a(context, intent.getStringExtra("reg_id"));
                break;
            case "bind":
                a(context, intent.getIntExtra("code", 0), intent.getStringExtra("reg_id"));
                break;
            case "unbind":
                b(context, intent.getIntExtra("code", 0), intent.getStringExtra("message"));
                break;
            default:
                break;
        }
    }

    /** A notification arrived; the answer says whether the receiver takes it over. */
    public b_2 b(Context context, c message) {
        return new b_2(null, false);
    }

    /** A notification was clicked. */
    public abstract void a(Context context, c message);

    /** The registration id arrived. */
    public abstract void a(Context context, String regId);

    /** A transmission message arrived. */
    public void a(Context context, d message) { }

    /** Bound to the push service with the given result code. */
    public void a(Context context, int code, String regId) { }

    /** Unbound from the push service with the given result code. */
    public void b(Context context, int code, String message) { }
}
