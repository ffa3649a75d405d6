/*
 * Stand-in for androidx.profileinstaller's ProfileInstallReceiver, which no reachable registry
 * serves. It installs no profile; MultiHolder sets its result code through BroadcastReceiver.
 */
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
