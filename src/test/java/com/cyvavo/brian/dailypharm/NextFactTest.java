/*
 * Robolectric tests of the fact screen's next-fact button. Each test starts from seeded
 * preferences and opens the screen fresh. With the pill warning on, pressing Next shows a warning
 * that hides the fact. From there, Cancel spends nothing, while Continue shows a new fact and
 * charges 100 pills. With the warning off, the charge and the new fact come at once. With fewer
 * than 100 pills, the button starts disabled.
 */
package com.cyvavo.brian.dailypharm;

import static com.cyvavo.brian.dailypharm.Launch.click;
import static com.cyvavo.brian.dailypharm.Launch.open;
import static com.cyvavo.brian.dailypharm.Launch.prefs;
import static com.cyvavo.brian.dailypharm.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NextFactTest {

    @Before
    public void holidayFactsOff() {
        // 150 pills pay for exactly one next fact. After paying, 50 remain, which the main test
        // expects to leave the button disabled.
        prefs().edit().putBoolean("useThemedFacts", false).putInt("pills", 150).commit();
    }

    @Test
    public void warningGuardsTheNextFact() {
        FactOfDay screen = open(FactOfDay.class);
        String first = text(screen, R.id.tvFact);
        ViewGroup warning = (ViewGroup) screen.findViewById(R.id.flPillWarning);

        click(screen, R.id.btnNextFact);
        // The warning is added as the frame's single child, and both Cancel and Continue remove it
        // again.
        assertEquals(1, warning.getChildCount());
        assertTrue(text(warning, R.id.tvPillWarning).contains("100 pills"));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvFact).getVisibility());
        click(warning, R.id.btnCancel);
        // Cancel must leave the pill count and the shown fact as they were and bring the fact back
        // into view.
        assertEquals(150, MainActivity.getPills());
        assertEquals(first, text(screen, R.id.tvFact));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvFact).getVisibility());
        assertEquals(0, warning.getChildCount());

        click(screen, R.id.btnNextFact);
        click(warning, R.id.btnContinue);
        String next = text(screen, R.id.tvFact);
        assertNotEquals(first, next);
        // The fact on screen must also be the app-wide current fact, and its stored copy must be
        // flagged as already used.
        assertEquals(next, MainActivity.currentFact.getFact());
        assertTrue(FactOfDayTest.stored(MainActivity.currentFact).getAlreadyUsed());
        assertEquals(50, MainActivity.getPills());
        assertEquals("50", text(screen, R.id.tvPills));
        // 150 - 100 = 50 pills left, which is below the price, so the button turns disabled right
        // after the purchase.
        assertFalse(screen.findViewById(R.id.btnNextFact).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvFact).getVisibility());
        assertEquals(0, warning.getChildCount());
    }

    @Test
    public void withoutTheWarningPillsAreSpentAtOnce() {
        // With the warning preference off, the same click spends the pills and swaps the fact
        // without adding anything to the warning frame.
        prefs().edit().putBoolean("pillWarning", false).commit();
        FactOfDay screen = open(FactOfDay.class);
        String first = text(screen, R.id.tvFact);
        click(screen, R.id.btnNextFact);
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.flPillWarning)).getChildCount());
        assertNotEquals(first, text(screen, R.id.tvFact));
        assertEquals(50, MainActivity.getPills());
    }

    @Test
    public void nextFactNeedsAHundredPills() {
        // 99 is one pill short of the price, the boundary where the button must start disabled.
        prefs().edit().putInt("pills", 99).commit();
        assertFalse(open(FactOfDay.class).findViewById(R.id.btnNextFact).isEnabled());
    }
}
