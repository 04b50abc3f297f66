/*
 * Checks the upgrade of an existing version-4 database. The test writes success2.db with the old
 * Menu, ListStories and Settings layouts and its own values, and sets its version to 4. It then
 * starts the app, which must bring the file to version 5.
 */
package test.mythology;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

public class DatabaseTest extends AppTestBase {
    @Test
    public void upgradeBringsBundledContentAndKeepsUserData() {
        File file = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "databases/success2.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE Menu(Id INTEGER PRIMARY KEY, Name TEXT, Position INTEGER, Count INTEGER, Ads INTEGER)");
        old.execSQL("CREATE TABLE ListStories(_id INTEGER PRIMARY KEY, Name TEXT, MenuId INTEGER, Flag INTEGER, Position INTEGER, Text TEXT)");
        old.execSQL("CREATE TABLE Settings(Lang TEXT, NeedRate INTEGER, Stars INTEGER, LastShow TEXT, Position INTEGER)");
        // The old values differ from the bundled ones so the asserts show which survive. Names and
        // the story count come from the bundle, while Position, Flag and Settings keep the user's
        // values, and category 3 stays unlocked with Ads 0.
        old.execSQL("INSERT INTO Menu VALUES(1, 'Old', 4, 3, 0), (3, 'Old locked', 0, 2, 0)");
        old.execSQL("INSERT INTO ListStories VALUES(1, 'Old', 1, 2, 9, 'old'), (4, 'Old', 2, 1, 0, 'old'), (6, 'Old', 3, 0, 0, 'old')");
        old.execSQL("INSERT INTO Settings VALUES('de', 1, 42, '12345', 7)");
        old.setVersion(4);
        old.close();

        MainActivity main = startMain();
        assertEquals(List.of("Greek myths", "Norse myths", "Egyptian myths"), ScreensTest.rows(main.findViewById(R.id.list)));
        assertEquals(4, queryInt("SELECT Position FROM Menu WHERE Id = 1"));
        assertEquals(0, queryInt("SELECT Ads FROM Menu WHERE Id = 3"));
        assertEquals(0, (int) Other.menuAds.get(2));
        assertEquals(2, queryInt("SELECT Flag FROM ListStories WHERE _id = 1 AND Position = 9 AND Name = 'Prometheus and the fire'"));
        assertEquals(1, queryInt("SELECT Flag FROM ListStories WHERE _id = 4"));
        // Story 5 was not in the old file, so it takes Flag 0 from the bundle.
        assertEquals(0, queryInt("SELECT Flag FROM ListStories WHERE _id = 5"));
        assertEquals(7, queryInt("SELECT count(*) FROM ListStories"));
        // Stars counts this start too.
        assertEquals(1, queryInt("SELECT count(*) FROM Settings WHERE Lang = 'de' AND NeedRate = 1 AND Stars = 43"
                + " AND LastShow = '12345' AND Position = 7"));
        assertEquals(5, BasicClass.mDb.getVersion());
    }
}
