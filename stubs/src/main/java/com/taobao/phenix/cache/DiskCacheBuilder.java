// Stand-in for Phenix's disk cache builder: takes the supplier of the cache folder.
package com.taobao.phenix.cache;

public class DiskCacheBuilder {
    private DiskCacheSupplier supplier;

    public DiskCacheBuilder with(DiskCacheSupplier supplier) {
        this.supplier = supplier;
        return this;
    }

    public DiskCacheSupplier getSupplier() {
        return supplier;
    }
}
