// Stand-in for the Tencent speech SDK's com.tencent.aai.auth.LocalCredentialProvider (holds the
// secret key on the device). The SDK is not served by a Maven registry here.
package com.tencent.aai.auth;

public class LocalCredentialProvider {
    private final String secretKey;

    public LocalCredentialProvider(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
