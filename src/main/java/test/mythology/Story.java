/*
 * Shows the text of the story whose id is in the intent and keeps its Flag column in step. Opening
 * the story moves Flag from 0 to 1, and the one action toggles Flag between 1 and 2. onCreate sets
 * mDb, and the menu callbacks reuse it, since the framework calls them after onCreate. ShowLiked
 * rereads Flag after each change so the star shows the stored value.
 */
package test.mythology;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** One story, without the drawer: opening it marks it read; the star likes or unlikes it. */
public class Story extends AppCompatActivity {
    private SQLiteDatabase mDb;
    private String idOfStory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("nameOfStory"));
        idOfStory = String.valueOf(getIntent().getIntExtra("idOfStory", -1));

        mDb = new Other(this, this).InitDataBase();
        Cursor c = mDb.rawQuery("SELECT Text FROM ListStories WHERE _id = ?;", new String[]{idOfStory});
        if (c.moveToFirst()) ((TextView) findViewById(R.id.text)).setText(c.getString(0));
        c.close();
        // The Flag = 0 guard keeps a liked story (Flag 2) from being reset to read when it is
        // opened again.
        mDb.execSQL("UPDATE ListStories SET Flag = 1 WHERE _id = ? AND Flag = 0;", new Object[]{idOfStory});
        FirebaseHelper.SelectContent("story", idOfStory, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Other.currentIdActivity = Other.IDD_STORY;
        Other.CloseDSpinner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem star = menu.add(R.string.favorite).setIcon(R.drawable.star);
        star.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        ShowLiked(star);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Any item other than home is the star: liked (2) goes back to read (1), and any other
        // value becomes liked. For example, a story opened here already has Flag 1, so one press
        // makes it 2.
        mDb.execSQL("UPDATE ListStories SET Flag = CASE Flag WHEN 2 THEN 1 ELSE 2 END WHERE _id = ?;", new Object[]{idOfStory});
        ShowLiked(item);
        return true;
    }

    /** A liked story's star is solid, any other faded. */
    private void ShowLiked(MenuItem star) {
        Cursor c = mDb.rawQuery("SELECT Flag FROM ListStories WHERE _id = ?;", new String[]{idOfStory});
        boolean liked = c.moveToFirst() && c.getInt(0) == 2;
        c.close();
        star.getIcon().mutate().setAlpha(liked ? 255 : 90);
    }
}
