/*
 * Sends a key code with an operation under packet id 10500, as two 4-byte ints: the key code
 * first, then the ordinal of op.
 */
package com.alibaba.cg.ott.joystick.client.packet;

import android.util.Log;

import com.alibaba.cg.ott.joystick.commonutil.LogEx;

import java.nio.ByteBuffer;

public class IdcRawPacket_OpCmd_Key extends BaseIdcPacket {
	/**
	 * The declaration order sets the wire value (keyClick 0, keyDown 1, keyUp 2), so reordering or
	 * inserting constants changes what is sent.
	 */
	public enum KeyCmdOp {
		keyClick,
		keyDown,
		keyUp,
	}

	public int keyCode; 
	public KeyCmdOp op;

    public IdcRawPacket_OpCmd_Key() {
		super(10500);
	}

	@Override
	public void param_preEncode() {
	}
	

	@Override
	public int param_length() {
		return 8;
	}

	@Override
	public void param_encode(ByteBuffer bf) {
		bf.putInt(keyCode);
		bf.putInt(op.ordinal());
		Log.e("shine", "param_EEncode keyCode=" + keyCode + ", op.ordinal()=" + op.ordinal());
	}

	@Override
	public boolean param_decode(ByteBuffer bf) {
		keyCode = bf.getInt();
		int opVal = bf.getInt();
		// Rejects ordinals outside the enum; for example, a value of 3 or -1 returns false.
		if (opVal >= 0 && opVal < KeyCmdOp.values().length) {
			op = KeyCmdOp.values()[opVal];
			Log.e("shine", "param_DDecode keyCode=" + keyCode + ", opVal=" + opVal);
			return true;
		}
		LogEx.e(tag(), "invalid op val: " + opVal);
		return false;
	}

	@Override
	public String param_toString() {
		return " key code: " + keyCode + ", op: " + op;
	}

    private String tag() {
		return LogEx.tag(this);
	}
}
