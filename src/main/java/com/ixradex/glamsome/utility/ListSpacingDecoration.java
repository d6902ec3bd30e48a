package com.ixradex.glamsome.utility;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds bottom spacing to every item except the last, and top spacing to the first item.
 */
public class ListSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public ListSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Example: spacing 10 with 3 items gives 10 above the first, 10 between items and none
        // below the last. An adapter must be attached.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = spacing;
        }

        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        }

    }
}
