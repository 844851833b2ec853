/*
 * Holds the Uri of one grid entry; the Uri is fixed at construction.
 */
package com.ixleto.nightlight.gridview_tool;

import android.net.Uri;

/** One entry of a NineGridView. */
public class NineGridBean {
    private final Uri uri;

    public NineGridBean(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
