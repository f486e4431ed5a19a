// Stand-in for the Tencent speech SDK's com.tencent.aai.config.ClientConfiguration (global network
// timeouts). The SDK is not served by a Maven registry here; the stand-in client makes no network
// connection, so the values are only kept.
package com.tencent.aai.config;

public class ClientConfiguration {
    private static int audioRecognizeConnectTimeout = 3000;
    private static int audioRecognizeWriteTimeout = 5000;

    public static void setAudioRecognizeConnectTimeout(int millis) {
        audioRecognizeConnectTimeout = millis;
    }

    public static void setAudioRecognizeWriteTimeout(int millis) {
        audioRecognizeWriteTimeout = millis;
    }
}
