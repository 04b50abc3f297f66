/*
 * Checks what the drawer items, the home rows and the dialogs do: unlocking category 3 with a
 * rewarded video, donating, removing ads, the rate prompt and the share, support and rate links.
 * Each test starts MainActivity, triggers a drawer item or a row, and idles the main looper so
 * posted work runs. It then checks the started intent, the Menu and Settings tables and the shared
 * Other fields. Appodeal.setRewardedVideoReady chooses whether a video is available.
 */
package test.mythology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.appodeal.ads.Appodeal;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

public class CommandsTest extends AppTestBase {
    /**
     * The category id that starts locked (Ads 1 in Menu); the row tests find it at list position
     * 2.
     */
    static final int LOCKED = 3;

    static Menu drawerMenu(BasicClass screen) {
        return ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
    }

    /**
     * An unlock must reach three places: the Menu row, the Other.menuAds entry found through
     * Other.menuId, and the drawer icon, which becomes the eye.
     */
    static void assertUnlocked(BasicClass screen) {
        assertEquals(0, queryInt("SELECT Ads FROM Menu WHERE Id = ?", LOCKED));
        assertEquals(0, (int) Other.menuAds.get(Other.menuId.indexOf(LOCKED)));
        assertEquals(R.drawable.ic_menu_eye, shadowOf(drawerMenu(screen).findItem(LOCKED).getIcon()).getCreatedFromResId());
    }

    static String latestDialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void drawerUnlockPlaysVideoThenOpensUnlockedCategory() {
        MainActivity main = startMain();
        Intent intent = drawer(main, LOCKED);
        assertUnlocked(main);
        assertEquals(LOCKED, intent.getIntExtra("idOfMenu", 0));
        assertEquals(ListStories.class.getName(), intent.getComponent().getClassName());
        assertFalse(main.isFinishing());
    }

    @Test
    public void drawerUnlockFromCategoryReplacesThatScreenNotMain() {
        MainActivity main = startMain();
        ListStories category = open(ListStories.class, drawer(main, 1));
        Intent intent = drawer(category, LOCKED);
        assertUnlocked(category);
        assertEquals(LOCKED, intent.getIntExtra("idOfMenu", 0));
        assertTrue(category.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void rowUnlockHidesLockAfterAnimationThenOpensCategory() {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.list);
        // Position 2 is the locked row. Idling the looper lets the video and the lock's animation
        // finish before the icon is checked.
        list.performItemClick(list.getChildAt(2), 2, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.image_ads).getVisibility());
        assertUnlocked(main);
        assertEquals(LOCKED, shadowOf(main).getNextStartedActivity().getIntExtra("idOfMenu", 0));
    }

    @Test
    public void withoutVideoCategoryOpensAndStaysLocked() {
        // With no video ready the category still opens, but Ads stays 1 and the drawer keeps the
        // ads icon.
        Appodeal.setRewardedVideoReady(false);
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(2), 2, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(LOCKED, shadowOf(main).getNextStartedActivity().getIntExtra("idOfMenu", 0));
        assertEquals(1, queryInt("SELECT Ads FROM Menu WHERE Id = ?", LOCKED));
        assertEquals(R.drawable.ads_512, shadowOf(drawerMenu(main).findItem(LOCKED).getIcon()).getCreatedFromResId());
    }

    @Test
    public void donateOnlyThanks() {
        MainActivity main = startMain();
        drawer(main, 1);
        // Donating starts no screen. A played video gives the thank-you title, and a missing video
        // gives the other one.
        assertNull(drawer(main, Other.ID_ADS));
        assertEquals("Thank you!", latestDialogTitle());
        assertFalse(main.isFinishing());

        Appodeal.setRewardedVideoReady(false);
        assertNull(drawer(main, Other.ID_ADS));
        assertEquals("Thanks for trying", latestDialogTitle());
    }

    @Test
    public void removeAdsEndsUnpaidUntilPurchaseIsReported() {
        MainActivity main = startMain();
        File noAds = new File(main.getFilesDir(), "No_Ads");
        // BillingClient ends every billing flow as user canceled, so nothing changes until
        // reportPurchase sends a paid no_ads purchase to the last client built.
        drawer(main, Other.ID_REMOVEADS);
        assertFalse(noAds.exists());
        assertEquals(1, queryInt("SELECT Ads FROM Menu WHERE Id = ?", LOCKED));

        BillingClient.reportPurchase("no_ads");
        assertTrue(noAds.exists());
        assertEquals(0, queryInt("SELECT count(*) FROM Menu WHERE Ads != 0"));
        assertFalse(Other.menuAds.contains(1));
        assertEquals("Ads removed", latestDialogTitle());
        // A new start sees the No_Ads file, so the remove-ads item is gone and iap stays null.
        MainActivity next = startMain();
        assertNull(drawerMenu(next).findItem(Other.ID_REMOVEADS));
        assertNull(next.iap);
    }

    @Test
    public void eachStartCountsVisitAndAsksAtThreshold() {
        startMain();
        assertEquals(1, queryInt("SELECT Stars FROM Settings"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // 98 plus this start is 99, which does not ask; the next start reaches 100, asks and
        // resets stars to 0.
        Other.stars = 98;
        startMain();
        assertEquals(99, queryInt("SELECT Stars FROM Settings"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        startMain();
        assertEquals("Would you like to rate the app?", latestDialogTitle());
        assertEquals(0, Other.stars);

        // Asked again only after a day has passed, at the lower threshold.
        Other.stars = 60;
        startMain();
        assertEquals(61, Other.stars);
        // At 61 stars a date_rate from 86,400,000 ms plus one ago is more than a day old, so the
        // next start asks and resets stars.
        Other.date_rate = "" + (System.currentTimeMillis() - 86400001L);
        startMain();
        assertEquals(0, Other.stars);
    }

    /**
     * Makes the next start ask at once (99 plus one), then sets stars to 7 so the test can see
     * whether the pressed button stores it.
     */
    static void answerRateDialog(int button) {
        Other.need_rate = 1;
        Other.date_rate = "";
        Other.stars = 99;
        startMain();
        Other.stars = 7;
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rateDialogButtons() {
        startMain();
        // Neutral keeps NeedRate 1 and stores the current stars; negative and positive both set
        // NeedRate 0.
        answerRateDialog(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, queryInt("SELECT NeedRate FROM Settings"));
        assertEquals(7, queryInt("SELECT Stars FROM Settings"));
        answerRateDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, queryInt("SELECT NeedRate FROM Settings"));
        answerRateDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, queryInt("SELECT NeedRate FROM Settings"));
    }

    @Test
    public void shareRateAndSupport() {
        MainActivity main = startMain();
        Intent share = drawer(main, Other.ID_SHARE);
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.selfdevelopment", text.getStringExtra(Intent.EXTRA_TEXT));
        // Stars is 1 after this start, so sharing has added 10.
        assertEquals(11, Other.stars);

        Intent support = drawer(main, Other.ID_EMAIL);
        assertEquals("mailto:", support.getDataString());
        assertTrue(support.getStringExtra(Intent.EXTRA_TEXT).contains("App version: 1.9\nAndroid version: "));

        Intent rate = drawer(main, Other.ID_RATE);
        assertEquals("market://details?id=com.example.selfdevelopment", rate.getDataString());
        // Opening the store rating also stops further prompts.
        assertEquals(0, queryInt("SELECT NeedRate FROM Settings"));
    }
}
