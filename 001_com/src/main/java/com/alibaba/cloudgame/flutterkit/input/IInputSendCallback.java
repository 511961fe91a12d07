/*
 * Callback that receives the sent text, or on cancel the text left in the editor.
 */
package com.alibaba.cloudgame.flutterkit.input;

public interface IInputSendCallback {

    void onInputSend(String result);

    void onInputCancel(String content);
}
