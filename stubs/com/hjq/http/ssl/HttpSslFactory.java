package com.hjq.http.ssl;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for EasyHttp's SSL factory: builds an SSL configuration that trusts only the given
 * X.509 certificates.
 */
public final class HttpSslFactory {

    public static HttpSslConfig generateSslConfig(InputStream... certificates) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // With no certificates passed the key store stays empty and no server certificate
            // passes; EasyHttp instead trusts every certificate when given none.
            keyStore.load(null, null);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < certificates.length; i++) {
                try (InputStream in = certificates[i]) {
                    Certificate certificate = factory.generateCertificate(in);
                    keyStore.setCertificateEntry("certificate" + i, certificate);
                }
            }
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustFactory.init(keyStore);
            X509TrustManager trustManager = (X509TrustManager) trustFactory.getTrustManagers()[0];
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustFactory.getTrustManagers(), null);
            return new HttpSslConfig(context.getSocketFactory(), trustManager);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
