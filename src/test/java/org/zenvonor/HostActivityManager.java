package org.zenvonor;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Completes Robolectric's host (robolectric.properties): a device answers getProcessMemoryInfo
 * with one MemoryInfo per pid, where Robolectric's ActivityManager answers null.
 */
@Implements(ActivityManager.class)
public class HostActivityManager extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        // One entry for each pid, in the same order; an empty pid array gives an empty result.
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            // A fresh MemoryInfo, with all counts at zero.
            infos[i] = new Debug.MemoryInfo();
        }
        return infos;
    }
}
