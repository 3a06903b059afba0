/*
 * Resolves each IPC bind action through the package manager, limited to this app's package, and
 * checks which service class answers it and in which process that service runs. The main manager's
 * tools service runs in the separate ':tools' process, while both main services run in the app's
 * default process, which is named after the package.
 */
package com.velrodor.common.ipc;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import com.velrodor.sdk.advisor.ipc.AdvisorToolsIPCManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The action each IPC manager binds reaches its service, in the process that service answers from. */
@RunWith(RobolectricTestRunner.class)
public class IPCServicesTest {

    @Test
    public void eachBindActionReachesItsService() {
        Context app = RuntimeEnvironment.getApplication();
        String main = app.getPackageName();
        assertService(app, "com.velrodor.teach.UPMainIPCManager.ToolsService", UPMainIPCManager.ToolsService.class, main + ":tools");
        assertService(app, "com.velrodor.teach.UPToolsIPCManager.MainService", UPToolsIPCManager.MainService.class, main);
        assertService(app, "com.velrodor.sdk.advisor.AdvisorToolsIPCManager.MainService", AdvisorToolsIPCManager.MainService.class, main);
    }

    private static void assertService(Context app, String action, Class<?> service, String process) {
        // Setting the package limits resolution to this app's manifest; if no service matches,
        // resolveService returns null and the test fails on the field access.
        ServiceInfo info = app.getPackageManager().resolveService(new Intent(action).setPackage(app.getPackageName()), 0).serviceInfo;
        assertEquals(service.getName(), info.name);
        assertEquals(process, info.processName);
    }
}
