/*
 * Redeems an offer by scanning a code or typing a PIN, and shows the shop and offer titles passed
 * in the intent extras. A CaptureManager drives the embedded DecoratedBarcodeView, and each
 * lifecycle callback is passed on to it. onRedeem returns typed input in the same result extras a
 * scan uses, with the format set to QR_CODE, so the caller can handle both kinds of input the same
 * way.
 */
package com.ixradex.glamsome.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.foodsome.R;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.ixradex.glamsome.utility.Globals;

public class QRCodeScannerActivity extends AppCompatActivity implements DecoratedBarcodeView.TorchListener{

    private DecoratedBarcodeView scannerView;
    private CaptureManager barcodeHelper;
    EditText qrCodeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode_scanner);

        Globals.setImmersiveMode(this);

        String shopTitle = getIntent().getStringExtra("shop_title");
        String offerTitle = getIntent().getStringExtra("offer_title");

        TextView shopTitleTxt = findViewById(R.id.txt_shop_title);
        TextView offerTitleTxt = findViewById(R.id.txt_offer_title);

        qrCodeInput = findViewById(R.id.txt_qrcode);

        shopTitleTxt.setText(shopTitle);
        offerTitleTxt.setText(offerTitle);

        scannerView = findViewById(R.id.zxing_barcode_scanner);
        scannerView.setTorchListener(this);

        barcodeHelper = new CaptureManager(this, scannerView);
        // Reads scan options from the launching intent and any saved state; decode then starts
        // scanning, and CaptureManager returns a decoded code as this activity's result.
        barcodeHelper.initializeFromIntent(getIntent(), savedInstanceState);
        barcodeHelper.decode();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        barcodeHelper.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeHelper.onResume();
    }

    @Override
    public void onTorchOn() {

    }

    @Override
    public void onTorchOff() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets CaptureManager save its own state next to the activity's state.
        barcodeHelper.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at each key; only keys it does not handle fall
        // through to default handling.
        return scannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    public void onRedeem(View view) {

        String qrCode = qrCodeInput.getText().toString().trim();
        // Because the input is trimmed, text made only of spaces is rejected with the alert.
        if(qrCode.length() > 0) {
            Intent data = new Intent();
            data.putExtra(Intents.Scan.RESULT, qrCode);
            data.putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
            setResult(RESULT_OK, data);
            finish();
        }else{
            Globals.showAlert(this, "Please enter PIN");
        }
    }

}
