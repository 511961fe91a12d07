/*
 * Builds an outgoing query with one ANY question and serializes it, or parses a received packet
 * into a DnsDevInfo. Parsing reads the header and stops early on zero answers, then walks each
 * answer: SRV sets the port, A/AAAA the IP, PTR the name before the service suffix, and TXT the
 * MAC and projection port. A null getNsdDevInfo() after parsing means the packet did not describe
 * a usable device, so callers must check it.
 */
package com.alibaba.cg.ott.joystick.client.devmgr.biz.mnds;

import java.util.LinkedList;

/**
 * Represents a DNS Message in general, to keep track of all the
 * ramifications of a DNS message
 */
@SuppressWarnings("unused")
public class DNSMessage {
    /**
     * Static counter shared by all query-building constructors; each one takes the next id, and
     * the short wraps from 32767 to -32768.
     */
    private static short nextMessageId;
    private short messageId;

    private DnsDevInfo nsdDevInfo = new DnsDevInfo();

    private LinkedList<DNSQuestion> questions = new LinkedList<DNSQuestion>();
    private LinkedList<DNSAnswer> answers = new LinkedList<DNSAnswer>();

    public DNSMessage(String name) {
        messageId = nextMessageId++;
        questions.add(new DNSQuestion(DNSComponent.Type.ANY, name));
    }

    public DNSMessage(byte[] data) {
        parse(data, 0, data.length);
    }

    public DNSMessage(byte[] data, int offset, int length, String ip) {
        nsdDevInfo.setIp(ip);
        parse(data, offset, length);
    }


    public DnsDevInfo getNsdDevInfo() {
        return nsdDevInfo;
    }

    public void setNsdDevInfo(DnsDevInfo info) {
        nsdDevInfo = info;
    }

    public int length() {
        // 12 is the fixed DNS header of six 16-bit fields, which serialize writes first.
        int size = 12;
        for (DNSQuestion question : questions) size += question.length();
        for (DNSAnswer answer : answers) size += answer.length();
        return size;
    }

    public byte[] serialize() {
        DNSBuffer buf = new DNSBuffer(length());
        buf.writeShort(messageId);
        // Flags of zero mark a standard query.
        buf.writeShort(0);
        buf.writeShort(questions.size());
        buf.writeShort(answers.size());
        buf.writeShort(0); // authorities
        buf.writeShort(0); // extras

        for (DNSQuestion question : questions)
            question.serialize(buf);

        for (DNSAnswer answer : answers)
            answer.serialize(buf);

        return buf.bytes;
    }


    private void parse(byte[] data, int offset, int length) {
        DNSBuffer buf = new DNSBuffer(data, offset, length);

        messageId = buf.readShort();
        buf.readShort(); // flags
        short questionCount = buf.readShort();
        short answerCount = buf.readShort();

        // A packet without answers yields a null device and the rest of it is not parsed.
        if (0 == answerCount) {
            nsdDevInfo = null;
            return;
        }

        buf.readShort(); // authority count
        buf.readShort(); // extra

        questions.clear();
        for (int i = 0; i < questionCount; i++)
            questions.add(new DNSQuestion(buf));

        answers.clear();
        DNSAnswer answer = null;
        for (int i = 0; i < answerCount; i++) {
            answer = new DNSAnswer(buf);
            // Answers with errorCode -1 are skipped here, but one can still end up as the last
            // answer kept below.
            if (answer.errorCode != -1) {
                DNSComponent.Type type = answer.type;
                if (true == type.equals(DNSComponent.Type.SRV)) {
                    nsdDevInfo.setPort((Integer) answer.extraData);
                } else if (true == type.equals(DNSComponent.Type.A) ||
                        true == type.equals(DNSComponent.Type.AAAA)) {
                    if (null != answer.extraData) {
                        nsdDevInfo.setIp((String) answer.extraData);
                    }
                } else if (true == type.equals(DNSComponent.Type.PTR)) {
                    if (null == answer.extraData) {
                        nsdDevInfo = null;
                        break;
                    }
                    String tmp = (String) answer.extraData;
                    // offSet must be above zero so that a name comes before the service; e.g.
                    // "Living._alitv_remote_control._tcp.local" gives offset 7, and offSet - 1
                    // drops the dot, leaving the name "Living".
                    int offSet = tmp.indexOf(MDNSConstants.SERVICE_NAME);
                    if (offSet <= 0) {
                        nsdDevInfo = null;
                        break;
                    }
                    nsdDevInfo.setName(tmp.substring(0, offSet - 1));
                } else if (true == type.equals(DNSComponent.Type.TXT)) {
                    if (null == answer.txtRecord) {
                        // TXT answers without parsed pairs are ignored rather than clearing the
                        // device.
                        continue;
                    }
                    String mac = answer.txtRecord.get("deviceid");//获取MAC地址
                    if (null != mac && mac.length() > 0) {
                        nsdDevInfo.setMac(mac);
                    }
                    mac = answer.txtRecord.get("projectionPort");//获取投屏协议的监听的端口号
                    if (null != mac && mac.length() > 0) {
                        try {
                            // A non-numeric value leaves the port unchanged.
                            int projectionPort = Integer.parseInt(mac);
                            nsdDevInfo.setProjectionPort(projectionPort);
                        } catch (NumberFormatException e) {
                        }

                    }
                }
            }
        }

        // Only the last parsed answer is stored, so serializing a parsed message writes at most
        // one answer, counted from answers.size().
        if (null == answer || null == nsdDevInfo) {
            nsdDevInfo = null;
        } else {
            answers.add(answer);
        }
    }
}
