/*
 * Robolectric tests of how MainActivity starts the app: a launcher start sets up the database and
 * the favorite count and opens the news screen, while a start with the "callFact" extra opens the
 * fact screen.
 */
package com.cyvavo.brian.dailypharm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartOpensTheDatabaseAndThenNews() {
        // A stale count of 5 is stored first; after the launch both the saved count and the
        // preference must read 0, matching a fresh database with no favorites.
        Launch.prefs().edit().putInt("favoriteFacts", 5).commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(0, MainActivity.getSavedFavorites());
        assertEquals(0, MainActivity.settings.getInt("favoriteFacts", -1));
        // The default table holds twelve facts, and the next started screen is the news screen.
        assertEquals(12, MainActivity.db.getFactTable(Fact.FactType.DEFAULT).size());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RSSFeed.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void callFactOpensTheFactScreenWithAFactFromTheDatabase() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("callFact", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FactOfDay.class.getName(), next.getComponent().getClassName());

        // The fact screen is built from the intent MainActivity started, and its text must be one
        // of the stored facts of any type.
        FactOfDay fact = Robolectric.buildActivity(FactOfDay.class, next).setup().get();
        String shown = ((TextView) fact.findViewById(R.id.tvFact)).getText().toString();
        ArrayList<String> stored = new ArrayList<>();
        for (Fact.FactType type : Fact.FactType.values()) {
            for (Fact f : MainActivity.db.getFactTable(type)) {
                stored.add(f.getFact());
            }
        }
        assertTrue(shown, stored.contains(shown));
    }
}
