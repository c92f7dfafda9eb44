/*
 * One callback object for many listener interfaces; each call casts the stored target to the class
 * that callback expects and forwards to it. type matters only for impressions, where 5 selects
 * f0_2 and any other value e1_2, and for activity results, where 11 handles a result for
 * VpnConnectFragment and any other value passes a boolean to a Kotlin function. The other
 * callbacks ignore type, so the target must match the interface this object is registered for.
 * onCommitContent turns content from an input method into a receive-content request on the target
 * view.
 */
package app.input;

import kotlin.jvm.internal.Intrinsics;
import app.vpn.dialog.StatusSheet;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import androidx.core.os.CancellationSignal;
import app.transform.Transform;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import android.app.Dialog;

import app.vpn.ui.VpnConnectFragment;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.SpecialEffectsController;

import com.applovin.impl.tl;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.OnSuccessListener;
import com.vungle.ads.e1_2;
import com.vungle.ads.f0_2;
import com.vungle.ads.internal.V_2;

public final class CallbackDispatcher implements CancellationSignal.OnCancelListener, Transform,
        com.applovin.impl.sdk.c_2.b_2, InputConnectionCompat.OnCommitContentListener, V_2, OnSuccessListener,
        AppLovinSdk.SdkInitializationListener, ActivityResultCallback {
    public final int type;
    public final Object target;

    public CallbackDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onImpression(View view) {
        switch (type) {
            case 5 -> f0_2.d((f0_2) target, view);
            default -> e1_2.a((e1_2) target, view);
        }
    }

    @Override
    public final void a(com.applovin.impl.sdk.c_2.a_2 event) {
        com.applovin.impl.sdk.d_2.d((com.applovin.impl.sdk.d_2) target, event);
    }

    @Override
    public final Object apply(Object input) {
        return com.applovin.impl.sdk.ad.b_2.V((Transform) target, (tl) input);
    }

    @Override
    public final void onCancel() {
        // checkNotNull throws if target is null, before the cast and cancel.
        Intrinsics.checkNotNull(target, "this$0");
        ((SpecialEffectsController.Operation) target).cancel();
    }

    @Override
    public final void onSuccess(Object result) {
        com.vungle.ads.internal.platform.b_2.b((com.vungle.ads.internal.platform.b_2) target, (AppSetIdInfo) result);
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        Function0 onDone = (Function0) target;
        Intrinsics.checkNotNull(onDone, "$onDone");
        // The configuration is only checked for null; onDone takes no arguments.
        Intrinsics.checkNotNull(appLovinSdkConfiguration, "configuration");
        onDone.invoke();
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (type) {
            case 11 -> {
                VpnConnectFragment fragment = (VpnConnectFragment) target;
                ActivityResult activityResult = (ActivityResult) result;
                Intrinsics.checkNotNull(fragment, "this$0");
                // -1 is Activity.RESULT_OK; on success the fragment carries on with
                // prepareVpnPermission and the dialog stays open.
                if (activityResult.getResultCode() == -1) {
                    fragment.prepareVpnPermission();
                    break;
                }
                // Any other result closes the shared StatusSheet dialog if one exists; a failure
                // while dismissing is printed and not rethrown.
                try {
                    Dialog dialog = StatusSheet.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e1) {
                    try {
                        e1.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }
            }
            default -> {
                Function1 callback = (Function1) target;
                // The result must be a Boolean; a null or another type throws here, before the
                // callback runs.
                boolean it = (boolean) result;
                Intrinsics.checkNotNull(callback, "$callback");
                // Exceptions from the callback are printed rather than passed back to the result
                // dispatch.
                try {
                    callback.invoke(it);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public final boolean onCommitContent(InputContentInfoCompat proxyTarget, int flags, Bundle opts) {
        View view = (View) target;
        if (Build.VERSION.SDK_INT >= 25) {
            // From API 25, flag 1 (INPUT_CONTENT_GRANT_READ_URI_PERMISSION) requests a temporary
            // read grant on the content URI; if the request fails, the content is refused.
            if ((flags & 1) != 0) {
                try {
                    proxyTarget.requestPermission();
                } catch (Exception e1) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e1);
                    return false;
                }

                Parcelable parcelable = (Parcelable) proxyTarget.unwrap();
                // The caller's extras are copied, not changed, before the platform
                // InputContentInfo is added under the androidx key.
                opts = opts == null ? new Bundle() : new Bundle(opts);
                opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
            }
        }

        ClipData clip = new ClipData(proxyTarget.getDescription(), new ClipData.Item(proxyTarget.getContentUri()));
        // Source 2 is ContentInfoCompat.SOURCE_INPUT_METHOD.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clip, 2);
        builder.setLinkUri(proxyTarget.getLinkUri());
        builder.setExtras(opts);
        // performReceiveContent returns the part the view did not consume, so null means
        // everything was taken and the commit counts as handled.
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }
}
