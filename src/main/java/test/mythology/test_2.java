/*
 * Reuses the story list with a search box. Each text change reruns LoadStories, whose query joins
 * the stories to Menu and keeps only rows of categories with Ads 0.
 */
package test.mythology;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/** Search: the stories of unlocked categories whose name or text holds the query. */
public class test_2 extends ListStories {
    private EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.search);
        search = findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                LoadStories();
            }
        });
    }

    @Override
    protected void LoadStories() {
        // ?1 is bound once and used three times. The ?1 != '' test returns nothing for an empty
        // box, and LIKE with % on both sides matches the text anywhere, ignoring ASCII case:
        // "thor" finds "Thor and the giant".
        ShowStories("SELECT l._id, l.Name FROM ListStories l INNER JOIN Menu m ON m.Id = l.MenuId WHERE m.Ads = 0"
                + " AND ?1 != '' AND (l.Name LIKE '%' || ?1 || '%' OR l.Text LIKE '%' || ?1 || '%');", search.getText().toString());
    }
}
