// Stand-in for the Tencent speech SDK's com.tencent.aai.exception.ServerException (an error answered
// by the recognition service). The SDK is not served by a Maven registry here; the stand-in client
// has no remote service, so it never raises one, but the result listener's signature carries it.
package com.tencent.aai.exception;

public class ServerException extends Exception {
}
