/*
 * Wraps an input connection so that content committed by an input method is first offered to
 * CallbackDispatcher. The content reaches the wrapped connection only when the dispatcher returns
 * false.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final CallbackDispatcher callback;

    public ContentInputConnection(InputConnection inputConnection, CallbackDispatcher callback) {
        // Passing false makes the wrapper immutable, so setTarget throws.
        super(inputConnection, false);
        this.callback = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
        InputContentInfoCompat proxyTarget = null;
        // With null info or below API 25, the dispatcher receives a null proxy.
        if (info != null && Build.VERSION.SDK_INT >= 25) {
            ContentInfo contentInfo = new ContentInfoWrapper(info);
            proxyTarget = InputContentInfoCompat.wrap(info);
        }

        return callback.onCommitContent(proxyTarget, flags, opts) ? true : super.commitContent(info, flags, opts);
    }
}
