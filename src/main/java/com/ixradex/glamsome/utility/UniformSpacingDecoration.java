/*
 * Item decoration that insets every RecyclerView item by the same pixel spacing on all four sides.
 */
package com.ixradex.glamsome.utility;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * This class will have uniform spacing
 */
public class UniformSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public UniformSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Neighbouring items each add their own inset: with spacing 8 there are 16 px between items
     * but only 8 px at the list edges.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
        outRect.top = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
    }

}
