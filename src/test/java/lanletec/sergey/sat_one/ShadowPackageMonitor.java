// Stand-in for the host, not the app: at SDK 35 ShareActionProvider registers a PackageMonitor, which Robolectric's
// package manager refuses; this registers nothing, so the detail screen and its share provider can run.
package lanletec.sergey.sat_one;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {
    @Implementation
    protected void register(Context context, UserHandle user, Handler handler) {
    }
}
