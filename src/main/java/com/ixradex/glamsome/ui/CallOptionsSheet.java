/*
 * Shows a full-height bottom sheet with a title and one tappable row per phone number, and dials
 * the number that is tapped. A tap stores the number in selectedPhone and then does one of three
 * things: calls at once, explains that the permission is off, or asks for CALL_PHONE. When
 * permission is asked for, the answer arrives in onRequestPermissionsResult, which dials the
 * stored number. setupDialog builds the view, hands the numbers to PhoneNumberAdapter and hooks
 * sheetCallback into the sheet's BottomSheetBehavior.
 */
package com.ixradex.glamsome.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foodsome.R;

/**
 * Bottom sheet listing phone numbers; tapping one places a call with ACTION_CALL. setPhoneNumbers
 * and setTitle must be called before the dialog is set up, because setupDialog reads both fields.
 * A null number array makes getItemCount throw; a recreated sheet keeps both from its saved state.
 */
public class CallOptionsSheet extends BottomSheetDialogFragment {
    String[] phoneNumbers;
    String title;
    /**
     * Holds the number from the last tapped row. It lives on the fragment because the permission
     * answer arrives later, in a separate callback that still has to know what to dial.
     */
    String selectedPhone = "";
    /**
     * Listens to the sheet's drag states. Only STATE_HIDDEN is acted on, so swiping the sheet
     * fully down also dismisses the fragment and its dialog.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if(newState == BottomSheetBehavior.STATE_HIDDEN){
                dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Keeps its own reference to the array passed in, so a later setPhoneNumbers call does not
     * change the rows of an adapter that already exists.
     */
    class PhoneNumberAdapter extends RecyclerView.Adapter {
        String[] phoneNumbers;

        public class PhoneNumberHolder extends RecyclerView.ViewHolder {
            public TextView phoneText;
            public PhoneNumberHolder(View itemView) {
                super(itemView);
                phoneText = itemView.findViewById(R.id.txt_phone_number);
                // The listener reads the number back from the row's text, so the number dialed is
                // the trimmed text set in onBindViewHolder.
                phoneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedPhone = (String) phoneText.getText();
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // This is true when the user has already refused the permission once.
                            // In that case only an explanatory alert is shown: no request is made
                            // and no call is placed.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                                new android.support.v7.app.AlertDialog.Builder(getContext()).
                                        setTitle(R.string.app_name).
                                        setMessage("Please allow CALL permission from System Apps Settings and try again.").
                                        setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }).show();
                            }
                            else {
                                // Requested through the fragment, so the result reaches its
                                // onRequestPermissionsResult; code 1 must match the case there.
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                            }
                        } else {
                            // The permission is already held, so the call is made straight away;
                            // ACTION_CALL places the call without stopping in the dialer first.
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + selectedPhone));
                            startActivity(callIntent);
                        }
                    }
                });
            }
        }

        public PhoneNumberAdapter(String[] phones) {
            this.phoneNumbers = phones;
        }

        @Override
        public int getItemCount() {
            return this.phoneNumbers.length;
        }

        @Override
        public PhoneNumberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_phone_number, parent, false);
            return new PhoneNumberHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The raw Adapter hands over a plain ViewHolder. The cast forwards it to the typed
            // overload below, which works because every holder here comes from onCreateViewHolder.
            onBindViewHolder((PhoneNumberHolder) holder, position);
        }

        public void onBindViewHolder(PhoneNumberHolder holder, int position) {
            // Spaces around a number are removed for display, and because the tap reads this text
            // back, they are also left out of the tel: URI. For example, " 0123 " is shown and
            // dialed as "0123".
            String phone = this.phoneNumbers[position].trim();
            holder.phoneText.setText(phone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:

                // An empty grantResults, as when the request is cancelled, places no call, and a
                // denial also returns without calling.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + selectedPhone));
                    startActivity(callIntent);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet recreated by the system (after a rotation, say) gets its numbers and title back.
        if (savedInstanceState != null) {
            phoneNumbers = savedInstanceState.getStringArray("phone_numbers");
            title = savedInstanceState.getString("title");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the same keys onCreate reads, "phone_numbers" and "title". Renaming one side
        // alone loses the data when the fragment is recreated.
        outState.putStringArray("phone_numbers", phoneNumbers);
        outState.putString("title", title);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View parentView = View.inflate(getContext(), R.layout.component_bottom_sheet, null);
        View contentView = parentView.findViewById(R.id.bottom_sheet);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // The content is made as tall as the whole display, in pixels, so the sheet can be dragged
        // open to full screen.
        layoutParams.height = displayMetrics.heightPixels;
        contentView.setLayoutParams(layoutParams);

        RecyclerView contentRecycler = contentView.findViewById(R.id.rcv_phone_list);
        contentRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        PhoneNumberAdapter contentAdapter = new PhoneNumberAdapter(this.phoneNumbers);
        contentRecycler.setAdapter(contentAdapter);

        TextView titleText = contentView.findViewById(R.id.txt_call_outlet_title);
        titleText.setText(this.title);

        dialog.setContentView(parentView);

        // This must run after setContentView, because only then does parentView have a parent.
        // That parent's CoordinatorLayout params carry the behavior that the callback is attached
        // to.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)((View)parentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // If no BottomSheetBehavior is found, the sheet still shows, but hiding it will not
        // dismiss the fragment.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(sheetCallback);
        }
    }

    /**
     * Stores the reference as given; the adapter and the saved state both read this field later.
     */
    public void setPhoneNumbers(String[] phones) {
        this.phoneNumbers = phones;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
