/*
 * Generic result callback: onSuccess receives the parsed T, onError a message.
 */
package com.norvidor.model.network;

public interface CallBack<T> {
    void onSuccess(T t);

    void onError(String error);
}
