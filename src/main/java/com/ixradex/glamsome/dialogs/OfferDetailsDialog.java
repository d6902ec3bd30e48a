/*
 * Shows an offer in a dialog without a window title. The title text and the redeem button's
 * handler are set once in the constructor. The rows are rebuilt from the public details array each
 * time show() runs, so details must be assigned before show() for them to appear.
 */
package com.ixradex.glamsome.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.foodsome.R;
import com.ixradex.glamsome.models.shop.ShopOfferDetail;

/**
 * An offer's title and its detail rows, with a button that closes the dialog and calls the
 * listener.
 */
public class OfferDetailsDialog extends Dialog {

    public ShopOfferDetail[] details;

    public OfferDetailsDialog(Context context, String title, final View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_offer_details);
        ((TextView) findViewById(R.id.txt_title)).setText(title);
        findViewById(R.id.btn_redeem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                dismiss();
                listener.onClick(view);
            }
        });
    }

    @Override
    public void show() {
        LinearLayout detailList = findViewById(R.id.layout_details);
        // Clearing first stops rows from an earlier show() piling up.
        detailList.removeAllViews();
        if (details != null) {
            for (ShopOfferDetail detail : details) {
                TextView row = new TextView(getContext());
                row.setText(detail.label + ": " + detail.value);
                detailList.addView(row);
            }
        }
        super.show();
    }
}
