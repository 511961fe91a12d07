/*
 * One DNS question holding a name and type. It is written with class 1 (IN), and on read the class
 * field is only skipped.
 */
package com.alibaba.cg.ott.joystick.client.devmgr.biz.mnds;

public class DNSQuestion extends DNSComponent {

    public Type type;
    public String name;

    public DNSQuestion(Type type, String name) {
        this.type = type;
        this.name = name;
    }

    public DNSQuestion(DNSBuffer buf) {
        parse(buf);
    }

    @Override
    public int length() {
        return DNSBuffer.nameByteLength(name) + 5;
    }

    @Override
    public void serialize(DNSBuffer buf) {
        buf.checkRemaining(length());
        buf.writeName(name);
        buf.writeShort(type.qtype);
        buf.writeShort(1);
    }

    private void parse(DNSBuffer buf) {
        name = buf.readName();
        // Type.getType maps the numeric qtype back to the enum; the following read only advances
        // the buffer past the class.
        type = Type.getType(buf.readShort());
        buf.readShort(); // class
    }

    @Override
    public String toString() {
        return type.toString() + "? " + name;
    }
}
