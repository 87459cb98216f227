package com.ixdalia.weather.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixdalia.weather.R;

/**
 * ZonePicker class extends from ListActivity to create a view
 * that lets users pick a time zone filter before opening the zone list.
 */
public class ZonePicker extends ListActivity {
    private ArrayAdapter filterAdapter;

    /**
     * Finishes this activity when the zone list returns RESULT_OK.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // When the zone list reports OK, the picker closes too, returning past both screens.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Create the View and populate its ListView with the supported filters.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The filters come from the timezone_filters array, so the "All" check below needs that
        // exact entry text.
        filterAdapter = ArrayAdapter.createFromResource(this, R.array.timezone_filters,
                android.R.layout.simple_list_item_1);
        setListAdapter(filterAdapter);
    }

    /**
     * When the user selects one of the options, this method will be called
     * with the corresponding position. The corresponding activity starts now.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String filter = (String) filterAdapter.getItem(position);
        // Dismiss the "All" string from the filter
        if (filter.equals("All")) {
            filter = null;
        }

        Intent i = new Intent();
        i.setClass(this, ZoneList.class);
        // The extra is null when "All" was picked. The woeid is handed on for storing the zone.
        i.putExtra("filter", filter);
        i.putExtra("woeid", getIntent().getStringExtra("woeid"));
        startActivityForResult(i, 0);
    }
}
