// Stand-in for the Tencent speech SDK's com.tencent.aai.exception.ClientException (an error found on
// the device side: missing credentials, audio source failure). The SDK is not served by a Maven
// registry here.
package com.tencent.aai.exception;

public class ClientException extends Exception {
    private final int code;

    public ClientException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "ClientException{code=" + code + ", message=" + getMessage() + "}";
    }
}
