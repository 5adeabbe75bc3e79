package com.obvalor.shaamrelief;

import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Locale;

public class Globals {

    /**
     * Base for the PHP endpoints. GetFile and GetAnnouncements append the script name and
     * "?account=".
     */
    static final String ServerURL = System.getProperty("server.url", "https://server.example/SQL/MASJIDS/");
    static final String ServerAccount = "examplecharity";

    // Donation Frequency
    static final int FREQUENCY_ONE_TIME = 0;
    /**
     * Frequency values are frequency_spinner positions, so their order must match
     * R.array.spinner_frequency.
     */
    static final int FREQUENCY_WEEKLY = 1;
    static final int FREQUENCY_MONTHLY = 2;

    // Donation Duration In Weeks
    static final int DURATION_WEEKS_5 = 0;
    /**
     * Weekly and monthly duration values both run 0 to 3 and are spinner positions. Which list
     * applies depends on the donation's frequency.
     */
    static final int DURATION_WEEKS_13 = 1;
    static final int DURATION_WEEKS_26 = 2;
    static final int DURATION_WEEKS_52 = 3;

    // Donation Duration In Months
    static final int DURATION_MONTHS_3 = 0;
    static final int DURATION_MONTHS_6 = 1;
    static final int DURATION_MONTHS_12 = 2;
    static final int DURATION_MONTHS_24 = 3;

    // Paypal Strings
    static final String PAY_PAL_WEEK = "W";
    static final String PAY_PAL_MONTH = "M";

    /**
     * updateUI clamps every amount to this range, and each option's min_amount applies within it.
     */
    static final int MIN_DONATION = 10;  // Minimum Donation Amount
    static final int MAX_DONATION = 1000;  // Maximum Donation Amount

    static final String PayPalEmail = "donate@charity.example"; // Paypal Email Address (where payments will go)
    static final String PayPalReturnURL = "https://charity.example"; // Paypal return URL

    // One-Time Donation
    static String PAYPAL_ONE_TIME(String TEXT, int AMOUNT) {
        // The six %s/%d slots are filled in order: email, text, text again for custom, amount,
        // return URL, cancel URL.
        String donation_url = "https://www.paypal.com/us/cgi-bin/webscr?cmd=_donations" +
                "&business=%s" + // Paypal Email
                "&item_name=%s" + // Donation text
                "&custom=%s-FromMobileApp" +
                "&currency_code=USD" +
                "&amount=%d" + // Donation Amount
                "&no_shipping=1" + // No Shipping
                "&return=%s" + // Callback URL
                "&cancel_return=%s"; // Cancel Callback URL

        // Encode the donation text so it stays a single query value
        String text = Uri.encode(TEXT);
        // The encoded text fills both item_name and custom, so custom becomes
        // "<text>-FromMobileApp".
        return String.format(Locale.US, donation_url, PayPalEmail, text, text, AMOUNT, PayPalReturnURL, PayPalReturnURL);
    }

    // Recurring Donation
    static String PAYPAL_RECURRING(String TEXT, int AMOUNT, String FREQUENCY, int DURATION) {
        // Example: $20 weekly for 13 weeks gives a3=20, p3=1, t3=W, srt=13.
        String donation_url = "https://www.paypal.com/us/cgi-bin/webscr?cmd=_xclick-subscriptions" +
                "&business=%s" + // Paypal Email
                "&item_name=%s" + // Donation text
                "&custom=%s-FromMobileApp" +
                "&currency_code=USD" +
                "&a3=%d" + // Donation Amount
                "&p3=1" + // Period for Paypal to charge in
                "&t3=%s" + // W=Week, M=Month
                "&src=1" + // Is a recurring payment
                "&srt=%d" + // # of payments
                "&no_shipping=1" + // No Shipping
                "&return=%s" + // Callback URL
                "&cancel_return=%s" + // Cancel Callback URL
                "&no_note=1";

        // Encode the donation text so it stays a single query value
        String text = Uri.encode(TEXT);
        // DURATION is a payment count, not a spinner index. MainActivity.donate converts the index
        // first.
        return String.format(Locale.US, donation_url, PayPalEmail, text, text, AMOUNT, FREQUENCY, DURATION,  PayPalReturnURL, PayPalReturnURL);
    }

    /**
     * Null until MainActivity.onCreate assigns both, so no code may read preferences before that
     * point.
     */
    static SharedPreferences defaults;
    static SharedPreferences.Editor defaultsEditor;
}
