/*
 * Turns the result sent back to a ResultReceiver into an Outcome passed to the callback: success
 * carries the redirect URL, and anything else carries a RedirectException. Both paths invoke the
 * callback exactly once per received result.
 */
package auth.flow;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import kotlin.jvm.functions.Function1;
import result.Outcome;
import kotlin.text.StringsKt;
import util.InternalUtils;

public final class RedirectResultReceiver extends ResultReceiver {
    public final Function1 callback;

    public RedirectResultReceiver(Function1 callback, RedirectSession session, Handler handler) {
        super(handler);
        this.callback = callback;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle bundle) {
        // A missing, null or blank "key_result_url" still becomes an UNKNOWN failure instead of a
        // success.
        if (resultCode == Activity.RESULT_OK) {
            String url = bundle != null ? bundle.getString("key_result_url") : null;
            Object result = (url == null || StringsKt.isBlank(url)) ? InternalUtils.createFailure(new RedirectException("UNKNOWN", "No redirectUrl received.")) : url;
            callback.invoke(new Outcome(result));
            return;
        }
        // Any result code other than RESULT_OK counts as an error, and missing code or message
        // values are replaced with "Unknown" and "unknown error" so the exception always has text.
        String errorCode = bundle != null ? bundle.getString("key_error_code") : null;
        if (errorCode == null) {
            errorCode = "Unknown";
        }
        String errorMessage = bundle != null ? bundle.getString("key_error_message") : null;
        if (errorMessage == null) {
            errorMessage = "unknown error";
        }
        Object failure = InternalUtils.createFailure(new RedirectException(errorCode, errorMessage));
        callback.invoke(new Outcome(failure));
    }
}
