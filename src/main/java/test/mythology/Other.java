/*
 * Shared helper for the app's screens. It opens the database once through DatabaseHelper and
 * caches menu rows and rating settings in static fields. It also reports and sets the ad-free
 * state, sizes the banner area, runs the rate-app prompt and shows a loading spinner dialog. The
 * database handle, menu lists, rating counters and spinner dialog are static, so every instance
 * sees the same state whatever activity created it. The rating methods save through UpdateRateDb,
 * which calls InitDataBase itself; SetNoAds uses the cached handle and needs InitDataBase to have
 * run first.
 */
package test.mythology;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.appodeal.ads.Appodeal;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Other {
    private Context context;
    private Activity activity;

    public static final int IDD_MAIN = 1;
    public static final int IDD_LISTSTORIES = 2;
    public static final int IDD_LIKES = 3;
    public static final int IDD_STORY = 4;

    //Menu
    static final int ID_HOME = 10001;
    static final int ID_LIKE = 10002;
    static final int ID_SHARE = 10003;
    static final int ID_ABOUT = 10004;
    static final int ID_SEARCH = 10005;
    static final int ID_LANG = 10006;
    static final int ID_RATE = 10007;
    static final int ID_EMAIL = 10008;
    static final int ID_RANDOM = 10009;
    static final int ID_ADS = 10010;
    static final int ID_NOREAD = 10011;
    static final int ID_REMOVEADS = 10012;

    /**
     * Set only by InitDataBase and shared by all instances.
     */
    private static SQLiteDatabase mDb;
    /**
     * Parallel lists from the Menu table: index i of each comes from one row.
     */
    public static ArrayList<Integer> menuId;
    public static ArrayList<String> menuName;
    public static ArrayList<Integer> menuAds;

    /**
     * Pixel height of the banner area plus the action bar, set by SetBannerHeight.
     */
    static int bannerHeight;
    /**
     * Shows minus closes of the spinner; used only in log lines.
     */
    static int num_dlg = 0;

    /**
     * 1 while the prompt may still be shown; becomes 0 after "never", a review or a store visit.
     */
    static int need_rate = 1;
    //stars - счетчик заходов
    static int stars;
    /**
     * Time of the last prompt as decimal milliseconds text, or empty when none has been shown.
     */
    static String date_rate = "";
    //отсрочка в миллисекундах
    private static int next_millis = 86400000;
    //при первом заходе
    private int need_stars = 100;
    /**
     * Visits needed for a repeat prompt; the first prompt needs need_stars (100).
     */
    private int need_stars_again = 50;

    public static Intent intent_basic;

    public static boolean needInitializeAppodeal = true;
    public static boolean needInitializeIAP = true;
    public static boolean adsFromSide = false;

    Other(Context newContext, Activity newActivity) {
        context = newContext;
        activity = newActivity;
    }

    /**
     * Example: screenHeightDp 600 gives dp 50; at density 2.0 that is 51 × 2 = 102 px, times 1.2
     * is 122.4, and with a 112 px action bar bannerHeight becomes 122 + 112 = 234.
     */
    public void SetBannerHeight() {

        //определим высоту актион бара
        final TypedValue value = new TypedValue();
        int actionBarHeight = 0;
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());

        int dp = 0;

        //определим высоту баннера
        int screenHeightDp     = context.getResources().getConfiguration().screenHeightDp;
        // Bands: up to 400 dp gives 32, 401 to 720 gives 50, above 720 gives 90.
        if (screenHeightDp <= 400) dp = 32;
        else if (screenHeightDp > 400 && screenHeightDp <= 720) dp = 50;
        else dp = 90;
        double bannerPixh = (dp + 1) * context.getResources().getDisplayMetrics().density;

        //поправка
        double cf = 1.2;
        bannerPixh *= cf;

        // The cast drops the fraction before the action bar height is added.
        bannerHeight = (int) bannerPixh + actionBarHeight;

    }

    /**
     * Reports ads as on unless the marker file written by IAP.payComplete exists.
     */
    public boolean IsAds() {
        File file = new File(context.getApplicationContext().getFilesDir(), "No_Ads");

        if (file.exists() == true) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Updates both the table and the cached menuAds list, so the in-memory copy matches without
     * reloading.
     */
    public void SetNoAds() {

        mDb.execSQL("UPDATE Menu SET " +
                "Ads=0" +
                " WHERE Ads != 0;"
        );

        for (int i = 0; i < menuAds.size(); i++) {
            if (menuAds.get(i) != 0) {
                menuAds.set(i, 0);
            }
        }
    }

    /**
     * Opens the database only when the handle or either menu list is null; later calls return the
     * cached handle.
     */
    public SQLiteDatabase InitDataBase() {
        if (mDb == null || menuId == null || menuName == null) {
            DatabaseHelper mDBHelper = new DatabaseHelper(context);
            try {
                // The update runs before the handle is taken, so the handle points at the replaced
                // file with user data already restored.
                mDBHelper.updateDataBase();
                mDb = mDBHelper.getWritableDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            GetDataFromDBMenu();
        }

        return mDb;
    }

    /**
     * Reads Menu columns by position: 0 id, 1 name, 4 ads flag. If reading column 4 throws, that
     * row adds nothing to menuAds.
     */
    private void GetDataFromDBMenu() {
        menuId = new ArrayList<Integer>();
        menuName = new ArrayList<String>();
        menuAds = new ArrayList<Integer>();

        Cursor cursorMenu = mDb.rawQuery("SELECT * FROM Menu;", null);
        if (cursorMenu.moveToFirst()) {
            do {
                menuId.add(cursorMenu.getInt(0));
                menuName.add(cursorMenu.getString(1));
                try {
                    menuAds.add(cursorMenu.getInt(4));
                } catch(Exception ex) { }
            }
            while (cursorMenu.moveToNext());
        }

        cursorMenu.close();

        Cursor cursorSet = mDb.rawQuery("SELECT * FROM Settings;", null);
        // Rating fields load only while need_rate is 1; otherwise stars and date_rate keep their
        // defaults.
        if (cursorSet.moveToFirst()) {
            need_rate = cursorSet.getInt(1);
            if (need_rate == 1) {
                stars = cursorSet.getInt(2);
                String lastShow = cursorSet.getString(3);
                // DatabaseHelper restores LastShow through String.valueOf, so a missing time can
                // come back as the text "null"; both forms count as empty.
                if (lastShow == null || lastShow.contains("null")) date_rate = "";
                else date_rate = lastShow;
            }
        }

        cursorSet.close();
    }

    /**
     * Calls InitDataBase first so mDb is set, then saves the current rating statics. The UPDATE
     * has no WHERE, so every Settings row gets them.
     */
    private void UpdateRateDb() {

        mDb = InitDataBase();

        mDb.execSQL("UPDATE Settings SET " +
                "NeedRate = " + need_rate +
                ", Stars = " + stars +
                ", LastShow = ?" +
                ";",
                new Object[] { date_rate }
        );
    }

    /**
     * With no stored time, the prompt needs 100 visits; otherwise it needs 24 hours since the
     * stored time and 50 visits. Example: a stored time of 1000 gives 86401000, so the prompt
     * shows once the current time reaches that and stars is 50 or more. Each prompt resets stars
     * to 0, stores the current time and saves.
     */
    void tryRateApp() {
        UpdateRateDb();
        if (date_rate == null) {
            date_rate = "";
        } else if (date_rate.contains("null")) {
            date_rate = "";
        }
        if (date_rate.length() == 0) {
            if (stars >= need_stars) {
                showDialogRate();
                stars = 0;
                date_rate = "" + System.currentTimeMillis();
                UpdateRateDb();
            }
        } else {
            long plusdate = Long.parseLong(date_rate) + next_millis;
            if (System.currentTimeMillis() - plusdate >= 0) {
                if (stars >= need_stars_again) {
                    showDialogRate();
                    stars = 0;
                    date_rate = "" + System.currentTimeMillis();
                    UpdateRateDb();
                }
            }
        }
    }

    //пора ли оценить программу
    public static boolean dateDiff() {
        // Returns true only when a prompt time is stored and 24 hours have passed since it; stars
        // and need_rate are not checked.
        if (date_rate == null) {
            date_rate = "";
        } else if (date_rate.contains("null")) {
            date_rate = "";
        }
        if (date_rate.length() > 0) {
            long plusdate = Long.parseLong(date_rate) + next_millis;
            if (System.currentTimeMillis() - plusdate >= 0) {
                return true;

            }
        }
        return false;
    }

    /**
     * The dialog opens without blocking, so by the time a button is pressed tryRateApp has already
     * reset stars and stored the time. "Later" only saves those values; "yes" and "never" also end
     * future prompts.
     */
    public void showDialogRate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.want_rate)
                .setPositiveButton(context.getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                rateAppInAppReview();
                            }
                        })
                .setNeutralButton(context.getString(R.string.later),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                UpdateRateDb();
                            }
                        })
                .setNegativeButton(context.getString(R.string.never),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                need_rate = 0;
                                UpdateRateDb();
                            }
                        });
        builder.create().show();
    }

    /**
     * Tries the store app link first and falls back to the web page when no activity handles it;
     * either way future prompts stop.
     */
    public void goPlayStore() {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.example.selfdevelopment")));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id=com.example.selfdevelopment")));
        }

        need_rate = 0;

        UpdateRateDb();
    }

    /**
     * Hides the bottom banner before the review flow. The request runs asynchronously, but
     * need_rate is cleared and saved at once, so prompts stop even if no review dialog appears.
     */
    private void rateAppInAppReview() {
        Appodeal.hide(activity, Appodeal.BANNER_BOTTOM);
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                });
            }
        });

        need_rate = 0;

        UpdateRateDb();
    }

    /**
     * Used here only in the spinner log line.
     */
    public static int currentIdActivity;

    /**
     * One shared dialog reference: each ShowDSpinner replaces it, so CloseDSpinner closes only the
     * latest spinner.
     */
    private static AlertDialog dlg;

    /**
     * The window is made transparent so only the spinner drawable shows; if show throws, the
     * counter is not raised.
     */
    public void ShowDSpinner() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.spinner));
        builder.setView(progressBar);
        dlg = builder.create();
        dlg.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        try {
            dlg.show();

            num_dlg++;
            Log.i("Spinner", "num_dlg " + num_dlg + " activity " + currentIdActivity);

        } catch (Exception e) {

        }
    }

    /**
     * Static, so it can run without an instance; the counter drops only when a showing dialog was
     * closed.
     */
    public static void CloseDSpinner() {

        try {
            if (dlg != null && dlg.isShowing()) {
                dlg.hide();
                dlg.dismiss();
                num_dlg--;

                Log.i("Spinner", "num_dlg " + num_dlg);
            }
        } catch (Exception e) {

        }
    }

}
