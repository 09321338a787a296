/*
 * Callback interface that receives a single string through handleString.
 */
package com.vivo.callback;

public interface StringListener {

    void handleString(String data);
}
