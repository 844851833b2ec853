/*
 * Implements the grid's image loader with Glide, loading each Uri centre-cropped into the cell's
 * ImageView.
 */
package com.ixleto.nightlight.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixleto.nightlight.gridview_tool.NineGridImageLoader;

/** Loads grid images with Glide, centre-cropped. */
public class GlideImageLoader implements NineGridImageLoader {

    @Override
    public void displayNineGridImage(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).centerCrop().into(imageView);
    }
}
