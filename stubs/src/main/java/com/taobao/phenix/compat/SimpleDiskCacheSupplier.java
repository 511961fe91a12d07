// Stand-in for Phenix's plain disk cache supplier: the folder "phenix" in the app's cache folder.
package com.taobao.phenix.compat;

import android.content.Context;

import com.taobao.phenix.cache.DiskCacheSupplier;

import java.io.File;

public class SimpleDiskCacheSupplier implements DiskCacheSupplier {
    @Override
    public File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "phenix");
    }
}
