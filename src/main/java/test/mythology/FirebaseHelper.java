/*
 * Logs a Firebase Analytics select_content event with the given content type and item id, through
 * the analytics instance for the given context.
 */
package test.mythology;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseHelper {
    public static void SelectContent(String content_type, String item_id, Context context) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
