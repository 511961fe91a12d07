/*
 * Abstraction for sending an Android Intent broadcast, returning a boolean outcome from the
 * implementer.
 */
package com.quatero.cloudgame.service.base;

import android.content.Intent;
import android.support.annotation.NonNull;

public interface CGBroadcastProtocol {
    boolean sendBroadcast(@NonNull Intent intent);
}
