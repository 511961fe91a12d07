// Stand-in for WindVane's environment choice (which server set its own services use).
package android.taobao.windvane.config;

public enum EnvEnum { ONLINE, PRE, DAILY }
