/*
 * Walks the app's start flow once and prints each screen it reaches. The flow runs from the splash
 * screen and its picker dialog, through registration filled in and submitted, to confirmation with
 * the code read from the server. It ends on the main screen with its shop list and any dialog
 * still open. printTexts walks a view tree depth first, printing visible text (or the hint in
 * brackets when a field is empty) and the items of list views. The result is a plain-text account
 * of what a user would see.
 */
package com.ixradex.glamsome;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.foodsome.R;
import com.ixradex.glamsome.activities.ConfirmationActivity;
import com.ixradex.glamsome.activities.MainActivity;
import com.ixradex.glamsome.activities.RegistrationActivity;
import com.ixradex.glamsome.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: the server stand-in, then the app from its launcher screen, printing
 * what each screen it reaches shows. Not one of the tests.
 */
public class StartApp extends AppTest {
    static void print(String screen, View root) {
        System.out.println("== " + screen);
        printTexts(root);
    }

    static void printTexts(View view) {
        // A view that is not visible hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint. An empty field with hint Name prints [Name], and a view with
            // neither prints nothing. Newlines are flattened so each view takes one line.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) System.out.println("   " + shown.replace('\n', ' '));
        }
        // A ListView's rows are printed from its adapter items via toString. Its child views are
        // not walked, since only laid-out rows exist as children.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) System.out.println("   - " + list.getItemAtPosition(i));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    static void print(Activity activity) {
        // waitFor is given a condition that already holds, just before the screen is read.
        waitFor(() -> true);
        print(activity.getClass().getSimpleName() + ": " + activity.getTitle(), activity.getWindow().getDecorView());
    }

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) waitForDialog();
        print("dialog", picker.getWindow().getDecorView());
        // Picks the first entry of the picker's list without a row view.
        picker.getListView().performItemClick(null, 0, 0);

        RegistrationActivity registration = next(splash, RegistrationActivity.class);
        print(registration);
        type(registration, R.id.edt_name, "Guest");
        type(registration, R.id.edt_mobile, "9876500000");
        registration.findViewById(R.id.btn_register).performClick();

        ConfirmationActivity confirmation = next(registration, ConfirmationActivity.class);
        // The verification code is read from the server for the same mobile number that was
        // registered.
        type(confirmation, R.id.etcode, server.verificationCode("9876500000"));
        print(confirmation);
        confirmation.onSubmit(null);

        MainActivity main = next(confirmation, MainActivity.class);
        waitFor(() -> MainScreenTest.shown(main) != null);
        // The shop list is loaded so it is on screen when the main screen is printed.
        MainScreenTest.shopList(main, null);
        print(main);
        Dialog open = null;
        // The shown-dialog list can include dialogs already dismissed, so only those still showing
        // count, and the last of them is kept.
        for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) open = dialog;
        }
        if (open != null) print("open dialog", open.getWindow().getDecorView());
    }
}
