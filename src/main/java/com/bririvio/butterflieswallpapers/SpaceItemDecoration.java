/*
 * Converts the dp gap to pixels once, in the constructor, and sets that gap on all four sides of
 * every item.
 */
package com.bririvio.butterflieswallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps the given number of dp free on every side of each item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(Context context, float dp) {
        // The gap is rounded to whole pixels: 4 dp at density 1.5 gives 6 px, so two neighbouring
        // items sit 12 px apart.
        this.space = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
