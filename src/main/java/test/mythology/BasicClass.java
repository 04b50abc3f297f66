package test.mythology;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.google.android.material.navigation.NavigationView;

public class BasicClass extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener {
    int id_menu;
    IAP iap;
    private int idActivity;
    DrawerLayout drawer;
    Toolbar toolbar = null;
    /**
     * Static, so every instance shares one handle. Each initialize() and StartRandomStory reassign
     * it.
     */
    protected static SQLiteDatabase mDb;
    protected Other other;
    View lock_img;
    NavigationView navigationView;
    protected View selected_item_basic;
    private RewardedVideoCallbacks rewardedVideoCallbacks;
    /* Life cycle */
    protected void initialize() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        other = new Other(this, this);
        mDb = other.InitDataBase();

        // A concrete category (IDD_LISTSTORIES) leaves the title to the caller.
        switch (idActivity) {
            case Other.IDD_MAIN:
                getSupportActionBar().setTitle(getString(R.string.app_name));
                break;
            case Other.IDD_LISTSTORIES:
                break;
            case Other.IDD_LIKES:
                getSupportActionBar().setTitle(getString(R.string.favorite));
                break;
        }

        // Each screen registers these callbacks when it resumes, so a reward close calls
        // OpenCategory on the screen that showed the video.
        rewardedVideoCallbacks = new RewardedVideoCallbacks() {
                @Override
                public void onRewardedVideoLoaded(boolean isPrecache) {
                }
                @Override
                public void onRewardedVideoFailedToLoad() {

                }

                @Override
                public void onRewardedVideoShown() {

                }

                @Override
                public void onRewardedVideoShowFailed() {

                }

                @Override
                public void onRewardedVideoFinished(double amount, String name) {

                }

                @Override
                public void onRewardedVideoClosed(boolean finished) {
                    // A video closed before the end unlocks nothing, nor does a donation's video.
                    if (!finished || Other.intent_basic == null){
                        return;
                    }
                    if (Other.currentIdActivity==Other.IDD_MAIN){
                        // adsFromSide is set only when a locked category was picked in the drawer.
                        // Otherwise the tap came from a list row, which must already be stored in
                        // selected_item_basic.
                        if (Other.adsFromSide){
                            Other.adsFromSide = false;
                            OpenCategory(true, true, 10);
                        }
                        else {
                            lock_img = selected_item_basic.findViewById(R.id.image_ads);
                            Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_unlock);
                            lock_img.startAnimation(a);
                            a.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The category opens only after the unlock animation has
                                    // finished.
                                    lock_img.setVisibility(View.INVISIBLE);
                                    OpenCategory(true, true, 10);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }
                    else{
                        if (Other.adsFromSide){
                            Other.adsFromSide = false;
                            OpenCategory(false, true, -1);
                        }
                        else {
                            other.ShowDSpinner();
                            finish();
                            startActivity(Other.intent_basic);
                        }
                    }
                }

                @Override
                public void onRewardedVideoExpired() {

                }

                @Override
                public void onRewardedVideoClicked() {

                }
            };
        if (Other.needInitializeAppodeal) {
            Other.needInitializeAppodeal = false;
            other.SetBannerHeight();
        }
        // Billing is set up only while ads are on.
        if (other.IsAds()) {
            iap = new IAP(this, this);
            iap.Init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Appodeal.setRewardedVideoCallbacks(rewardedVideoCallbacks);
    }

