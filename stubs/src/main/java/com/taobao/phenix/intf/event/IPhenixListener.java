// Stand-in for Phenix's event listener; the return value says whether the event was handled.
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T> {
    boolean onHappen(T event);
}
