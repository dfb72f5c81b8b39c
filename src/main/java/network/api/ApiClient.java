/*
 * Keeps process-wide networking state in static fields. These are a Retrofit instance that
 * createService uses to build API proxies, the current user, and an Authorization header value
 * built from the user's token. A nested trust manager passes certificate checks to the platform
 * default and rejects every check when no default can be found. Account endpoints are exposed
 * through a static field.
 */
package network.api;

import api.AccountApi;

import android.annotation.SuppressLint;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;

import app.model2.UserInfo;

public class ApiClient {

    /**
     * Must be assigned before createService is called, because createService uses it without a
     * null check.
     */
    public static volatile Retrofit retrofit;
    public static UserInfo account;
    /**
     * Empty until setAccount runs; after that it is "JWT " plus the token, or just "JWT " when the
     * user is null.
     */
    public static String authHeader = "";

    public static <T> T createService(Class<T> clazz) {
        return retrofit.create(clazz);
    }


    /**
     * Any exception is swallowed, so the fields keep whatever values they held when it was thrown.
     */
    public static void setAccount(UserInfo user){
        try {
            account = user;
            if(account != null) {
                account.toString();
            }
            authHeader = "JWT " + (account==null?"":account.getToken());
        } catch (Exception e) {
        }
    }


    /**
     * Checks certificates against the platform's default trust store.
     */
    @SuppressLint("CustomX509TrustManager")
    public static class DefaultTrustManager implements X509TrustManager {
        /**
         * Looked up once for each instance; it is null when no X509 manager is found.
         */
        private final X509TrustManager delegate = findDefaultTrustManager();

        private static X509TrustManager findDefaultTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates.
                factory.init((KeyStore) null);
                // Returns the first X509 manager the factory offers.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Without a delegate, every chain is rejected rather than accepted.
            if (delegate == null) {
                throw new CertificateException("No default trust manager");
            }
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (delegate == null) {
                throw new CertificateException("No default trust manager");
            }
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // With no delegate, no issuers are reported.
            return delegate == null ? new X509Certificate[0] : delegate.getAcceptedIssuers();
        }
    }

    // Account endpoints (part A): callers spell them ApiClient.api.x(...).
    public static final AccountApi api = AccountApi.INSTANCE;
}
