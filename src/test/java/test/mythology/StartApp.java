/*
 * Prints the home screen's title, each row with a (locked) mark where its lock icon is visible,
 * and each drawer item. It then draws the window's decor view into a bitmap and writes the bitmap
 * as a PNG.
 */
package test.mythology;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here, as a launcher would, prints what the main
 * screen shows and saves a screenshot to target/main-screen.png. Not part of the test run:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the looper first lets posted work run, so the printed state and the picture are
        // the settled ones.
        ShadowLooper.idleMainLooper();
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        ListView list = main.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row view is made fresh by the adapter with no recycled view, so every row is
            // read even if the list never laid it out.
            View row = list.getAdapter().getView(i, null, list);
            boolean locked = row.findViewById(R.id.image_ads).getVisibility() == View.VISIBLE;
            System.out.println("Row: " + ((TextView) row.findViewById(R.id.text)).getText() + (locked ? " (locked)" : ""));
        }
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) System.out.println("Drawer: " + drawer.getItem(i).getTitle());

        View screen = main.getWindow().getDecorView();
        // Relies on the decor view being measured by setup; the NATIVE graphics mode makes the
        // drawing produce actual pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which is the project root when
        // run through mvn test.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
