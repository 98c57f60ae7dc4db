/*
 * Receives response-body progress as bytes read against contentLength, plus a done flag.
 */
package com.norvidor.listener;

public interface ProgressResponseListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
