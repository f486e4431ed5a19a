/*
 * Two no-argument callbacks for implementers to supply: handle and networkError.
 */
package com.norvefen.aichat.http;

public interface ErrorHandler {
    void handle();
    void networkError();
}
