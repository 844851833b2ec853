/*
 * A FrameLayout holding two stacked images: a centre-cropped picture that fills the cell, and a
 * delete mark pinned to the top-right corner. The mark starts hidden and is shown or hidden by
 * setIsDeleteMode. Its square size is worked out again on each measure pass from the width this
 * cell is given.
 */
package com.ixleto.nightlight.gridview_tool;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One cell of a NineGridView: the image, plus a delete mark at the top-right that shows only in
 * edit mode. The mark's side is ratioOfDeleteIcon × the cell width.
 */
public class NineGirdImageContainer extends FrameLayout {
    private final ImageView imageView;
    private final ImageView deleteImageView;
    private float ratioOfDeleteIcon = 0.2f;

    public NineGirdImageContainer(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        deleteImageView = new ImageView(context);
        deleteImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        deleteImageView.setImageResource(android.R.drawable.ic_delete);
        deleteImageView.setVisibility(View.GONE);
        // The zero size is only a placeholder, because onMeasure overwrites width and height
        // before any child is measured.
        addView(deleteImageView, new LayoutParams(0, 0, Gravity.TOP | Gravity.END));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getDeleteImageView() {
        return deleteImageView;
    }

    public void setIsDeleteMode(boolean deleteMode) {
        deleteImageView.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
    }

    /**
     * This does not request a layout, so a new ratio takes effect at the next measure pass.
     */
    public void setRatioOfDeleteIcon(float ratio) {
        ratioOfDeleteIcon = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a 352 px cell at ratio 0.2 gives (int) 70.4 = 70 px. The layout params are
        // changed before super.onMeasure, so the FrameLayout measures the mark at the new size in
        // this same pass.
        int size = (int) (MeasureSpec.getSize(widthMeasureSpec) * ratioOfDeleteIcon);
        LayoutParams lp = (LayoutParams) deleteImageView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
