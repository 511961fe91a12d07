/*
 * Receives stick axis values for a view and a vibrateIf request.
 */
package com.alibaba.cg.ott.service.protocol;

import android.view.View;

public interface IRcStickEventListener {

    void onUpdateAxis(View view, float xValue, float yValue, boolean converse);

    void vibrateIf();

}
