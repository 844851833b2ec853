/*
 * A ViewGroup that lays out image cells in rows of columnCount. The entries in dataList are the
 * source of every cell. Any change to the entries or to edit mode discards all child views and
 * rebuilds them through rebuildCells, which keeps child i matched with entry i, with the optional
 * add cell last. Clicks are passed to one listener. Deleting an entry removes it, rebuilds the
 * cells and only then tells the listener. onMeasure saves the cell size in cellWidth and
 * cellHeight for onLayout to read.
 */
package com.ixleto.nightlight.gridview_tool;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of image cells in columnCount columns. Child i is entry i of the data list; in edit mode
 * each cell shows a delete mark, and an "add" cell follows the entries while fewer than maxNum
 * are held.
 */
public class NineGridView extends ViewGroup {

    /**
     * The listener receives clicks on entries, clicks on the add cell, and deletions, each
     * reported with the child's position at the time of the click.
     */
    public interface onItemClickListener {
        void onNineGirdItemClick(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer);

        /**
         * The value passed is maxNum minus the number of entries held, not an index. Example: 9
         * maximum with 4 held passes 5.
         */
        void onNineGirdAddMoreClick(int position);

        void onNineGirdItemDeleted(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer);
    }

    /**
     * The entry at index i is shown by child i. When the add cell exists, it sits at index
     * dataList.size().
     */
    private final List<NineGridBean> dataList = new ArrayList<>();
    private NineGridImageLoader imageLoader;
    private onItemClickListener listener;
    private int columnCount = 3;
    private boolean isEditMode;
    private int singleImageSize = dp(150);
    private float singleImageRatio = 1f;
    private int maxNum = 9;
    private int spaceSize = dp(4);
    private float ratioOfDeleteIcon = 0.2f;
    /**
     * This is read only while cells are being rebuilt, so set it before switching edit mode on. At
     * its default of 0 the add cell shows no image.
     */
    private int icAddMoreResId;
    // Size of the cells of the last measure pass.
    private int cellWidth;
    private int cellHeight;

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoader(NineGridImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * The value must be at least 1, since measuring and layout divide by it. Only a layout is
     * requested, because the cells themselves do not depend on the column count.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        requestLayout();
    }

    /**
     * A rebuild is needed because both the delete marks and the add cell depend on the mode.
     */
    public void setIsEditMode(boolean editMode) {
        isEditMode = editMode;
        rebuildCells();
    }

    /** Width in dp of a lone entry. */
    public void setSingleImageSize(int sizeDp) {
        singleImageSize = dp(sizeDp);
        requestLayout();
    }

    /** Width / height of a lone entry. */
    public void setSingleImageRatio(float ratio) {
        singleImageRatio = ratio;
        requestLayout();
    }

    /**
     * Entries already held are not trimmed and nothing is rebuilt. The new limit is applied at the
     * next addDataList or rebuild.
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /** Gap in dp between cells. */
    public void setSpcaeSize(int spaceDp) {
        spaceSize = dp(spaceDp);
        requestLayout();
    }

    /**
     * This is read in createCell, so it changes only cells built after the call.
     */
    public void setRatioOfDeleteIcon(float ratio) {
        ratioOfDeleteIcon = ratio;
    }

    public void setIcAddMoreResId(int resId) {
        icAddMoreResId = resId;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    /** Appends the entries, keeping at most maxNum in all. */
    public void addDataList(List<NineGridBean> list) {
        for (NineGridBean bean : list) {
            if (dataList.size() >= maxNum) {
                break;
            }
            dataList.add(bean);
        }
        rebuildCells();
    }

    /**
     * Every call throws away all child views and builds new ones, so each image is loaded again
     * through the loader.
     */
    private void rebuildCells() {
        removeAllViews();
        for (NineGridBean bean : dataList) {
            addView(createCell(bean));
        }
        // The add cell appears only in edit mode and only while there is room for another entry.
        if (isEditMode && dataList.size() < maxNum) {
            ImageView addMore = new ImageView(getContext());
            addMore.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addMore.setImageResource(icAddMoreResId);
            addMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNineGirdAddMoreClick(maxNum - dataList.size());
                    }
                }
            });
            addView(addMore);
        }
    }

    /**
     * Builds the cell for one entry, with its delete mark and click handlers.
     */
    private NineGirdImageContainer createCell(final NineGridBean bean) {
        final NineGirdImageContainer cell = new NineGirdImageContainer(getContext());
        cell.setRatioOfDeleteIcon(ratioOfDeleteIcon);
        cell.setIsDeleteMode(isEditMode);
        // Without a loader the cell stays blank. A loader set later fills cells only from the next
        // rebuild.
        if (imageLoader != null) {
            imageLoader.displayNineGridImage(getContext(), bean.getUri(), cell.getImageView());
        }
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNineGirdItemClick(indexOfChild(cell), bean, cell);
                }
            }
        });
        cell.getDeleteImageView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position must be read before the rebuild: afterwards this cell is no longer
                // attached, and indexOfChild would return -1.
                int position = indexOfChild(cell);
                dataList.remove(position);
                rebuildCells();
                if (listener != null) {
                    // The listener gets the position the entry held before removal, together with
                    // the old cell, which has already been detached.
                    listener.onNineGirdItemDeleted(position, bean, cell);
                }
            }
        });
        return cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int height = getPaddingTop() + getPaddingBottom();
        // The single-image size applies only when the one child is an entry. Example:
        // singleImageSize 450 px at ratio 1.5 gives a 450 by 300 cell, whatever width is
        // available.
        if (count == 1 && dataList.size() == 1) {
            cellWidth = singleImageSize;
            cellHeight = (int) (singleImageSize / singleImageRatio);
            height += cellHeight;
        } else if (count > 0) {
            int inner = width - getPaddingLeft() - getPaddingRight();
            // Example: 1080 px wide, no padding, a 12 px gap and 3 columns gives (1080 - 24) / 3 =
            // 352 px. With 5 children there are (5 + 2) / 3 = 2 rows, so the height is 2 × 352 +
            // 12 = 716 px.
            cellWidth = (inner - spaceSize * (columnCount - 1)) / columnCount;
            cellHeight = cellWidth;
            int rows = (count + columnCount - 1) / columnCount;
            height += rows * cellHeight + (rows - 1) * spaceSize;
        }
        for (int i = 0; i < count; i++) {
            // Every child, the add cell included, is measured to exactly the same cell size.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Example with 352 px cells and a 12 px gap: child 4 lands in column 1 and row 1, at
            // left 364 and top 364.
            int left = getPaddingLeft() + (i % columnCount) * (cellWidth + spaceSize);
            int top = getPaddingTop() + (i / columnCount) * (cellHeight + spaceSize);
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
    }

    /**
     * Converts dp to pixels, cutting off the fraction. Example: 4 dp at density 2.75 gives 11 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
