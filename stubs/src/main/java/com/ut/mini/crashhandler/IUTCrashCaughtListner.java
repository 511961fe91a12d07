// Stand-in for the UT analytics SDK's crash listener type; the app only names it (and supplies none).
package com.ut.mini.crashhandler;

public interface IUTCrashCaughtListner {
}
