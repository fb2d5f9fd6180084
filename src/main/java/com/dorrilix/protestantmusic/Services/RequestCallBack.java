/*
 * Callback for RequestServices; exactly one of its methods runs per request, on the main thread.
 */
package com.dorrilix.protestantmusic.Services;

public interface RequestCallBack {
    void failedCallback(String error);

    void successCallback(String response);
}
