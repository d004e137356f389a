/*
 * Robolectric tests of the fact-of-the-day screen: drawing a fact once per period, comparing the
 * saved date by interval, falling back between fact pools, starring favorites, the favorites panel
 * with its capacity upgrade, the settings panel and the navigation buttons. Each test calls
 * Launch.open, which builds MainActivity before the screen. The tests then read the results back
 * through MainActivity.db, MainActivity.currentFact and the default preferences. The static
 * helpers re-read a fact by ID, exhaust a pool and read the star's drawable, so assertions see
 * stored state rather than the screen's own objects.
 */
package com.cyvavo.brian.dailypharm;

import static com.cyvavo.brian.dailypharm.Launch.click;
import static com.cyvavo.brian.dailypharm.Launch.open;
import static com.cyvavo.brian.dailypharm.Launch.prefs;
import static com.cyvavo.brian.dailypharm.Launch.started;
import static com.cyvavo.brian.dailypharm.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.cyvavo.brian.dailypharm.Fact.FactType;
import com.cyvavo.brian.dailypharm.FactOfDay.Interval;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FactOfDayTest {

    /**
     * Looks the fact up again by ID in its type's table, so assertions see what the database holds
     * rather than the object the screen keeps; fails the test when no row has that ID.
     */
    static Fact stored(Fact fact) {
        for (Fact f : MainActivity.db.getFactTable(fact.getFactType())) {
            if (f.getID() == fact.getID()) {
                return f;
            }
        }
        throw new AssertionError("not in the database: " + fact.getFact());
    }

    /**
     * Sets alreadyUsed on every fact of the type and writes each one back, so the next draw finds
     * that pool exhausted.
     */
    static void markAllUsed(FactType type) {
        for (Fact f : MainActivity.db.getFactTable(type)) {
            f.setAlreadyUsed(true);
            MainActivity.db.updateFact(f, type);
        }
    }

    /**
     * Reads which drawable resource the star button was last given, through Robolectric's shadow,
     * so tests can tell filledstar from hollowstar.
     */
    static int starImage(FactOfDay screen) {
        return shadowOf(((ImageButton) screen.findViewById(R.id.imgBtnStar)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void factOfTheDayIsDrawnOncePerPeriod() {
        FactOfDay screen = open(FactOfDay.class);
        String shown = text(screen, R.id.tvFact);
        // The shown fact must be the current one as stored, marked used, saved under
        // "currentFactFact", and dated within the last minute.
        assertEquals(shown, stored(MainActivity.currentFact).getFact());
        assertTrue(stored(MainActivity.currentFact).getAlreadyUsed());
        assertEquals(shown, prefs().getString("currentFactFact", null));
        assertTrue(System.currentTimeMillis() - prefs().getLong("date", 0) < 60000);

        // A second opening inside the same period keeps the saved fact instead of drawing a new
        // one.
        assertEquals(shown, text(open(FactOfDay.class), R.id.tvFact));

        // A saved date two days back ends the period, so the next opening draws a fact other than
        // the used one.
        prefs().edit().putLong("date", System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS).commit();
        assertNotEquals(shown, text(open(FactOfDay.class), R.id.tvFact));
    }

    @Test
    public void isUpdateTimeComparesTheSavedDateByInterval() {
        open(MainActivity.class);
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        boolean weekStart = now.get(Calendar.DAY_OF_WEEK) == now.getFirstDayOfWeek();
        // Picks a neighbouring day: back one day normally, but forward one when today is the first
        // day of the week or of the year, where stepping back would cross into another week or
        // year.
        day.add(Calendar.DAY_OF_YEAR, weekStart || now.get(Calendar.DAY_OF_YEAR) == 1 ? 1 : -1);
        prefs().edit().putLong("date", day.getTimeInMillis()).commit();
        assertTrue(FactOfDay.isUpdateTime(Interval.DAY));
        // Only around New Year can the neighbouring day fall in another week or year
        if (day.get(Calendar.YEAR) == now.get(Calendar.YEAR) && day.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR)) {
            assertFalse(FactOfDay.isUpdateTime(Interval.WEEK));
        }

        Calendar week = Calendar.getInstance();
        int dayOfMonth = week.get(Calendar.DAY_OF_MONTH);
        // Moves seven days inside the month: days 1 to 14 go forward (at most 21), later days go
        // back (at least 8); for example day 20 becomes 13, another week of the same month, so
        // WEEK reports an update and MONTH does not.
        week.set(Calendar.DAY_OF_MONTH, dayOfMonth <= 14 ? dayOfMonth + 7 : dayOfMonth - 7);
        prefs().edit().putLong("date", week.getTimeInMillis()).commit();
        assertTrue(FactOfDay.isUpdateTime(Interval.WEEK));
        assertFalse(FactOfDay.isUpdateTime(Interval.MONTH));

        Calendar year = Calendar.getInstance();
        // The same date a year earlier has the same month number, so MONTH reporting true shows
        // that the year is compared as well.
        year.add(Calendar.YEAR, -1);
        prefs().edit().putLong("date", year.getTimeInMillis()).commit();
        assertTrue(FactOfDay.isUpdateTime(Interval.MONTH));

        // A saved date of now lies in the current period, so even DAY reports no update.
        prefs().edit().putLong("date", System.currentTimeMillis()).commit();
        assertFalse(FactOfDay.isUpdateTime(Interval.DAY));
    }

    @Test
    public void drawsFollowTheHistorySettingAndResetUsedPools() {
        // With themed and history facts off, all fifteen draws must be DEFAULT; fifteen is more
        // than the twelve default facts, so the used pool has to be reset along the way.
        prefs().edit().putBoolean("useThemedFacts", false).putBoolean("useHistoryFacts", false).commit();
        FactOfDay screen = open(FactOfDay.class);
        for (int i = 0; i < 15; i++) {
            screen.updateFact();
            assertEquals(FactType.DEFAULT, MainActivity.currentFact.getFactType());
        }

        // With history on and every default fact used, the draw falls to the history pool.
        screen.setUseHistoryFacts(true);
        markAllUsed(FactType.DEFAULT);
        screen.updateFact();
        assertEquals(FactType.HISTORY, MainActivity.currentFact.getFactType());

        markAllUsed(FactType.DEFAULT);
        markAllUsed(FactType.HISTORY);
        screen.updateFact();
        assertTrue(stored(MainActivity.currentFact).getAlreadyUsed());
        // With both pools exhausted the draw still succeeds; 12 default plus 6 history facts minus
        // the one just drawn are unused, so both pools were reset before the draw marked its fact.
        int unused = MainActivity.db.getUnusedFacts(FactType.DEFAULT).size()
                + MainActivity.db.getUnusedFacts(FactType.HISTORY).size();
        assertEquals(12 + 6 - 1, unused);
    }

    @Test
    public void starTogglesTheCurrentFactAsFavorite() {
        FactOfDay screen = open(FactOfDay.class);
        // Each star tap flips the current fact's favorite flag in the database, the saved favorite
        // count and the star image.
        click(screen, R.id.imgBtnStar);
        assertTrue(stored(MainActivity.currentFact).getFavorite());
        assertEquals(1, MainActivity.getSavedFavorites());
        assertEquals(R.drawable.filledstar, starImage(screen));

        click(screen, R.id.imgBtnStar);
        assertFalse(stored(MainActivity.currentFact).getFavorite());
        assertEquals(0, MainActivity.getSavedFavorites());
        assertEquals(R.drawable.hollowstar, starImage(screen));
    }

    @Test
    public void favoriteIsRefusedAtTheLimit() {
        // A limit of zero makes the first star tap fail with a toast, leaving the database and the
        // star unchanged.
        prefs().edit().putInt("maxFavorites", 0).commit();
        FactOfDay screen = open(FactOfDay.class);
        click(screen, R.id.imgBtnStar);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Exceeded Max Favorites"));
        assertTrue(MainActivity.db.getFavoriteFacts().isEmpty());
        assertEquals(R.drawable.hollowstar, starImage(screen));
    }

    @Test
    public void favoritesListShowsEveryFavoriteAndSellsCapacity() {
        // Marks the first fact of each type as favorite and saves the first default fact as
        // current with today's date, so the fact screen shows that fact instead of drawing.
        Robolectric.buildActivity(MainActivity.class).setup();
        for (FactType type : FactType.values()) {
            Fact f = MainActivity.db.getFactTable(type).get(0);
            f.setFavorite(true);
            MainActivity.db.updateFact(f, type);
        }
        Fact current = MainActivity.db.getFactTable(FactType.DEFAULT).get(0);
        MainActivity.saveFactAsCurrent(current);
        prefs().edit().putInt("pills", 150).putLong("date", System.currentTimeMillis()).commit();
        FactOfDay screen = open(FactOfDay.class);
        // A long tap on the star opens the favorites panel, which lists the three favorites, shows
        // capacity and pills, and hides the fact.
        screen.findViewById(R.id.imgBtnStar).performLongClick();
        Launch.idle();
        View favorites = screen.findViewById(R.id.flFavorites);
        RecyclerView list = (RecyclerView) favorites.findViewById(R.id.rvFavorites);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("3/10 Favorites", text(favorites, R.id.tvCapacity));
        assertEquals("150", text(favorites, R.id.tvPills));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvFact).getVisibility());

        // Measuring and laying out the list makes the RecyclerView bind its rows, which
        // findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Unstarring row 2 drops one favorite while the current fact stays favorite, so that row
        // holds another fact; row 0 holds the current fact, and unstarring it clears its stored
        // flag.
        click(list.findViewHolderForAdapterPosition(2).itemView, R.id.imgBtnStar2);
        assertEquals(2, MainActivity.db.getFavoriteFacts().size());
        assertEquals("2/10 Favorites", text(favorites, R.id.tvCapacity));
        assertEquals(current.getFact(), MainActivity.currentFact.getFact());
        assertTrue(MainActivity.currentFact.getFavorite());
        click(list.findViewHolderForAdapterPosition(0).itemView, R.id.imgBtnStar2);
        assertFalse(stored(current).getFavorite());
        assertEquals("1/10 Favorites", text(favorites, R.id.tvCapacity));

        // The upgrade takes 100 of the 150 pills for one more slot, and its button is disabled
        // afterwards.
        click(favorites, R.id.btnUpgrade);
        assertEquals("1/11 Favorites", text(favorites, R.id.tvCapacity));
        assertEquals(50, MainActivity.getPills());
        assertFalse(favorites.findViewById(R.id.btnUpgrade).isEnabled());

        // Back empties the panel and shows the fact again, and the star is hollow because the
        // current fact was unstarred in the list.
        click(favorites, R.id.btnBack);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvFact).getVisibility());
        assertEquals(0, ((android.view.ViewGroup) favorites).getChildCount());
        assertEquals(R.drawable.hollowstar, starImage(screen));
        assertEquals(current.getFact(), text(screen, R.id.tvFact));
    }

    @Test
    public void settingsShowAndSaveEachValue() {
        // Stored values the panel must reflect: interval 1 on the spinner, with history facts and
        // the pill warning off.
        prefs().edit().putInt("interval", 1).putBoolean("useHistoryFacts", false).putBoolean("pillWarning", false).commit();
        FactOfDay screen = open(FactOfDay.class);
        click(screen, R.id.btnSettings);
        View settings = screen.findViewById(R.id.flFactSettings);
        Spinner intervals = (Spinner) settings.findViewById(R.id.spinFactIntervals);
        assertEquals(1, intervals.getSelectedItemPosition());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnNextFact).getVisibility());
        // Checks each box's shown state against the table, then clicks it once; the four
        // preferences read afterwards must hold the toggled values.
        int[] boxes = {R.id.cbEnableHolidayFacts, R.id.cbEnableThemed, R.id.cbPillWarning, R.id.cbEnableNotifications};
        boolean[] shown = {true, false, false, true};
        for (int i = 0; i < boxes.length; i++) {
            assertEquals(shown[i], ((CheckBox) settings.findViewById(boxes[i])).isChecked());
            click(settings, boxes[i]);
        }
        assertFalse(prefs().getBoolean("useThemedFacts", true));
        assertTrue(prefs().getBoolean("useHistoryFacts", false));
        assertTrue(prefs().getBoolean("pillWarning", false));
        assertFalse(prefs().getBoolean("enableNotifications", true));

        // Favorites are refused with a toast while the settings panel is open.
        screen.findViewById(R.id.imgBtnStar).performLongClick();
        Launch.idle();
        assertEquals("Please exit Settings before viewing Favorites!", ShadowToast.getTextOfLatestToast());

        // idle lets the spinner's selection callback run before the stored interval is read;
        // position 2 comes back as Interval.MONTH on the next opening.
        intervals.setSelection(2);
        Launch.idle();
        assertEquals(2, prefs().getInt("interval", 0));
        // Back shows the Next button again, which was hidden while settings were open.
        click(settings, R.id.btnBack);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnNextFact).getVisibility());
        assertEquals(Interval.MONTH, open(FactOfDay.class).getUserInterval());
    }

    @Test
    public void navigationButtonsOpenTheOtherScreens() {
        FactOfDay screen = open(FactOfDay.class);
        // Each button starts its screen; started returns the class named in that intent.
        assertEquals(RSSFeed.class.getName(), started(screen, R.id.btnNews));
        assertEquals(QuizActivity.class.getName(), started(screen, R.id.btnQuiz));
        assertEquals(Flashcards.class.getName(), started(screen, R.id.btnFlashcards));
    }
}
