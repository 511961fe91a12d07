/*
 * Integer codes naming mouse buttons, wheel steps, the two trigger axes and the hat axis.
 */
package com.alibaba.cg.ott.data;

public interface CGHidConstant {

    int MOUSE_LBUTTON = 0x2002;
    int MOUSE_RBUTTON = 0x2003;
    int MOUSE_MBUTTON = 0x2004;
    int MOUSE_MWHEELUP = 0x2005;
    int MOUSE_MWHEELDOWN = 0x2006;

    int AXIS_LT = 0x2009;
    int AXIS_RT = 0x2010;

    int AXIS_HAT = 0x2011;
}
