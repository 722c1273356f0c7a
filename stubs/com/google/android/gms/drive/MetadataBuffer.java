/*
 * Stand-in for the Drive API's MetadataBuffer (play-services-drive, not served): the Metadata a
 * query found, in name order.
 */
package com.google.android.gms.drive;

import java.util.List;

public class MetadataBuffer {

    private final List<Metadata> list;

    MetadataBuffer(List<Metadata> list) {
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public Metadata get(int index) {
        return list.get(index);
    }

    /**
     * Real release frees the buffer; this one does nothing and stays readable.
     */
    public void release() {
    }
}
