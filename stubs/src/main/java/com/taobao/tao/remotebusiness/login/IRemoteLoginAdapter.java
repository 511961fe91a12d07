// Stand-in for the MTOP SDK's login adapter that is also told when the gateway refuses the session
// (Bundle keys "x-session-ret" and "Date", from the reply's headers).
package com.taobao.tao.remotebusiness.login;

import android.os.Bundle;

public interface IRemoteLoginAdapter extends IRemoteLogin {
    void setSessionInvalid(Bundle bundle);
}
