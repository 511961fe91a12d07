// Stand-in for the UC media SDK's DLNA settings interface; the device record implements it and
// uses none of its members.
package com.uc.apollo.media.dlna.privy;

public interface DLNAConfig {
}
