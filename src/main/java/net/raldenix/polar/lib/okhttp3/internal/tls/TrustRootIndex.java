package net.raldenix.polar.lib.okhttp3.internal.tls;

import java.security.cert.X509Certificate;

/**
 * Finds the highest-signed certificate in a certificate chain.
 */
public interface TrustRootIndex {
  /**
   * Returns the trusted CA certificate that signed {@code cert}.
   */
  X509Certificate findByIssuerAndSignature(X509Certificate cert);
}
