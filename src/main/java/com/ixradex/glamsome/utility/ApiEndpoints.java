/*
 * Holds server endpoint URLs, each built once at class load by appending a path to the base path
 * read from string resources through the Globals instance. Paths are appended with no separator
 * added, so the base string must end with its own.
 */
package com.ixradex.glamsome.utility;

import com.foodsome.R;

public class ApiEndpoints {
    /**
     * Class initialisation calls Globals.getInstance(), which is null until Globals.onCreate has
     * run; touching any constant before then fails during class load and leaves the class unusable
     * afterwards.
     */
    public static final String baseUrl = Globals.getInstance().getString(R.string.server_base_path);
    /**
     * Appending text to a value that ends in '/' adds a new path segment, while appending to one
     * without it extends its last segment.
     */
    public static final String citiesUrl = baseUrl + "get_cities";
    public static final String cityTabsUrl = baseUrl + "get_city_tabs/";
    public static final String locationsUrl = baseUrl + "get_locations/";
    public static final String exploreShopsUrl = baseUrl + "explore_shops/";
    public static final String singleShopPremiumOffersUrl = baseUrl + "get_single_shop_premium_offers/";
    public static final String registerUserUrl = baseUrl + "register_user/";
    public static final String registerDeviceUrl = baseUrl + "register_device";
    public static final String exploreByTermUrl = baseUrl + "explore_by_term/";
    public static final String myProfileUrl = baseUrl + "my_profile/";
    public static final String verifyUserUrl = baseUrl + "verify_user";
    public static final String resendVerificationCodeUrl = baseUrl + "resend_verification_code";
    public static final String singleUserPremiumOffersUrl = baseUrl + "get_single_user_premium_offers/";
    public static final String myReferralCodeUrl = baseUrl + "get_my_referral_code";
    public static final String myReferralsUrl = baseUrl + "get_my_referrals";
    public static final String activatePremiumMembershipUrl = baseUrl + "activate_premium_membership/";
    public static final String checkPremiumMembershipUrl = baseUrl + "check_premium_membership/";
    public static final String checkReferralCodeUrl = baseUrl + "check_referral_code/";
    public static final String tmpOrderIdUrl = baseUrl + "tmp_order_id";
    public static final String redeemPremiumOfferUrl = baseUrl + "redeem_premium_offer/";
    public static final String submitReviewUrl = baseUrl + "submit_review";
    public static final String shopReviewsUrl = baseUrl + "get_shop_reviews";
    public static final String homeScreenDetailsUrl = baseUrl + "get_home_screen_details/";
}
