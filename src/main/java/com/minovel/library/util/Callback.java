/*
 * A success-or-failure callback, passed here to connectToDevice; each outcome carries an untyped
 * object.
 */
package com.minovel.library.util;

/**
 * 回调
 */
public interface Callback {
    public void onFail(Object obj);
    public void onSuccess(Object obj);
}
