/*
 * Integer codes for the packet header's type field, plus mouse constants. Keepalive, hello and
 * status responses add 0x10000000 to the request code, so PROTO_REQ_HELLO 0x01 pairs with
 * PROTO_RSP_HELLO 0x10000001.
 */
package com.alibaba.cg.ott.joystick.client.idc.ib.protocol;

public class IbType {
	public static final int PROTO_REQ_KEEPALIVE = 0x00;
	
	public static final int PROTO_REQ_HELLO = 0x01;
	public static final int PROTO_REQ_STATUS = 0x02;
	public static final int PROTO_REQ_MODULEINFO =0x08;
	
	public static final int PROTO_RSP_KEEPALIVE = 0x10000000;
	
	public static final int PROTO_NOTIFY_MODULE_CMD = 0x40;
	public static final int PROTO_REQ_MODULE_CMD_COMMON = 0x10;
	public static final int PROTO_RSP_MODULE_CMD_COMMON = 0x20;
	
	
	public static final int PROTO_RSP_HELLO = 0x10000001;
	public static final int PROTO_RSP_STATUS = 0x10000002;
	public static final int PROTO_RSP_MODULEINFO = 0x0108;
	
	public static final int PROTO_REQ_CHANGETYPE=0x0118;
	
	
	public static final int PROTO_CURRENTAPP=0x112;
	public static final int PROTO_G_SENSOR = 0x0101;
	public static final int PROTO_O_SENSOR = 0x0103;
	public static final int PROTO_GYRO_SENSOR = 0x0104;
	public static final int PROTO_MULTITOUCH   = 0x110;
	public static final int PROTO_MOUSE        = 0x0107;	
	public static final int PROTO_JOYSTICK     = 0x0128;	

	/**
	 * Five integers in brackets; String.format with 1, 2, 3, 4, 5 gives "[1,2,3,4,5]".
	 */
	public static final String MOUSE_CMD_FMT = "[%d,%d,%d,%d,%d]";
	/**
	 * Shares the value 0x110 with PROTO_MULTITOUCH, so the two cannot be told apart by value
	 * alone.
	 */
	public static final int BTN_LEFT = 0x110;
	public static final int BTN_RIGHT = 0x111;
		
	public static final int EV_KEY=0x01;
	public static final int EV_REL=0x02;

}
