// Stand-in for the hot-patch runtime's IpChange: the hook a patch would install in a class's
// $ipChange field. No patch is ever installed here, so no instance exists at run time.
package com.android.alibaba.ip.runtime;

public interface IpChange {
    Object ipc$dispatch(String methodSignature, Object... args);
}
