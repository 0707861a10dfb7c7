package com.calvotro.clover_app;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class UnLockCheckController {

    /**
     * Tells the user that the locked style is now unlocked.
     */
    public static void showSuccessHint(FragmentActivity activity) {
        // With a null activity nothing is shown, so callers may pass a missing one.
        if (activity != null) {
            Toast.makeText(activity, activity.getString(R.string.cs_unlock_success), Toast.LENGTH_LONG).show();
        }
    }
}
