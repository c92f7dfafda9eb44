package app.input;

import app.accessibility.ContentCommitHandler;
import app.checks.NullSafeEquals;
import app.compat.AppDialog;
import app.compat.ProxyTarget;
import app.dialog.DialogHolder;
import app.functions.BooleanCallback;
import app.functions.Callback;
import app.handler.PendingAction;
import app.transform.Transform;
import app.view.ContentBuilder;
import app.view.ContentBuilderApi31;
import app.view.ContentBuilderLegacy;
import app.view.ViewPropertyMap;

import app.vpn.ui.VpnConnectFragment;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.s0_2;

import com.applovin.impl.tl;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.OnSuccessListener;
import com.vungle.ads.e1_2;
import com.vungle.ads.f0_2;
import com.vungle.ads.internal.V_2;

/**
 * One class serves many callback interfaces. Where a method has several meanings, type picks the
 * branch, and target is cast to whatever that branch expects. A mismatched type and target throws
 * ClassCastException.
 */
public final class CallbackDispatcher implements PendingAction, Transform,
        com.applovin.impl.sdk.c_2.b_2, ContentCommitHandler, V_2, OnSuccessListener,
        AppLovinSdk.SdkInitializationListener, androidx.activity.result.c_2 {
    public final int type;
    public final Object target;

    public CallbackDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onImpression(View view) {
        switch (type) {
            // Type 5 goes to f0_2; every other type is treated as e1_2.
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
    public final void perform() {
        // Fails with the captured name before the cast, rather than with a bare
        // NullPointerException.
        NullSafeEquals.checkNotNull(target, "this$0");
        ((s0_2) target).a();
    }

    @Override
    public final void onSuccess(Object result) {
        com.vungle.ads.internal.platform.b_2.b((com.vungle.ads.internal.platform.b_2) target, (AppSetIdInfo) result);
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        Callback onDone = (Callback) target;
        NullSafeEquals.checkNotNull(onDone, "$onDone");
        // Both the stored callback and the configuration must be non-null before the callback
        // runs.
        NullSafeEquals.checkNotNull(appLovinSdkConfiguration, "configuration");
        onDone.invoke();
    }

    @Override
    public final void a(Object result) {
        switch (type) {
            case 11 -> {
                // read only to make sure VpnConnectFragment is initialized
                int initTrigger = VpnConnectFragment.STATE_IDLE;
                VpnConnectFragment fragment = (VpnConnectFragment) target;
                androidx.activity.result.b_2 activityResult = (androidx.activity.result.b_2) result;
                NullSafeEquals.checkNotNull(fragment, "this$0");
                // A code of -1 (the value of Activity.RESULT_OK) continues with VPN permission.
                // Any other code only dismisses the shared dialog, if one is showing.
                if (activityResult.b == -1) {
                    fragment.prepareVpnPermission();
                    break;
                }
                // Dismiss failures are printed and swallowed, so the result callback never throws
                // from here.
                try {
                    AppDialog dialog = DialogHolder.dialog;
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
                BooleanCallback callback = (BooleanCallback) target;
                // The result must be a Boolean; unboxing null throws NullPointerException before
                // the callback is reached.
                boolean it = (boolean) result;
                // read only to make sure VpnConnectFragment is initialized
                int initTrigger = VpnConnectFragment.STATE_IDLE;
                NullSafeEquals.checkNotNull(callback, "$callback");
                // Exceptions from the callback are printed, not propagated.
                try {
                    callback.invoke(it);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns an IME content commit into a receive-content call on the target view. Returns true
     * only when the view consumed the whole payload.
     */
    public final boolean commitContent2(ProxyTarget proxyTarget, int flags, Bundle opts) {
        View view = (View) target;
        if (Build.VERSION.SDK_INT >= 25) {
            // Flag bit 1 is INPUT_CONTENT_GRANT_READ_URI_PERMISSION. The grant must succeed before
            // the URI is passed on; a failed grant rejects the commit.
            if ((flags & 1) != 0) {
                try {
                    ((ContentInfo) proxyTarget.target).requestPermission();
                } catch (Exception e1) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e1);
                    return false;
                }

                Parcelable parcelable = (Parcelable) ((ContentInfo) proxyTarget.target).getInfo();
                // Copies opts instead of changing the caller's bundle; a null bundle becomes an
                // empty one.
                opts = opts == null ? new Bundle() : new Bundle(opts);
                opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
            }
        }

        ClipData clip = new ClipData(((ContentInfo) proxyTarget.target).getDescription(), new ClipData.Item(((ContentInfo) proxyTarget.target).getContentUri()));
        ContentBuilder builder = Build.VERSION.SDK_INT >= 31 ? new ContentBuilderApi31(clip, 2) : new ContentBuilderLegacy(clip, 2);
        builder.setLinkUri(((ContentInfo) proxyTarget.target).getLinkUri());
        builder.setExtras(opts);
        // A null remainder means nothing was left unhandled.
        return ViewPropertyMap.performReceiveContent(view, builder.build()) == null;
    }
}
