/*
 * Callback that receives changed text as a CharSequence.
 */
package com.alibaba.cg.ott.service.protocol;

public interface IRcInputEventListener {
    void onTextChanged(CharSequence text);
}