    /**
     * Requires Other.intent_basic to already carry an "idOfMenu" extra. Without it getExtras() or
     * get() yields null and this throws before anything opens.
     */
    void OpenCategory(boolean forResult, boolean fromAds, int requestCode){
        id_menu = Integer.parseInt(Other.intent_basic.getExtras().get("idOfMenu").toString());
        other.ShowDSpinner();
        if (fromAds) {
            //to remove ads of category
            mDb.execSQL("UPDATE Menu SET Ads=0 WHERE Id = " + id_menu  + ";");
            // The id must be present in Other.menuId, or indexOf gives -1 and set throws. The Ads
            // column, menuAds and the drawer icon are all updated so the unlock holds in storage,
            // in memory and on screen.
            Other.menuAds.set(Other.menuId.indexOf(id_menu), 0);
            navigationView.getMenu().findItem(id_menu).setIcon(R.drawable.ic_menu_eye);
        }
        // With forResult this activity stays under the category. Otherwise it is finished and
        // replaced.
        if (forResult)
            startActivityForResult(Other.intent_basic, requestCode);
        else {
            finish();
            startActivity(Other.intent_basic);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before leaving the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /* Menu */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return NavigationItemSelected(item);
    }

    /**
     * Must run before initialize(), because the idActivity set here picks the toolbar title and
     * the navigation behaviour. Category ids from Other.menuId must not equal the fixed ids
     * 10001–10012, or a category would be routed to a built-in entry.
     */
    protected void AddMenuItems(NavigationView v, int type, int menuId){
        idActivity = type;
        Menu m = v.getMenu();

        m.add(0, Other.ID_HOME, 0, getString(R.string.main)).
                setIcon(R.drawable.ic_menu_home);
        m.add(0, Other.ID_LIKE, 0, getString(R.string.favorites)).
                setIcon(R.drawable.star);
        m.add(0, Other.ID_RANDOM, 0, getString(R.string.random)).
                setIcon(R.drawable.ico_random);
        m.add(1, Other.ID_SEARCH, 0, getString(R.string.search)).
                setIcon(R.drawable.ic_menu_search);
        if (other.IsAds()){
            m.add(2, Other.ID_REMOVEADS, 0, getString(R.string.remove_ads))
                    .setIcon(R.drawable.no_ads_512);
        }
        m.add(3, Other.ID_NOREAD, 0, getString(R.string.noread)).
                setIcon(R.drawable.noread);
        // menuId, menuName and menuAds are parallel lists read at the same index. An Ads value of
        // 0 gets the eye icon, any other value the locked icon.
        for (int i = 0; i < Other.menuId.size(); i++){
            m.add(3, Other.menuId.get(i), 0, Other.menuName.get(i)).
                    setIcon(Other.menuAds.get(i)==0?R.drawable.ic_menu_eye:R.drawable.ads_512);
        }
        m.add(4, Other.ID_SHARE, 0,  getString(R.string.share_app)).
                setIcon(R.drawable.ic_menu_share);
        m.add(5, Other.ID_RATE, 0, getString(R.string.rate_app)).
                setIcon(R.drawable.ic_menu_rate);
        m.add(5, Other.ID_ADS, 0, getString(R.string.donate)).
                setIcon(R.drawable.ads_512);
        m.add(5, Other.ID_EMAIL, 0, R.string.support).
                setIcon(R.drawable.ic_menu_mail);


        switch(type){
            case Other.IDD_MAIN://main category
                m.findItem(Other.ID_HOME).setChecked(true);
                break;
            case Other.IDD_LISTSTORIES://concrete category
                // For this type, menuId must be one of the added category ids, or findItem returns
                // null and this throws.
                m.findItem(menuId).setChecked(true);
                break;
            case Other.IDD_LIKES://likes
                m.findItem(Other.ID_LIKE).setChecked(true);
                break;
        }
        v.setItemBackgroundResource(R.drawable.drawer_item_back);
    }

    public boolean NavigationItemSelected(MenuItem item) {
        boolean needToStartActivity = true;
        int id_menu = item.getItemId();
        drawer.closeDrawer(GravityCompat.START);
        switch (id_menu){
            case Other.ID_HOME://Main category
                if (idActivity != Other.IDD_MAIN){
                    other.ShowDSpinner();
                    // REORDER_TO_FRONT reuses an existing main instance. finishAffinity() exists
                    // only from API 16, so older devices skip it.
                    startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        finishAffinity();
                    }
                }
                break;
            case Other.ID_LIKE://Likes
                other.ShowDSpinner();
                // Main opens Likes plainly, a category opens it for result code 10, and Likes
                // itself only closes the spinner.
                if (idActivity == Other.IDD_MAIN) startActivity(new Intent(this, Likes.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                if (idActivity == Other.IDD_LISTSTORIES) startActivityForResult(new Intent(this, Likes.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 10);
                if (idActivity == Other.IDD_LIKES) Other.CloseDSpinner();
                break;
            case Other.ID_SHARE://Share app
                other.ShowDSpinner();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.google_play) + "com.example.selfdevelopment");
                sendIntent.setType("text/plain");
                try {
                    startActivity(Intent.createChooser(sendIntent, ""));
                } catch (ActivityNotFoundException ex) { }
                // Sharing adds 10 stars only while a rating is requested, and only when no rating
                // date exists or dateDiff() allows it.
                if (Other.need_rate == 1){//требуется рейтинг
                    if (Other.date_rate.length() == 0){
                        Other.stars+=10;
                    }
                    else{
                        if (Other.date_rate.length() > 0 && Other.dateDiff()){
                            Other.stars+=10;
                        }
                    }
                }
                break;
            case Other.ID_SEARCH://Open search
                other.ShowDSpinner();
                if (idActivity == Other.IDD_MAIN) startActivityForResult(new Intent(this, test_2.class), 10);
                else {
                    finish();
                    startActivity(new Intent(this, test_2.class));
                }
                break;
            case Other.ID_RATE://Rate app
                other.goPlayStore();
                break;
            case Other.ID_RANDOM://Random story
                other.ShowDSpinner();
                StartRandomStory(idActivity, this, other);
                break;
            case Other.ID_EMAIL://support
                sendEmail();
                break;
            case Other.ID_ADS://donate
                // The thanks dialog appears as soon as show() is called, without waiting for the
                // video to end.
                if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
                    Other.intent_basic = null;
                    Appodeal.show(this, Appodeal.REWARDED_VIDEO, "HelpProject");
                    ShowDialogWithText(getResources().getString(R.string.thanks), R.layout.rewarded_text_success);
                } else {
                    ShowDialogWithText(getResources().getString(R.string.thanks_for_trying), R.layout.rewarded_text_loose);
                }
                break;
            case Other.ID_NOREAD://noread
                Other.intent_basic = new Intent(this, ListStories.class)
                        .putExtra("idOfMenu", id_menu).putExtra("Title", item.getTitle()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                other.ShowDSpinner();
                if (idActivity != Other.IDD_MAIN) finish();
                startActivity(Other.intent_basic);
                break;
            case Other.ID_REMOVEADS:
                RemoveAds();
                break;
            default://read category
                Other.intent_basic = new Intent(this, ListStories.class)
                        .putExtra("idOfMenu", id_menu).putExtra("Title", item.getTitle()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    // A category is locked while its menuAds entry is above 0. If id_menu is not
                    // in menuId, get(-1) throws, the outer catch swallows it, and the category
                    // opens as if unlocked.
                    if (Other.menuAds.get(Other.menuId.indexOf(id_menu))>0){
                        // Tells the reward callback to skip the list-row animation and open
                        // straight from the drawer choice.
                        Other.adsFromSide = true;
                        try {
                            if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO) && Appodeal.canShow(Appodeal.REWARDED_VIDEO)){
                                Appodeal.show(this, Appodeal.REWARDED_VIDEO, "OpenCategory");
                            }
                            else{
                                other.CloseDSpinner();
                                // With no video ready, the category opens but stays locked,
                                // because fromAds is false.
                                OpenCategory(idActivity == Other.IDD_MAIN, false, -1);
                            }
                        } catch (Exception e){
                        }
                        // Cleared whether the video was shown or OpenCategory already ran, so the
                        // activity is never started twice. If the ad calls throw, nothing opens.
                        needToStartActivity = false;
                    }}
                catch (Exception e){}
                if (needToStartActivity) {
                    other.ShowDSpinner();
                    // Only the main screen stays underneath, with request code 0. Other screens
                    // are replaced.
                    if (idActivity == Other.IDD_MAIN) startActivityForResult(Other.intent_basic, 0);
                    else {
                        finish();
                        startActivity(Other.intent_basic);
                    }
                }
                break;
        }
        return true;
    }

    void ShowDialogWithText(String Title, int Id_Layout_Dialog){
        AlertDialog.Builder thanks_dialog = new AlertDialog.Builder(this);
        thanks_dialog.setView(getLayoutInflater().inflate(Id_Layout_Dialog, null));
        thanks_dialog.setTitle(Title);
        thanks_dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        thanks_dialog.create().show();
    }

    public void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " (com.example.selfdevelopment)");
        // The blank lines leave room for the user's text above the device details.
        emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n----- Please don't delete -----\nApp version: " + BuildConfig.VERSION_NAME +
                "\nAndroid version: " + Build.VERSION.RELEASE +
                "\nModel: " + getDeviceName());

        try {
            startActivity(emailIntent);
        }
        catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker. A manufacturer "samsung" with model "SM-G960F" gives
        // "Samsung SM-G960F", while a model already starting with the maker name is returned
        // alone, capitalized.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
    /**
     * Only the first character changes, and null or empty input gives "".
     */
    private String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /**
     * Picks one random story from categories with Ads = 0, trying Flag = 0 first and then any
     * story. The join condition sits in WHERE, so the ON-less INNER JOIN acts as an ordinary join.
     */
    public static void StartRandomStory(int type, Activity act, Other other){
        String SelectQuery = "SELECT l._id, l.Name FROM ListStories l INNER JOIN Menu m WHERE Flag = 0 AND m.Id = l.MenuId AND m.Ads = 0 ORDER BY random() LIMIT 1;";
        int story_id = -1;
        String story_name = "";
        mDb = other.InitDataBase();
        Cursor c = mDb.rawQuery(SelectQuery, null);
        if (c.getCount() == 0){//nothing matched, retry without the Flag filter
            c.close();
            SelectQuery = "SELECT l._id, l.Name FROM ListStories l INNER JOIN Menu m WHERE m.Id = l.MenuId AND m.Ads = 0 ORDER BY random() LIMIT 1;";
            c = mDb.rawQuery(SelectQuery, null);
        }
        if (c.moveToFirst()){
            story_id = c.getInt(0);
            story_name = c.getString(1);
        }
        c.close();
        Intent intent = new Intent(act, Story.class).putExtra("idOfStory", story_id)
                .putExtra("nameOfStory", story_name).putExtra("numOfStory", -1).putExtra("countStories", -1).putExtra("idOfMenu", -1);
        // When neither query matched, story_id is still -1 and no activity is started.
        if (story_id == -1) return;
        // From the main screen the story starts plainly; elsewhere it starts for result with
        // request code 1.
        if (type == Other.IDD_MAIN) act.startActivity(intent);
        else act.startActivityForResult(intent, 1);
    }

    /**
     * iap exists only when IsAds() was true in initialize(), the same condition that adds item
     * Other.ID_REMOVEADS.
     */
    private void RemoveAds(){
        iap.launchBilling();
    }
}
