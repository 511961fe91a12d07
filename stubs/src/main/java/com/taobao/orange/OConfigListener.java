// Stand-in for Orange's listener: told a namespace's configs when they are (re)delivered.
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String namespace, Map<String, String> configs);
}
