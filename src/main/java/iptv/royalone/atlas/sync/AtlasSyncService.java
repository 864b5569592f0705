package iptv.royalone.atlas.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands AtlasSyncAdapter to the system's sync manager (declared in the manifest with
 * res/xml/syncadapter.xml).
 */
public class AtlasSyncService extends Service {
    private static AtlasSyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        if (syncAdapter == null) {
            syncAdapter = new AtlasSyncAdapter(getApplicationContext(), true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
