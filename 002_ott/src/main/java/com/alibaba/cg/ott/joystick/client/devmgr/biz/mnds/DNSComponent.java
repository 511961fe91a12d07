package com.alibaba.cg.ott.joystick.client.devmgr.biz.mnds;

/**
 * A part of a DNS message that knows its wire size and writes itself.
 */
public abstract class DNSComponent {

    /**
     * Record types by their RFC 1035 code; UNKNOWN for any other code.
     */
    public enum Type {
        UNKNOWN(0),
        A(1),
        PTR(12),
        TXT(16),
        AAAA(28),
        SRV(33),
        ANY(255);

        public final int qtype;

        Type(int qtype) {
            this.qtype = qtype;
        }

        public static Type getType(int qtype) {
            for (Type type : values()) {
                if (type.qtype == (qtype & 0xffff)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public abstract int length();

    public abstract void serialize(DNSBuffer buf);
}
