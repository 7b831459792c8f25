// Stand-in for androidx.work's SystemForegroundService: work-runtime is served only as an aar, which Maven
// cannot compile against, and Transport only calls Service.startForeground on it. A Service and nothing more.
package androidx.work.impl.foreground;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SystemForegroundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
