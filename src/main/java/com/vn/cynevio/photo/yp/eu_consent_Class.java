/*
 * isOnline reads the active network from ConnectivityManager. DoConsentProcess shows a two-button
 * dialog, and storeConsent saves the answer through FastSave, so FastSave must be initialised
 * before a button is pressed.
 */
package com.vn.cynevio.photo.yp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network check and the consent question for users in the EEA. The answer is stored in FastSave:
 * ADS_CONSENT_SET once answered, and SHOW_NON_PERSONALIZE_ADS when non-personalised ads were
 * chosen.
 */
public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, so the result is false; a network that exists
        // but is not connected is also false.
        return info != null && info.isConnected();
    }

    public static void DoConsentProcess(Context context, Activity activity) {
        // Not cancelable, so back or a touch outside cannot dismiss it. It closes only through a
        // button, and each button stores an answer.
        new AlertDialog.Builder(activity)
                .setTitle("Ads")
                .setMessage("Can we use your data to show you ads that suit you? You can also get ads that are less relevant.")
                .setCancelable(false)
                .setPositiveButton("Personalised", (dialog, which) -> storeConsent(false))
                .setNegativeButton("Non-personalised", (dialog, which) -> storeConsent(true))
                .show();
    }

    private static void storeConsent(boolean nonPersonalised) {
        // Both keys are written on either choice: Personalised stores false for
        // SHOW_NON_PERSONALIZE_ADS, and Non-personalised stores true.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalised);
    }
}
