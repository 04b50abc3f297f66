/*
 * Lists story names from the ListStories table and opens a Story screen for the tapped row.
 * onCreate builds the drawer and an adapter over storyNames. onResume reloads through LoadStories,
 * which subclasses override with their own query. ShowStories then refills the two parallel lists
 * and refreshes the adapter. Because the reload runs on every resume, a story read or liked on the
 * Story screen drops off or appears when the user comes back.
 */
package test.mythology;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/** The stories of one category, or with id 10011 the unread ones; Likes and test_2 list theirs here too. */
public class ListStories extends BasicClass {
    /** Both the drawer's type and the Other.IDD_* value of the screen. */
    protected int type = Other.IDD_LISTSTORIES;
    protected int menuId;
    /**
     * Parallel to storyNames: index i holds the database id of row i, so a tap's position picks
     * both.
     */
    private final ArrayList<Integer> storyIds = new ArrayList<>();
    private final ArrayList<String> storyNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        other = new Other(this, this);
        other.InitDataBase();
        // test_2, the search, is started without an id.
        menuId = getIntent().getIntExtra("idOfMenu", Other.ID_SEARCH);
        AddMenuItems(findViewById(R.id.nav_view), type, menuId);
        initialize();
        if (getIntent().hasExtra("Title")) getSupportActionBar().setTitle(getIntent().getCharSequenceExtra("Title"));

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, storyNames);
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Shown while Story starts; Story's onResume and this screen's onResume close it
            // again.
            other.ShowDSpinner();
            startActivity(new Intent(this, Story.class).putExtra("idOfStory", storyIds.get(position))
                    .putExtra("nameOfStory", storyNames.get(position)).putExtra("numOfStory", position)
                    .putExtra("countStories", storyIds.size()).putExtra("idOfMenu", menuId));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Other.currentIdActivity = type;
        Other.CloseDSpinner();
        LoadStories();
    }

    protected void LoadStories() {
        if (menuId == Other.ID_NOREAD) ShowStories("SELECT _id, Name FROM ListStories WHERE Flag = 0;");
        else ShowStories("SELECT _id, Name FROM ListStories WHERE MenuId = ?;", String.valueOf(menuId));
    }

    /**
     * The args bind to the ? placeholders in order, and an empty array is passed when none are
     * given. Both lists are cleared first so a reload never appends duplicates, and a query that
     * matches nothing leaves the list empty.
     */
    protected void ShowStories(String query, String... args) {
        storyIds.clear();
        storyNames.clear();
        // Column 0 must be the id and column 1 the name, as each query in these screens selects
        // them.
        Cursor c = mDb.rawQuery(query, args);
        while (c.moveToNext()) {
            storyIds.add(c.getInt(0));
            storyNames.add(c.getString(1));
        }
        c.close();
        adapter.notifyDataSetChanged();
    }
}
