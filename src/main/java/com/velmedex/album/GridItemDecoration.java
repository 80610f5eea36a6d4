/*
 * Adds spacing around cells in a grid RecyclerView. Each cell gets a horizontal inset set by its
 * span position and a bottom gap of twice the padding. Neighbouring columns end up 2×padding
 * apart, while the outer edges get no inset.
 */
package com.velmedex.album;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int column;
    private int padding;

    public GridItemDecoration(int padding,int column) {
        this.padding = padding;
        this.column = column;
        // A zero or negative column count is refused, after the fields have been assigned.
        if (column <= 0){
            throw new IllegalArgumentException("the column don't allow cast 0 or minus num");
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Under any other layout manager the offsets stay at the values the super call set.
        if (layoutManager instanceof GridLayoutManager){
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanIndex = layoutParams.getSpanIndex();
            // With 3 columns and padding 9, span 0 gets right 9, span 1 gets left and right 9, and
            // span 2 gets left 9, so neighbours are 18 px apart.
            if (spanIndex == 0){
                outRect.right = padding;
            }else if (spanIndex == column - 1){
                outRect.left = padding;
            }else{
                outRect.left = padding;
                outRect.right = padding;
            }
            outRect.bottom = padding*2;
        }
    }
}
