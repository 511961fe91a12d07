/*
 * Parses one DNS resource record from a DNSBuffer positioned at its start. It reads the name,
 * type, class, TTL and rdata length, keeps a raw copy of the rdata, then rewinds and decodes that
 * rdata by type into extraData or txtRecord. The buffer is always left just past the rdata,
 * however far the decoding read. length() and serialize() write the kept rdata back unchanged,
 * with the name written uncompressed.
 */
package com.alibaba.cg.ott.joystick.client.devmgr.biz.mnds;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One resource record. extraData holds the SRV port (Integer), the A or AAAA address (String) or
 * the PTR target (String); txtRecord the TXT "key=value" strings. errorCode is -1 for a type this
 * does not read.
 */
public class DNSAnswer extends DNSComponent {

    public String name;
    public Type type;
    public int rclass;
    public int ttl;
    public int errorCode;
    public Object extraData;
    public Map<String, String> txtRecord;
    private byte[] rdata;

    public DNSAnswer(DNSBuffer buf) {
        name = buf.readName();
        type = Type.getType(buf.readShort());
        // Masked to read the class as unsigned, e.g. 0x8001 gives 32769 rather than a negative
        // value.
        rclass = buf.readShort() & 0xffff;
        ttl = buf.readInt();
        int rdLength = buf.readShort() & 0xffff;
        // A declared rdata length running past the message end throws DNSException before anything
        // is read from it.
        buf.checkRemaining(rdLength);
        int rdStart = buf.position();
        int rdEnd = rdStart + rdLength;
        rdata = buf.readBytes(rdLength);
        // The rdata copy feeds TXT parsing, but the other types are read again through the buffer:
        // a PTR name may hold compression pointers into the whole message, which a bare copy
        // cannot follow.
        buf.position(rdStart);
        try {
            parseData(buf, rdLength);
        } catch (UnknownHostException e) {
            // InetAddress.getByAddress throws this when the byte count is neither 4 nor 16, so an
            // A record with 5 bytes ends with extraData null and errorCode -1.
            errorCode = -1;
        }
        // Restores the position whatever parseData consumed: SRV reads only the first 6 bytes and
        // skips its target name, and a PTR name ending in a pointer stops after those 2 bytes.
        buf.position(rdEnd);
    }

    private void parseData(DNSBuffer buf, int rdLength) throws UnknownHostException {
        switch (type) {
            case A:
            case AAAA:
                extraData = InetAddress.getByAddress(buf.readBytes(rdLength)).getHostAddress();
                break;
            case PTR:
                extraData = buf.readName();
                break;
            case SRV:
                buf.readShort(); // priority
                buf.readShort(); // weight
                // Unsigned port: bytes 0xC0 0x00 give 49152, not -16384.
                extraData = buf.readShort() & 0xffff;
                break;
            case TXT:
                txtRecord = new HashMap<>();
                // Each TXT string is one length byte and that many bytes. For rdata 03 'a' '='
                // 'b', the entry is "a=b", stored as a -> b, and i advances by 4. Math.min clips a
                // last string whose length byte overruns the rdata. Entries with no '=' or a
                // leading '=' are dropped, and a repeated key keeps its last value.
                for (int i = 0; i < rdLength; ) {
                    int len = rdata[i] & 0xff;
                    String entry = new String(rdata, i + 1, Math.min(len, rdLength - i - 1), StandardCharsets.UTF_8);
                    int eq = entry.indexOf('=');
                    if (eq > 0) {
                        txtRecord.put(entry.substring(0, eq), entry.substring(eq + 1));
                    }
                    i += 1 + len;
                }
                break;
            default:
                // Reached for UNKNOWN and ANY; extraData stays null.
                errorCode = -1;
        }
    }

    @Override
    public int length() {
        // The 1 is the name's closing zero byte and the 10 are type, class, TTL and rdata length.
        // For "a.local", that is 8 + 1 + 10 plus the rdata.
        return DNSBuffer.nameByteLength(name) + 1 + 10 + rdata.length;
    }

    @Override
    public void serialize(DNSBuffer buf) {
        buf.writeName(name);
        buf.writeShort(type.qtype);
        buf.writeShort(rclass);
        // DNSBuffer has no int writer, so the TTL goes out as two shorts: high half first, then
        // the low 16 bits that writeShort keeps.
        buf.writeShort(ttl >>> 16);
        buf.writeShort(ttl);
        buf.writeShort(rdata.length);
        buf.writeBytes(rdata);
    }
}
