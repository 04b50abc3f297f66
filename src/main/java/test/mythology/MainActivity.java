/*
 * Shows the home screen: one row per category from Other.menuName, with a lock icon where the
 * Other.menuAds value at the same position is above zero. Tapping a row passes the category id at
 * that position in Other.menuId to the drawer's handler, so rows and drawer act alike. onResume
 * refreshes the rows, so a category unlocked in the meantime loses its lock. Each create also
 * counts a visit toward the rate prompt while one is still wanted.
 */
package test.mythology;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MainActivity extends BasicClass {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        other = new Other(this, this);
        other.InitDataBase();
        AddMenuItems(findViewById(R.id.nav_view), Other.IDD_MAIN, Other.ID_HOME);
        initialize();

        // One row a category; its lock shows while the category is locked.
        adapter = new ArrayAdapter<String>(this, R.layout.item_menu, R.id.text, Other.menuName) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.findViewById(R.id.image_ads).setVisibility(Other.menuAds.get(position) > 0 ? View.VISIBLE : View.INVISIBLE);
                return row;
            }
        };
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        // A row does what the drawer does for its category, but a video shown for it unlocks
        // through the row's own lock.
        list.setOnItemClickListener((parent, view, position, id) -> {
            selected_item_basic = view;
            NavigationItemSelected(navigationView.getMenu().findItem(Other.menuId.get(position)));
            Other.adsFromSide = false;
        });

        // Only while need_rate is 1: each start adds one visit to stars, then tryRateApp decides
        // whether to ask.
        if (Other.need_rate == 1) {
            Other.stars++;
            other.tryRateApp();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Other.currentIdActivity = Other.IDD_MAIN;
        Other.CloseDSpinner();
        adapter.notifyDataSetChanged();
    }
}
