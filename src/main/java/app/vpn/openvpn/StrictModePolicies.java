/*
 * Static helpers that each apply one setting to a platform object: attaching the violation
 * listeners to StrictMode thread and VM policy builders, and setting ImageDecoder memory and
 * allocator modes. initTracingConfig only constructs a TracingConfig builder and keeps nothing.
 * Every API used here needs Android API level 28 or later, so callers must check the SDK level
 * first.
 */
package app.vpn.openvpn;

import android.graphics.ImageDecoder;
import android.os.StrictMode;
import android.webkit.TracingConfig;

import java.util.concurrent.ExecutorService;

public abstract class StrictModePolicies {
    public static void initTracingConfig() {
        new TracingConfig.Builder();
    }

    public static void setThreadPenaltyListener(StrictMode.ThreadPolicy.Builder builder, ExecutorService executorService, ThreadViolationListener threadViolationListener) {
        // The executor decides which thread runs the listener callbacks; the listener then passes
        // each violation to ViolationReporter.
        builder.penaltyListener(executorService, threadViolationListener);
    }

    public static void setVmPenaltyListener(StrictMode.VmPolicy.Builder builder, ExecutorService executorService, VmViolationListener vmViolationListener) {
        builder.penaltyListener(executorService, vmViolationListener);
    }

    public static void useLowRamMemoryPolicy(ImageDecoder decoder) {
        decoder.setMemorySizePolicy(0);
    }

    public static void useSoftwareAllocator(ImageDecoder decoder) {
        // The allocator mode is passed as a raw int rather than a named ImageDecoder constant.
        decoder.setAllocator(1);
    }

    public static void useHardwareAllocator(ImageDecoder decoder) {
        decoder.setAllocator(3);
    }
}
