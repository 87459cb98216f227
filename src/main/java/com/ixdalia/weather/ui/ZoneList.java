package com.ixdalia.weather.ui;

import android.app.ListActivity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixdalia.weather.LocationStore;
import com.ixdalia.weather.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

/**
 * ZoneList class extends ListActivity to present a screen that has
 * a list of all time zones.  The sorting allows one to view them by
 * GMT offset or by alphabetical; in either case, the GMT is shown beside the
 * entry.
 */
public class ZoneList extends ListActivity {
    private SimpleAdapter zoneNameAdapter;
    private SimpleAdapter offsetAdapter;
    private boolean sortedByOffset;
    private int selectedIndex;
    private String woeid;
    /**
     * The id prefix ZonePicker sends, such as "Europe"; null lists every zone.
     */
    private String filter;

    /**
     * Load the timezones from resources
     */
    private List loadTimeZones() {
        // Each entry is a map with the keys id, name, gmt and offset. A parse error returns the
        // entries read so far.
        List data = new ArrayList();
        // Offsets are taken at the current time, so daylight saving in effect now is included.
        final long date = Calendar.getInstance().getTimeInMillis();

        try {
            XmlResourceParser xrp = getResources().getXml(R.xml.timezones);
            // Skips to the root element, and the next call steps past its start tag.
            while (xrp.next() != XmlResourceParser.START_TAG) {
                continue;
            }
            xrp.next();
            // Each pass handles one child element until the root's end tag.
            while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                while (xrp.getEventType() != XmlResourceParser.START_TAG) {
                    // Reaching the end of the document returns what has been collected.
                    if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
                        return data;
                    }
                    xrp.next();
                }

                if (xrp.getName().equals("timezone") && (filter == null || xrp.getAttributeValue(0).startsWith(filter))) {
                    // The zone ID is the first attribute and the element's text is the display
                    // name.
                    String id = xrp.getAttributeValue(0);
                    String displayName = xrp.nextText();

                    // Create name/id pairs for the list
                    Map map = new HashMap();
                    map.put("id", id);
                    map.put("name", displayName);

                    // Get GMT and offset values
                    TimeZone tz = TimeZone.getTimeZone(id);
                    int offset = tz.getOffset(date);
                    int absOffset = Math.abs(offset);
                    StringBuilder name = new StringBuilder();
                    name.append("GMT");

                    if (offset < 0) {
                        name.append('-');
                    }
                    else {
                        name.append('+');
                    }

                    // Hours are milliseconds divided by 3,600,000, and minutes are padded to two
                    // digits: -12600000 gives "GMT-3:30".
                    name.append(absOffset / (60 * 60000));
                    name.append(':');

                    int min = absOffset / 60000;
                    min = min % 60;

                    if (min < 10) {
                        name.append('0');
                    }
                    name.append(min);

                    map.put("gmt", name.toString());
                    // The raw offset is kept for the comparator's "offset" key.
                    map.put("offset", offset);

                    // The index is taken in load order, before any sorting; onCreate finds it again.
                    if (id.equals(TimeZone.getDefault().getID())) {
                        selectedIndex = data.size();
                    }
                    data.add(map);
                }

                // nextText leaves the parser on the end tag, so this loop only advances past other
                // elements.
                while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                    xrp.next();
                }
                xrp.next();
            }
            xrp.close();
        }
        catch (XmlPullParserException xppe) {
            // Ignore
        }
        catch (IOException ioe) {
            // Ignore
        }
        return data;
    }

    /**
     * Sort the list by either GMT offset or name.
     * @param sortByOffset true to sort by GMT offset, false to sort by name
     */
    private void setSortByOffset(boolean sortByOffset) {
        // Switching adapters reorders the list without reloading the data.
        ListAdapter adapter = sortByOffset ? offsetAdapter: zoneNameAdapter;
        setListAdapter(adapter);
        sortedByOffset = sortByOffset;
    }

    /**
     * Create the view with one adapter sorted by GMT offset and one sorted
     * by name, and show the list sorted by offset.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] from = new String[] {"name", "gmt"};
        int[] to = new int[] {android.R.id.text1, android.R.id.text2};

        // Create different adapter for the different sort orders
        ZoneComparator zoneComparator = new ZoneComparator("offset");
        filter = getIntent().getStringExtra("filter");
        // Sorted by offset first, for the first adapter.
        List data = loadTimeZones();
        Collections.sort(data, zoneComparator);
        // The device's zone is looked up again in the offset order that the list shows first.
        for (int i = 0; i < data.size(); i++) {
            if (TimeZone.getDefault().getID().equals(((Map) data.get(i)).get("id"))) {
                selectedIndex = i;
            }
        }

        offsetAdapter = new SimpleAdapter(this, data,
                android.R.layout.simple_list_item_2, from, to);

        // Cloning the data at this point allows the adapters to each reorder
        // their entries independently
        data = new ArrayList(data);
        // The same comparator is reused with its key switched, after the first list is already
        // built.
        zoneComparator.setKey("name");
        Collections.sort(data, zoneComparator);

        zoneNameAdapter = new SimpleAdapter(this, data,
                android.R.layout.simple_list_item_2, from, to);
        // The list starts sorted by offset.
        setSortByOffset(true);
        setSelection(selectedIndex);

        // The woeid is kept so a click stores the zone for that location.
        woeid = getIntent().getStringExtra("woeid");
        // Canceled is the default result; onListItemClick sets RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    /**
     * Adds the two sort options to the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Item ids 1 and 2 must match onPrepareOptionsMenu and onOptionsItemSelected.
        menu.add(0, 1, 0, R.string.zone_list_menu_sort_alphabetically)
            .setIcon(android.R.drawable.ic_menu_sort_alphabetically);
        menu.add(0, 2, 0, R.string.zone_list_menu_sort_by_timezone)
            .setIcon(R.drawable.ic_menu_3d_globe);
        return true;
    }

    /**
     * Shows only the sort option that is not currently active.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the option for the sort not in use is shown.
        if (sortedByOffset) {
            menu.findItem(2).setVisible(false);
            menu.findItem(1).setVisible(true);
        }
        else {
            menu.findItem(2).setVisible(true);
            menu.findItem(1).setVisible(false);
        }
        return true;
    }

    /**
     * Allows handling clicks on the different menu items, defined by their numbers
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean valid;

        switch(item.getItemId()) {
            case 1:
                setSortByOffset(false);
                valid = true;
                break;
            case 2:
                setSortByOffset(true);
                valid = true;
                break;
            default:
                valid = false;
                break;
        }
        return valid;
    }

    /**
     * When the user selects one of the time zones from the list,
     * this method will be called with the right position and id.
     * The time zone is set and the activity returned to the parent.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The item is a map built in loadTimeZones, and its "id" key holds the zone ID.
        Map item = (Map) l.getItemAtPosition(position);

        // Set the timezone
        final String value = (String) item.get("id");
        // The chosen zone is stored under the location's woeid.
        LocationStore.setManualTimeZone(this, woeid, value);

        // Return to parent; RESULT_OK also closes ZonePicker
        setResult(RESULT_OK);
        finish();
    }
}
