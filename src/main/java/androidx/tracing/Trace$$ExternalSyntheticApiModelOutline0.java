/*
 * Static one-line helpers that each build an Android platform object or call a platform member
 * directly, so callers reach those APIs through an ordinary method call; they keep no state and
 * need no call order.
 */
package androidx.tracing;

import android.adservices.topics.GetTopicsRequest;
import android.app.Notification;
import android.app.job.JobInfo;
import android.net.Uri;
import android.view.WindowManager;
import android.webkit.TracingConfig;

import androidx.work.impl.foreground.SystemForegroundService;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    public static /* bridge */ /* synthetic */ GetTopicsRequest.Builder m() { return new GetTopicsRequest.Builder(); }

    /**
     * The flags value is passed through unchanged; the platform accepts either zero or its flag
     * for matching descendant URIs.
     */
    public static /* bridge */ /* synthetic */ JobInfo.TriggerContentUri m(Uri uri, int i) { return new JobInfo.TriggerContentUri(uri, i); }

    public static /* bridge */ /* synthetic */ TracingConfig.Builder m_2() { return new TracingConfig.Builder(); }

    public static /* synthetic */ void m_3() {
    }

    /**
     * Writes the cutout mode straight into the given parameters; it changes nothing until they are
     * applied to a window.
     */
    public static /* bridge */ /* synthetic */ void m(WindowManager.LayoutParams layoutParams, int i) {
        layoutParams.layoutInDisplayCutoutMode = i;
    }

    /**
     * i is the notification id and i2 the foreground service type bitmask, in the order the
     * three-argument startForeground expects.
     */
    public static /* bridge */ /* synthetic */ void m(SystemForegroundService systemForegroundService, int i, Notification notification, int i2) {
        systemForegroundService.startForeground(i, notification, i2);
    }

    public static /* synthetic */ void m$1() {
    }
}
