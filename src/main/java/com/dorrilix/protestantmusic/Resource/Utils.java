/*
 * Static helpers for screens: a connectivity check, an OK dialog, a short toast, and an e-mail
 * lookup from the device accounts.
 */
package com.dorrilix.protestantmusic.Resource;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.widget.Toast;

public class Utils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, and a network that is still connecting does not count, so
        // both cases return false.
        return info != null && info.isConnected();
    }

    public static void showDialog(String message, Context context) {
        // A null listener means OK simply dismisses the dialog.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The first account whose name is an e-mail address, or "" when there is none.
     */
    public static String getEmailAddress(Context context) {
        // Accounts are checked in the order AccountManager returns them, and the first match wins.
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return "";
    }
}
