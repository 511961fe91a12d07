// Stand-in for Phenix's disk cache supplier: names the folder where loaded image bytes are kept.
package com.taobao.phenix.cache;

import android.content.Context;

import java.io.File;

public interface DiskCacheSupplier {
    File getCacheDir(Context context);
}
