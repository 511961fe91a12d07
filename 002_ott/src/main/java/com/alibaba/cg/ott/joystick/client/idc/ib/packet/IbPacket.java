/*
 * Frames a packet as a 20-byte header of five big-endian ints (magic, body size, type, reserve,
 * checksum) followed by the body bytes. The no-argument constructor prepares a packet for decode,
 * which reads the header on its first call; if that returns PARSE_GO_ON, decode is called again
 * with a buffer holding the body. The four-argument constructor builds an outgoing packet for
 * encode and sets no parse state, so decode on it returns PARSE_ERROR.
 */
package com.alibaba.cg.ott.joystick.client.idc.ib.packet;

import com.alibaba.cg.ott.joystick.commonutil.LogEx;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class IbPacket extends BaseIbPacket{
	private static final int IB_PACKET_MAGIC_NUMBER = 0x11228899;
	/**
	 * Five 4-byte ints: magic, size, type, reserve, checksum.
	 */
	private static final int IB_PACKET_HEADER_LENGTH = 5 * 4;
	private Header header = new Header();
	private byte[] body = new byte[0];
	private int helloId;

	private ParseState state;

	public IbPacket() {
		this.state = ParseState.PARSE_HEADER;
	}
	
	public IbPacket(int type, int reserve, int helloId, byte[] body) {
		header.size = body.length;
		header.checkSum = 0;
		header.reserve = reserve;
		header.type = type;
		header.magicNum = IB_PACKET_MAGIC_NUMBER;
		this.body = body;
		this.helloId = helloId;
	}

	public ByteBuffer encode() {
		ByteBuffer buffer = ByteBuffer.allocate(this.getHeaderLength() + this.body.length);
		buffer.putInt(this.getMaginNumber());
		buffer.putInt(header.size);
		buffer.putInt(header.type);
		buffer.putInt(header.reserve);
		// Checksum is (size + reserve) XOR helloId; for example size 4, reserve 0 and helloId 7
		// give 4 ^ 7 = 3.
		header.checkSum = (header.size + header.reserve) ^ this.helloId;
		buffer.putInt(header.checkSum);
		buffer.put(body);
		// The buffer comes back with its position at the end, so a reader must flip or rewind it
		// before reading.
		return buffer;
	}

	public ParseResult decode(ByteBuffer byteBuffer) {
		if (state == ParseState.PARSE_HEADER) {
			// The whole 20-byte header must be in this buffer; a shorter buffer fails without
			// consuming bytes.
			if (byteBuffer.remaining() < this.getHeaderLength()) {
				return ParseResult.PARSE_ERROR;
			} else {
				header.magicNum = byteBuffer.getInt();
				// On a mismatch four bytes are already consumed and the state stays PARSE_HEADER.
				if (header.magicNum != IB_PACKET_MAGIC_NUMBER) {
					return ParseResult.PARSE_ERROR;
				}
				header.size = byteBuffer.getInt();
				header.type = byteBuffer.getInt();
				header.reserve = byteBuffer.getInt();
				header.checkSum = byteBuffer.getInt();
				this.state = ParseState.PARSE_BODY;
				// A size of zero or less completes parsing with the empty body left in place.
				if (header.size <= 0) {
					return ParseResult.PARSE_DONE;
				}
				return ParseResult.PARSE_GO_ON;
			}
		} else if (state == ParseState.PARSE_BODY) {
			// The body must also arrive whole; nothing is read until all size bytes are present.
			if (byteBuffer.remaining() < header.size) {
				return ParseResult.PARSE_ERROR;
			} else {
				body = new byte[header.size];
				byteBuffer.get(body);
				return ParseResult.PARSE_DONE;
			}
		}
		return ParseResult.PARSE_ERROR;
	}

	public int getHeaderLength() {
		return IB_PACKET_HEADER_LENGTH;
	}

	public int getMaginNumber() {
		return IB_PACKET_MAGIC_NUMBER;
	}
	
	public int getBodyLength(){
		return header.size;
	}

	public int getType() {
		return header.type;
	}
	
	public byte[] getBody(){
		return this.body;
	}

	private String tag(){
		return LogEx.tag(IbPacket.this);
	}
	
	private class Header {
		int magicNum = IB_PACKET_MAGIC_NUMBER;
		int size;
		int type;
		int reserve;
		int checkSum;
	}
}
