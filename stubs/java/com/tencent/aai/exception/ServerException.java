// Stand-in for the Tencent speech SDK's com.tencent.aai.exception.ServerException (an error answered
// by the recognition service). The SDK is not served by a Maven registry here; the stand-in client
// has no remote service, so it never raises one, but the result listener's signature carries it.
package com.tencent.aai.exception;

public class ServerException extends Exception {
    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ServerException{code=" + code + ", message=" + getMessage() + "}";
    }
}
