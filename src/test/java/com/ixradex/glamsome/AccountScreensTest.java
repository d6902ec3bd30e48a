/*
 * Drives the account screens reached from the main menu. One test checks the profile rows, one has
 * a code applied by a second user and then listed for its owner, and one has a user's own code
 * refused. Each test begins with signIn, builds screens from the intents the app starts, and uses
 * waitFor to idle the main looper until server answers have changed the views.
 */
package com.ixradex.glamsome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foodsome.R;
import com.ixradex.glamsome.activities.AddReferralCodeActivity;
import com.ixradex.glamsome.activities.CCAvenueActivity;
import com.ixradex.glamsome.activities.MainActivity;
import com.ixradex.glamsome.activities.MyReferralsActivity;
import com.ixradex.glamsome.activities.ProfileActivity;
import com.ixradex.glamsome.models.UserInfo;
import com.ixradex.glamsome.utility.Globals;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AccountScreensTest extends AppTest {
    @Test
    public void profileShowsTheUsersRows() {
        MainActivity main = signIn("Wasim", "9000000301", 0);
        shadowOf(main).clickMenuItem(R.id.action_profile);
        // The menu tap only records the intent, so the test builds the profile screen from it and
        // keeps the controller to destroy it later.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ProfileActivity profile = controller.get();
        ViewGroup rows = profile.findViewById(R.id.profile_data_list);
        // The rows arrive after a server answer; four are awaited, but only the first three are
        // checked.
        waitFor(() -> rows.getChildCount() == 4);
        assertEquals("Name", text(rows.getChildAt(0), R.id.txt_key));
        assertEquals("Wasim", text(rows.getChildAt(0), R.id.txt_value));
        assertEquals("9000000301", text(rows.getChildAt(1), R.id.txt_value));
        assertEquals("Free", text(rows.getChildAt(2), R.id.txt_value));

        // The thread that fetched the rows ends with the screen.
        controller.pause().stop().destroy();
        // Inner and anonymous classes of ProfileActivity have names starting with
        // ProfileActivity$, so the test waits until no live thread has such a frame left on its
        // stack.
        waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(ProfileActivity.class.getName() + "$")));
    }

    /** A valid code is accepted and leads to payment; its owner then sees the referral and the earnings. */
    @Test
    public void referralCodeAppliedByAFriendIsListedForItsOwner() {
        // The first user is signed in only to own a code. Clearing the user then makes the next
        // signIn register a second user instead of going straight to the main screen.
        signIn("Xavier", "9000000302", 0);
        UserInfo owner = Globals.getInstance().getUserInfo();
        Globals.getInstance().setUserInfo(null);
        MainActivity main = signIn("Yamini", "9000000303", 0);

        AddReferralCodeActivity referral = menu(main, R.id.action_referral_code, AddReferralCodeActivity.class);
        // A code is FS followed by the owner's user id, so an id of 42 gives FS42.
        type(referral, R.id.edt_key, "FS" + owner.userId);
        TextView apply = referral.findViewById(R.id.btn_submit);
        apply.performClick();
        TextView message = referral.findViewById(R.id.txt_message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Referral code of Xavier applied: 100 off your membership", message.getText().toString());
        assertEquals(Color.parseColor("#2E7D32"), message.getCurrentTextColor());
        // After a valid code the same button reads NEXT, and a second click opens payment with the
        // code as the ref_code extra.
        assertEquals("NEXT", apply.getText().toString());
        apply.performClick();
        assertEquals("FS" + owner.userId, next(referral, CCAvenueActivity.class).getIntent().getStringExtra("ref_code"));

        // Restoring the owner as the current user lets the referrals screen load the owner's list
        // without a new sign-in.
        Globals.getInstance().setUserInfo(owner);
        MyReferralsActivity referrals = menu(main, R.id.action_referrals, MyReferralsActivity.class);
        RecyclerView list = referrals.findViewById(R.id.referral_list);
        // The list holds two items: an earnings row at position 0 and the referred user at
        // position 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("\u20B9 100", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.txt_myearning));
        assertEquals("Yamini", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.txt_name));
        assertEquals("9000000303", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.txt_number));
    }

    @Test
    public void wrongReferralCodeIsRefused() {
        MainActivity main = signIn("Zoya", "9000000304", 0);
        AddReferralCodeActivity referral = menu(main, R.id.action_referral_code, AddReferralCodeActivity.class);
        // The user's own code is refused, with the message in red and the button left as APPLY.
        type(referral, R.id.edt_key, "FS" + Globals.getInstance().getUserInfo().userId);
        referral.findViewById(R.id.btn_submit).performClick();
        TextView message = referral.findViewById(R.id.txt_message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("This referral code is not valid", message.getText().toString());
        assertEquals(Color.parseColor("#C62828"), message.getCurrentTextColor());
        assertEquals("APPLY", ((TextView) referral.findViewById(R.id.btn_submit)).getText().toString());
    }
}
