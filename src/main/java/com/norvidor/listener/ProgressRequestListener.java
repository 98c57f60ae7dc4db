/*
 * Receives request-body progress as bytes written against contentLength, plus a done flag.
 */
package com.norvidor.listener;

public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength , boolean done);
}
