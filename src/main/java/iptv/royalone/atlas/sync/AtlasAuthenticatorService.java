/*
 * Connects the system's account framework to an authenticator whose methods either throw
 * UnsupportedOperationException or return null. The authenticator is made once per service
 * instance, and its binder is handed to every client that binds.
 */
package iptv.royalone.atlas.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The account type the sync adapter runs under. The account is only created by
 * AtlasSyncAdapter.getOrCreateAccount, so every request from outside is unsupported.
 */
public class AtlasAuthenticatorService extends Service {
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        // Created in onCreate rather than on each bind, so every bind returns the same binder; the
        // service lifecycle runs onCreate before onBind.
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    static class Authenticator extends AbstractAccountAuthenticator {
        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // The base class reports an UnsupportedOperationException to the caller as an
            // unsupported-operation error, unlike the null returns of addAccount and
            // confirmCredentials.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) {
            // Returns no result bundle, so this request adds no account.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            // Returns null rather than throwing, so this request ends without a result instead of
            // with an error.
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            throw new UnsupportedOperationException();
        }
    }
}
