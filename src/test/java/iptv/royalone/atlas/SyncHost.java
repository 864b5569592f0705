/*
 * Makes a sync request in Robolectric tests actually run a sync. The request is first recorded as
 * the base shadow records it. Then the package manager is asked for this app's services that
 * answer the sync adapter action, and each one is created and bound through Robolectric. Each is
 * told to start a sync with the same account, authority and extras. The sync context handed over
 * ignores heartbeats and the finish result, so a test sees the sync only through what the adapter
 * writes. Requests made as a SyncRequest are accepted and dropped.
 */
package iptv.royalone.atlas;

import android.accounts.Account;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncRequest;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Process;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The test host's sync manager (robolectric.properties): Robolectric only records sync requests,
 * so a requested sync is run here, as Android runs it, through the sync adapter service the
 * manifest declares. Periodic requests are only accepted.
 */
@Implements(ContentResolver.class)
public class SyncHost extends ShadowContentResolver {

    @Implementation
    protected static void requestSync(Account account, String authority, Bundle extras) {
        // Keeps the base shadow's record of the request, so tests that inspect recorded syncs
        // still find this one.
        ShadowContentResolver.requestSync(account, authority, extras);
        // setPackage limits the query to this app's own services; the action is the one a sync
        // adapter service declares in its intent filter.
        Intent intent = new Intent("android.content.SyncAdapter").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // With no matching service the loop does nothing and the request is only recorded; with
        // several, each runs a sync in turn.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, 0)) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
                // create() runs the service's onCreate first, so whatever it sets up exists before
                // onBind hands out its binder.
                Service service = Robolectric.buildService(type, intent).create().get();
                ShadowBinder.setCallingUid(Process.SYSTEM_UID);   // the sync manager is the system
                // asInterface on a binder from this same process returns the local object itself,
                // so startSync is a plain call, with no IPC.
                ISyncAdapter.Stub.asInterface(service.onBind(intent)).startSync(new ISyncContext.Stub() {
                    @Override
                    public void sendHeartbeat() {
                    }

                    @Override
                    public void onFinished(SyncResult result) {
                    }
                }, authority, account, extras);
            } catch (Exception e) {
                // Any lookup, creation or binding failure becomes unchecked, so the test fails at
                // the request instead of waiting for data that never comes.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Replaces the base shadow's method, so such a request neither runs nor is recorded.
     */
    @Implementation
    protected static void requestSync(SyncRequest request) {
    }
}
