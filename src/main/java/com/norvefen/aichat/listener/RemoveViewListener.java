/*
 * A single no-argument callback, remove(), for its holder to invoke.
 */
package com.norvefen.aichat.listener;

public interface RemoveViewListener {
    void remove();
}
