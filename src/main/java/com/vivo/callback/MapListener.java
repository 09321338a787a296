/*
 * Callback interface that receives a string-to-string map through handleMap.
 */
package com.vivo.callback;

import java.util.Map;

public interface MapListener {
    void handleMap(Map<String, String> map);

}
