/*
 * Walks the screens as a user would: the home list with its lock, a category's stories, the unread
 * list, a story with its star, Likes, the random pick and search. Each test starts MainActivity
 * first and builds the next screen from the intent that the drawer or a row started, so the extras
 * checked are the ones the app sends. Screens kept as ActivityController are paused and resumed to
 * rerun their onResume reload.
 */
package test.mythology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends AppTestBase {
    /**
     * Reads the adapter's items rather than the views, so rows that were never laid out count too.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) rows.add(list.getItemAtPosition(i).toString());
        return rows;
    }

    static ListView list(BasicClass screen) {
        return screen.findViewById(R.id.list);
    }

    @Test
    public void startListsCategoriesWithLockOnLockedOne() {
        MainActivity main = startMain();
        assertEquals("Mythology", main.getSupportActionBar().getTitle());
        ListView list = list(main);
        assertEquals(List.of("Greek myths", "Norse myths", "Egyptian myths"), rows(list));
        // Rows 0 and 2 show that the lock follows Ads: the category at position 2 is the locked
        // one.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.image_ads).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.image_ads).getVisibility());
    }

    @Test
    public void categoryRowListsItsStories() {
        MainActivity main = startMain();
        list(main).performItemClick(list(main).getChildAt(1), 1, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ListStories category = open(ListStories.class, intent);
        assertEquals("Norse myths", category.getSupportActionBar().getTitle().toString());
        assertEquals(List.of("Thor and the giant", "The wall of Asgard"), rows(list(category)));
    }

    @Test
    public void unreadListsOnlyUnreadAndDropsOneOnceRead() {
        MainActivity main = startMain();
        // Marking story 2 read first leaves 6 of the 7 stories unread.
        BasicClass.mDb.execSQL("UPDATE ListStories SET Flag = 1 WHERE _id = 2");
        ActivityController<ListStories> screen = Robolectric.buildActivity(ListStories.class, drawer(main, Other.ID_NOREAD)).setup();
        ListStories unread = screen.get();
        assertEquals(6, list(unread).getCount());
        assertTrue(!rows(list(unread)).contains("The box of Pandora"));

        // Opening the first row marks that story read; pause and resume rerun the query, so the
        // count drops to 5.
        list(unread).performItemClick(null, 0, 0);
        open(Story.class, shadowOf(unread).getNextStartedActivity());
        screen.pause().resume();
        assertEquals(5, list(unread).getCount());
        assertTrue(!rows(list(unread)).contains("Prometheus and the fire"));
    }

    @Test
    public void storyShowsItsTextAndIsMarkedRead() {
        startMain();
        Story story = open(Story.class, new Intent().putExtra("idOfStory", 4).putExtra("nameOfStory", "Thor and the giant"));
        assertEquals("Thor and the giant", story.getSupportActionBar().getTitle());
        assertTrue(((TextView) story.findViewById(R.id.text)).getText().toString().startsWith("Thor lost his hammer"));
        assertEquals(1, queryInt("SELECT Flag FROM ListStories WHERE _id = ?", 4));
        assertEquals(Other.IDD_STORY, Other.currentIdActivity);
    }

    @Test
    public void starPutsStoryOnLikesAndTakesItOff() {
        MainActivity main = startMain();
        Story story = open(Story.class, new Intent().putExtra("idOfStory", 5).putExtra("nameOfStory", "The wall of Asgard"));
        android.view.Menu actions = ((Toolbar) story.findViewById(R.id.toolbar)).getMenu();
        assertEquals(1, actions.size());
        // The only action is the star; one press sets Flag 2 and puts the story on Likes.
        actions.performIdentifierAction(actions.getItem(0).getItemId(), 0);
        ActivityController<Likes> screen = Robolectric.buildActivity(Likes.class, drawer(main, Other.ID_LIKE)).setup();
        Likes likes = screen.get();
        assertEquals("Favourite", likes.getSupportActionBar().getTitle());
        assertEquals(List.of("The wall of Asgard"), rows(list(likes)));

        // A second press sets Flag back to 1, and the Likes list empties only after resume reruns
        // its query.
        actions.performIdentifierAction(actions.getItem(0).getItemId(), 0);
        assertEquals(1, queryInt("SELECT Flag FROM ListStories WHERE _id = ?", 5));
        screen.pause().resume();
        assertEquals(0, list(likes).getCount());
    }

    @Test
    public void randomOpensUnreadStoryOfUnlockedCategory() {
        MainActivity main = startMain();
        // Left unread: story 4 and the locked category's 6 and 7.
        BasicClass.mDb.execSQL("UPDATE ListStories SET Flag = 1 WHERE _id IN (1, 2, 3, 5)");
        // Only story 4 is both unread and in an unlocked category, so the random pick must be it.
        Intent intent = drawer(main, Other.ID_RANDOM);
        assertEquals(Story.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("idOfStory", 0));
        assertEquals("Thor and the giant", intent.getStringExtra("nameOfStory"));
    }

    @Test
    public void searchFindsByNameAndTextInUnlockedCategoriesOnly() {
        MainActivity main = startMain();
        test_2 search = open(test_2.class, drawer(main, Other.ID_SEARCH));
        assertEquals("Search", search.getSupportActionBar().getTitle());
        EditText query = search.findViewById(R.id.search);
        // The onResume reload with an empty box already lists nothing.
        assertEquals(0, list(search).getCount());
        query.setText("thor");
        assertEquals(List.of("Thor and the giant"), rows(list(search)));
        // "thread" matches a story by its text, not its name.
        query.setText("thread");
        assertEquals(List.of("Theseus in the labyrinth"), rows(list(search)));
        query.setText("serpent");
        assertEquals(0, list(search).getCount());
        query.setText("");
        assertEquals(0, list(search).getCount());

        // "hammer" matches story 4 through its text, and the tap sends that story's id.
        query.setText("hammer");
        list(search).performItemClick(null, 0, 0);
        assertEquals(4, shadowOf(search).getNextStartedActivity().getIntExtra("idOfStory", 0));
    }
}
