// Stand-in for the ali-user SDK's agreement line: its text, the linked items (text to URL) and
// the colour resource of the links.
package com.ali.user.mobile.register;

import java.util.Map;

public class ProtocolModel {
    public String protocolTitle;
    public Map<String, String> protocolItems;
    public int protocolItemColor;
}
