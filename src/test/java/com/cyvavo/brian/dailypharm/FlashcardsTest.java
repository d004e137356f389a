/*
 * Robolectric tests of the flashcard screen: six distinct cards drawn from the term table,
 * flipping a card to show its term and search or share it, behaviour after the activity is
 * recreated, the category panel and its preferences, and the navigation buttons. The helpers read
 * the six card texts in card order and query terms or generic names for a set of categories
 * straight from MainActivity.db.
 */
package com.cyvavo.brian.dailypharm;

import static com.cyvavo.brian.dailypharm.Launch.click;
import static com.cyvavo.brian.dailypharm.Launch.clickStarts;
import static com.cyvavo.brian.dailypharm.Launch.idle;
import static com.cyvavo.brian.dailypharm.Launch.open;
import static com.cyvavo.brian.dailypharm.Launch.prefs;
import static com.cyvavo.brian.dailypharm.Launch.started;
import static com.cyvavo.brian.dailypharm.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class FlashcardsTest {

    static final int[] CARDS = {R.id.flashcard1, R.id.flashcard2, R.id.flashcard3, R.id.flashcard4, R.id.flashcard5, R.id.flashcard6};
    /**
     * Text view on each of the six cards, in card order; shown reads them in this order.
     */
    static final int[] TEXTS = {R.id.flashcardText1, R.id.flashcardText2, R.id.flashcardText3,
            R.id.flashcardText4, R.id.flashcardText5, R.id.flashcardText6};

    static ArrayList<String> shown(Flashcards screen) {
        ArrayList<String> names = new ArrayList<>();
        for (int id : TEXTS) {
            names.add(text(screen, id));
        }
        return names;
    }

    /**
     * Queries the database for the terms of the given categories; calling it with no argument asks
     * for an empty category list.
     */
    static ArrayList<Term> terms(Term.TermCategory... categories) {
        return MainActivity.db.getTerms(new ArrayList<>(Arrays.asList(categories)));
    }

    static ArrayList<String> genericNames(Term.TermCategory... categories) {
        ArrayList<String> names = new ArrayList<>();
        for (Term t : terms(categories)) {
            names.add(t.getGenericName());
        }
        return names;
    }

    @Test
    public void cardsShowDifferentTermsAndNextDrawsAgain() {
        Flashcards screen = open(Flashcards.class);
        ArrayList<String> first = shown(screen);
        // The six cards must show six distinct generic names from the term table; after Next they
        // are again distinct and differ from the first list, where a different order also counts
        // as a difference.
        assertEquals(6, new HashSet<>(first).size());
        assertTrue(genericNames(Term.TermCategory.values()).containsAll(first));
        click(screen, R.id.btnNext);
        assertEquals(6, new HashSet<>(shown(screen)).size());
        assertNotEquals(first, shown(screen));
    }

    @Test
    public void tappedCardShowsItsTerm() throws Exception {
        Flashcards screen = open(Flashcards.class);
        // Remembers card 3's name, then flips it: the other cards hide and the flipped view shows
        // that term's fields.
        String name = text(screen, R.id.flashcardText3);
        click(screen, R.id.flashcard3);
        ViewGroup flipped = (ViewGroup) screen.findViewById(R.id.flFlippedCard);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.flashcard1).getVisibility());
        Term term = null;
        // Finds the term by generic name; the loop keeps the last match.
        for (Term t : terms(Term.TermCategory.values())) {
            term = t.getGenericName().equals(name) ? t : term;
        }
        assertEquals(name, text(flipped, R.id.tvGenericName));
        assertEquals(term.getBrandName(), text(flipped, R.id.tvBrandName));
        assertEquals(term.getCommonDoses(), text(flipped, R.id.tvCommonDoses));
        assertEquals(term.getDrugClass(), text(flipped, R.id.tvClass));
        assertEquals(term.getAction(), text(flipped, R.id.tvAction));

        // Search starts a web search with the generic name as query; share starts an intent whose
        // image the ShareTest helper must find non-empty.
        Intent search = clickStarts(screen, R.id.btnSearch);
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals(name, search.getStringExtra(SearchManager.QUERY));
        assertTrue(ShareTest.sharedImageSize(screen, clickStarts(screen, R.id.btnShare)) > 0);

        // Back clears the flipped view and shows the cards and Next again.
        click(flipped, R.id.btnBack);
        assertEquals(0, flipped.getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.flashcard1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnNext).getVisibility());
    }

    @Test
    public void searchOnAFlippedCardRecreatedByRotationStartsNothing() {
        // MainActivity runs first, as open does, so the database exists before the flashcard
        // screen is built.
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<Flashcards> controller = Robolectric.buildActivity(Flashcards.class).setup();
        click(controller.get(), R.id.flashcard2);
        // Recreates the activity with card 2 flipped, as a rotation does; clearing earlier starts
        // means a null result shows the search click itself started nothing.
        Flashcards rotated = controller.recreate().get();
        idle();
        shadowOf(rotated).clearNextStartedActivities();
        assertNull(clickStarts(rotated, R.id.btnSearch));
    }

    @Test
    public void termsKeepTheirCategoryAndNoCategoryGivesNoTerms() {
        open(Flashcards.class);
        // An empty category list gives no terms, and each GERD term keeps its category.
        assertTrue(genericNames().isEmpty());
        ArrayList<Term> gerd = terms(Term.TermCategory.GERD);
        assertFalse(gerd.isEmpty());
        for (Term t : gerd) {
            assertEquals(Term.TermCategory.GERD, t.getCategory());
        }
    }

    @Test
    public void categoriesChooseTheCards() {
        // Diabetes off in preferences must show as an unchecked box; opening the category panel
        // hides Next, the category button and cards 5 and 6.
        prefs().edit().putBoolean("diabetesFlashcards", false).commit();
        Flashcards screen = open(Flashcards.class);
        click(screen, R.id.btnCategory);
        int[] hidden = {R.id.btnNext, R.id.btnCategory, R.id.flashcard5, R.id.flashcard6};
        for (int id : hidden) {
            assertEquals(View.INVISIBLE, screen.findViewById(id).getVisibility());
        }
        ViewGroup panel = (ViewGroup) screen.findViewById(R.id.flCategories);
        assertFalse(((CheckBox) panel.findViewById(R.id.cbDiabetes)).isChecked());
        assertTrue(((CheckBox) panel.findViewById(R.id.cbGERD)).isChecked());

        // Tapping a card while the panel is open only shows a toast and flips nothing.
        click(screen, R.id.flashcard1);
        assertEquals("Please exit Settings before viewing a Flashcard!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.flFlippedCard)).getChildCount());

        // After these three clicks GERD is expected to be the last enabled category, so its click
        // is refused: the box stays checked, the preference stays true and a toast explains why.
        for (int id : new int[] {R.id.cbHyperlipidemia, R.id.cbHypertension, R.id.cbAnxiety, R.id.cbGERD}) {
            click(panel, id);
        }
        assertFalse(prefs().getBoolean("anxietyFlashcards", true));
        assertTrue(((CheckBox) panel.findViewById(R.id.cbGERD)).isChecked());
        assertTrue(prefs().getBoolean("gerdFlashcards", true));
        assertEquals("Must have at least one Category enabled.", ShadowToast.getTextOfLatestToast());

        // Back empties the panel and shows the hidden views again; Next then draws only GERD
        // terms, four distinct names across the six cards.
        click(panel, R.id.btnBack);
        assertEquals(0, panel.getChildCount());
        for (int id : hidden) {
            assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
        }
        click(screen, R.id.btnNext);
        assertTrue(genericNames(Term.TermCategory.GERD).containsAll(shown(screen)));
        assertEquals(4, new HashSet<>(shown(screen)).size());
    }

    @Test
    public void navigationButtonsOpenTheOtherScreens() {
        Flashcards screen = open(Flashcards.class);
        // Each button starts its screen; started returns the class named in that intent.
        assertEquals(FactOfDay.class.getName(), started(screen, R.id.btnFactOfDay));
        assertEquals(QuizActivity.class.getName(), started(screen, R.id.btnQuiz));
        assertEquals(RSSFeed.class.getName(), started(screen, R.id.btnNews));
    }
}
