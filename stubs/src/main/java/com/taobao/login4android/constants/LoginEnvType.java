// Stand-in for the login SDK's environments (which sign-in servers it talks to).
package com.taobao.login4android.constants;

public enum LoginEnvType { ONLINE, PRE, DEV }
