/*
 * Lists the liked stories, those with Flag 2, on the category screen.
 */
package test.mythology;

import android.os.Bundle;

public class Likes extends ListStories {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which passes type to AddMenuItems.
        type = Other.IDD_LIKES;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void LoadStories() {
        ShowStories("SELECT _id, Name FROM ListStories WHERE Flag = 2;");
    }
}
