/*
 * Checks certificate chains against the platform's default trust store. It wraps the first trust
 * manager made by the default TrustManagerFactory and forwards each X509TrustManager call to it
 * unchanged, so trust decisions follow the system's own rules. TlsSocketFactory installs it in its
 * TLS context.
 */
package cn.alrovan.pppayment.support;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * <p>
 * 使用系统默认信任库校验证书的管理器<br/>
 */
class DefaultTrustManager implements X509TrustManager {
    private final X509TrustManager systemTrustManager;

    DefaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system default trusted certificates instead
        // of a custom store.
        factory.init((KeyStore) null);
        // The cast expects the default algorithm to yield an X509TrustManager at index 0; any
        // other type throws ClassCastException here.
        this.systemTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.
     * X509Certificate[], java.lang.String)
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.systemTrustManager.checkClientTrusted(chain, authType);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.
     * X509Certificate[], java.lang.String)
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the server chain does not lead to a system-trusted
        // root, which aborts the TLS handshake.
        this.systemTrustManager.checkServerTrusted(chain, authType);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    public X509Certificate[] getAcceptedIssuers() {
        return this.systemTrustManager.getAcceptedIssuers();
    }

}
