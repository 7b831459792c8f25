/*
 * Runs one Robolectric test that passes platform values into the overloads of
 * Trace$$ExternalSyntheticApiModelOutline0 and asserts on the platform objects that come back or
 * are changed. The steps cover a JobInfo content trigger, a TracingConfig, a window cutout mode
 * and a foreground-service notification. Apart from the Robolectric application, no state is
 * shared between the steps.
 */
package androidx.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.job.JobInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.view.WindowManager;
import android.webkit.TracingConfig;

import androidx.work.impl.foreground.SystemForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TraceOutlineTest {

    @Test
    public void helpersBuildAndCallThePlatformTypes() {
        // Asserts only that calling build on the no-argument overload's result gives a non-null
        // object.
        assertNotNull(Trace$$ExternalSyntheticApiModelOutline0.m().build());
        Uri uri = Uri.parse("content://media");
        // The trigger handed back is expected to carry the same Uri and descendant flag, which the
        // next two asserts read back.
        JobInfo.TriggerContentUri trigger = Trace$$ExternalSyntheticApiModelOutline0.m(uri, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS);
        assertEquals(uri, trigger.getUri());
        assertEquals(JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS, trigger.getFlags());
        TracingConfig config = Trace$$ExternalSyntheticApiModelOutline0.m_2().addCategories(TracingConfig.CATEGORIES_WEB_DEVELOPER).build();
        assertEquals(TracingConfig.CATEGORIES_WEB_DEVELOPER, config.getPredefinedCategories());

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The LayoutParams object is passed in and then read directly, so the assert checks the
        // field on that same instance.
        Trace$$ExternalSyntheticApiModelOutline0.m(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, layoutParams.layoutInDisplayCutoutMode);

        // setupService creates the service and runs onCreate, so its shadow can record foreground
        // calls.
        SystemForegroundService service = Robolectric.setupService(SystemForegroundService.class);
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "work").build();
        // The id 7 and the notification are read back from the shadow's record of the last
        // foreground call.
        Trace$$ExternalSyntheticApiModelOutline0.m(service, 7, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        assertEquals(7, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(notification, shadowOf(service).getLastForegroundNotification());
    }
}
