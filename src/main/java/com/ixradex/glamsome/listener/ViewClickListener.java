/*
 * Callback for a click on an item view, with its position.
 */
package com.ixradex.glamsome.listener;

import android.view.View;

public interface ViewClickListener {
    void onItemClick(View view, int position);
}
