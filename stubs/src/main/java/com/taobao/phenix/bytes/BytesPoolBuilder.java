// Stand-in for Phenix's byte pool builder: build() gives Phenix's one pool, to share with Pexode.
package com.taobao.phenix.bytes;

public class BytesPoolBuilder {
    private BytesPool pool;

    public synchronized BytesPool build() {
        if (pool == null) {
            pool = new BytesPool(8);
        }
        return pool;
    }
}
