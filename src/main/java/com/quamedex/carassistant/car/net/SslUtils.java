/*
 * Builds the TLS settings from the platform's default trust store. The trust manager is created
 * once when the class loads, and every SSLContext made here shares it. The host name verifier is
 * OkHttp's standard one. If the default trust store cannot be loaded, the static initializer
 * throws and the class cannot be used.
 */
package com.quamedex.carassistant.car.net;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * TLS for the OkHttp clients: the platform's trusted certificates and the usual host name check.
 */
public class SslUtils {

    public static final X509TrustManager trustManager = platformTrustManager();

    public static SSLContext getSslContext() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers and a null random source mean no client certificate is offered and the
        // provider's default SecureRandom is used.
        context.init(null, new TrustManager[]{trustManager}, null);
        return context;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            factory.init((KeyStore) null);
            // Only the first manager is used and it is cast to X509TrustManager; any other type
            // throws ClassCastException during class initialization.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new IllegalStateException(e);
        }
    }
}
