/*
 * Decides whether a server certificate chain is accepted. A chain passes only if the platform's
 * default trust manager accepts it and every certificate is within its validity dates. At least
 * one certificate's subject must start with a name ending in one of two fixed domain suffixes. The
 * SHA-256 hash of some other certificate must also appear in
 * AccountServerApi.connectionConfig.serialNumbers.
 */
package unnamed;

import android.text.TextUtils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager
{
    public void checkClientTrusted(X509Certificate[] x509Certificates,
                                   String s) {
    }

    public void checkServerTrusted(X509Certificate[] x509Certificates,
                                   String s) throws CertificateException {
        // Collects lowercase hex SHA-256 hashes of the certificates whose subject matches neither
        // domain suffix.
        List hashes = new ArrayList();
        boolean trust = false;
        if ((x509Certificates == null))
            throw new CertificateException();
        if ((x509Certificates.length == 0)) {
            throw new CertificateException();
        }
        // The chain must first pass the platform's own checks (signatures up to a trusted root);
        // the pins below only narrow what that accepts.
        X509TrustManager platform;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            platform = (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        platform.checkServerTrusted(x509Certificates, s);
        boolean isLenovoDomain = false;
        X509Certificate[] arr = x509Certificates ; int len = arr.length;
        for ( int i = 0 ; i < len  ; ++i) {
            X509Certificate cert = arr[i];
            // Throws for a certificate that has expired or is not yet valid, which ends the whole
            // check.
            cert.checkValidity();
            try {
                String subDn = cert.getSubjectDN().getName();
                if (TextUtils.isEmpty(subDn)) {
                    continue;
                }
                String[] subDns = subDn.split(",");
                if (subDns == null) {
                    continue;
                }
                if (subDns.length == 0) {
                    continue;
                }
                // Only the first comma-separated part of the subject name is tested. A matching
                // certificate sets the domain flag and is not hashed, so the pin has to match
                // another certificate in the chain.
                boolean result = subDns[0].endsWith("vendor.example") || subDns[0].endsWith("account.example");
                if (result) {
                    isLenovoDomain = true;
                } else {
                    byte[] raw = cert.getEncoded();
                    MessageDigest sha256 = MessageDigest.getInstance("SHA256");
                    byte[] hashText = sha256.digest(raw);
                    StringBuilder sb = new StringBuilder();
                    int j = 0;
                    for (;j < hashText.length;j++) {

                        if (((hashText[j] & 0xFF) < 16))
                            sb.append("0");
                        // Each byte becomes two lowercase hex digits, zero-padded: 0x0A gives "0a"
                        // and 0xFF gives "ff", so a hash is 64 characters long.
                        sb.append(Long.toString(hashText[j] & 0xFF, 16));
                    }
                    hashes.add(sb.toString());
                }
            } catch (Exception e) {
                // A failure while reading one certificate is logged, and that certificate adds no
                // hash.
                Logger.e("HttpUtil", e.toString());
            }
        }
        // A missing config or pin list leaves trust false, so the chain is rejected.
        if ((AccountServerApi.connectionConfig != null)
                && (AccountServerApi.connectionConfig.serialNumbers != null)) {
            int i = 0;
            for ( ; i < AccountServerApi.connectionConfig.serialNumbers.size() ; ++i) {
                if (hashes.contains(AccountServerApi.connectionConfig.serialNumbers
                        .get(i)))
                    trust = true;
            }

        }

        // Both conditions are required. A leaf matching a suffix plus an intermediate whose hash
        // is pinned passes; a pinned chain without a matching subject fails.
        if ((!trust || !isLenovoDomain)) {
            throw new CertificateException("CERT_INVALID");
        }
    }

    public X509Certificate[] getAcceptedIssuers()
    {
        Logger.d("HttpUtil", "X509Certificate");
        return new X509Certificate[0];
    }
}
