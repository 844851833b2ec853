package com.ixleto.nightlight.gridview_tool;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/** Puts the image of one grid entry into its ImageView. */
public interface NineGridImageLoader {
    void displayNineGridImage(Context context, Uri uri, ImageView imageView);
}
