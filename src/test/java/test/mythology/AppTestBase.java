package test.mythology;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.appodeal.ads.Appodeal;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Each test starts the app anew: the statics that the app keeps between screens are cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void freshStart() {
        Other.menuId = null;
        Other.intent_basic = null;
        Other.adsFromSide = false;
        Appodeal.setRewardedVideoReady(true);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static MainActivity startMain() {
        return open(MainActivity.class, null);
    }

    /** Picks a drawer item, lets any video play, and gives the screen that was started, if any. */
    static Intent drawer(BasicClass screen, int itemId) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
        return shadowOf(screen).getNextStartedActivity();
    }

    static int queryInt(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) values[i] = String.valueOf(args[i]);
        try (Cursor c = BasicClass.mDb.rawQuery(sql, values)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
