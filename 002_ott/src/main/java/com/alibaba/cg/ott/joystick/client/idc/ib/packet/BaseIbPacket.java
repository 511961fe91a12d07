/*
 * Abstract contract for a framed packet that encodes itself into a ByteBuffer and decodes
 * incrementally, header first then body, reporting progress through ParseResult.
 */
package com.alibaba.cg.ott.joystick.client.idc.ib.packet;

import java.nio.ByteBuffer;

public abstract class BaseIbPacket {

	BaseIbPacket() {}

	public enum ParseResult{
		PARSE_GO_ON,
		PARSE_DONE,
		PARSE_ERROR
	}
	
	public enum ParseState{
		PARSE_HEADER,
		PARSE_BODY
	}

	public abstract int getMaginNumber();

	public abstract int getHeaderLength();

	public abstract int getBodyLength();

	public abstract int getType();

	public abstract ParseResult decode(ByteBuffer byteBuffer);

	public abstract ByteBuffer encode();

}
