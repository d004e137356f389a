/*
 * Shows six flashcards, each labelled with the generic name of a drug term picked at random from
 * the database. The terms come only from the categories switched on in the shared preferences.
 * Tapping a card hides the grid and opens a FlippedFlashcard fragment with that card's term. The
 * category button hides the bottom half of the screen, opens CategorySettings and sets inSettings,
 * which blocks card taps. The next button picks and shows a new set, and the other buttons start
 * other screens. MainActivity.db and MainActivity.settings must already be set up, because this
 * class reads them without checks.
 */
package com.cyvavo.brian.dailypharm;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

public class Flashcards extends AppCompatActivity {

    private Button btnFactOfDay;
    private Button btnQuiz;
    private Button btnNews;
    private Button btnCategory;
    private Button btnNext;

    /**
     * Sets the size of the three parallel arrays below, but onCreate wires exactly six view ids,
     * so changing it also means changing that wiring.
     */
    private final int NUMBER_OF_CARDS = 6;

    private ImageView[] flashcardImages = new ImageView[NUMBER_OF_CARDS];
    private TextView[] flashcardTexts = new TextView[NUMBER_OF_CARDS];

    /**
     * Entry i is the term shown on card i, at the same index as flashcardImages and
     * flashcardTexts.
     */
    private Term[] activeTerms = new Term[NUMBER_OF_CARDS];

    private Intent intent;

    // Flag to determine if in Flashcards' settings yet
    private boolean inSettings = false;

    /* Listener for the flashcard images */
    private View.OnClickListener imageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Card taps are refused while category settings are open, so the flipped card and the
            // settings fragment never show at once.
            if (!inSettings) {
                // Put fragment with information about flipped flashcard
                final FlippedFlashcard flippedCard = new FlippedFlashcard();

                // Tag is index of pressed image
                int index = (int) v.getTag();

                // Hide all main GUI so only fragment is displayed
                showAllGUI(false);

                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();

                // Show FlippedFlashcard fragment for the pressed card
                flippedCard.setTerm(activeTerms[index]);
                // The term is handed over before the commit so the fragment has it when
                // onCreateView runs; replace drops any card already shown in this container.
                fragmentTransaction.replace(R.id.flFlippedCard, flippedCard);

                // The commit only schedules the transaction, so the fragment's views are created
                // later on the main thread.
                fragmentTransaction.commit();
            } else {
                // Notify user that they cannot view a Flashcard until they exit Settings!
                Toast toast = Toast.makeText(Flashcards.this.getApplicationContext(),
                        "Please exit Settings before viewing a Flashcard!", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashcards);

        btnFactOfDay = (Button)findViewById(R.id.btnFactOfDay);
        btnQuiz = (Button)findViewById(R.id.btnQuiz);
        btnNews = (Button)findViewById(R.id.btnNews);
        btnCategory = (Button)findViewById(R.id.btnCategory);
        btnNext = (Button)findViewById(R.id.btnNext);

        flashcardImages[0] = (ImageView)findViewById(R.id.flashcard1);
        flashcardImages[1] = (ImageView)findViewById(R.id.flashcard2);
        flashcardImages[2] = (ImageView)findViewById(R.id.flashcard3);
        flashcardImages[3] = (ImageView)findViewById(R.id.flashcard4);
        flashcardImages[4] = (ImageView)findViewById(R.id.flashcard5);
        flashcardImages[5] = (ImageView)findViewById(R.id.flashcard6);

        flashcardTexts[0] = (TextView)findViewById(R.id.flashcardText1);
        flashcardTexts[1] = (TextView)findViewById(R.id.flashcardText2);
        flashcardTexts[2] = (TextView)findViewById(R.id.flashcardText3);
        flashcardTexts[3] = (TextView)findViewById(R.id.flashcardText4);
        flashcardTexts[4] = (TextView)findViewById(R.id.flashcardText5);
        flashcardTexts[5] = (TextView)findViewById(R.id.flashcardText6);

        // Pick the terms and show them.
        pickTerms();
        // showTerms reads activeTerms, so pickTerms must run first or every entry is still null.
        showTerms();

        // flashcardTexts.length equals NUMBER_OF_CARDS, so each image gets a listener and its
        // index as tag; imageListener reads that tag to find the term.
        for (int i = 0; i < flashcardTexts.length; i++) {
            flashcardImages[i].setOnClickListener(imageListener);
            // Give flashcards incrementing integer tag (0-5)
            flashcardImages[i].setTag(i);
        }

        btnFactOfDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go to Fact Of The Day
                intent = new Intent(getBaseContext(), FactOfDay.class);
                startActivity(intent);
            }
        });

        btnQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go to Quiz Screen
                intent = new Intent(getBaseContext(), QuizActivity.class);
                startActivity(intent);
            }
        });

        btnNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go to News screen
                intent = new Intent(getBaseContext(), RSSFeed.class);
                startActivity(intent);
            }
        });

        btnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the Category and Next buttons and the bottom row of flashcards
                showBottomGUI(false);

                // Stays true until setInSettings(false) is called; nothing in this class clears
                // it.
                inSettings = true;

                // Show Category Setting fragment
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();

                // Shows CategorySettings while the top four cards stay visible.
                fragmentTransaction.replace(R.id.flCategories, new CategorySettings());

                fragmentTransaction.commit();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get new terms based on user-selected categories
                pickTerms();
                // Show the new terms
                showTerms();
            }
        });

    }

    // Choose NUMBER_OF_CARDS terms to show according to user's selected categories
    private void pickTerms() {
        // Builds a list of term indexes, not terms, so duplicate checks are simple integer
        // comparisons.
        Random rand = new Random();
        ArrayList<Integer> randNums = new ArrayList<>();

        ArrayList<Term.TermCategory> categories = getUserSelectedCategories();
        ArrayList<Term> terms = MainActivity.db.getTerms(categories);

        boolean isDuplicate = false;

        // Precondition: the category query must return at least one term, because nextInt needs a
        // positive bound.
        while (randNums.size() < NUMBER_OF_CARDS) {
            isDuplicate = false;

            int tempNum = rand.nextInt(terms.size());

            for (Integer x: randNums) {
                if (tempNum == x) {
                    isDuplicate = true;
                }
            }

            // Don't add the duplicate unless the number of terms available isn't large enough
            if (isDuplicate && (terms.size() > randNums.size())) {
                continue;
            }

            randNums.add(tempNum);
        }

        // Store the chosen terms
        for (int i = 0; i < NUMBER_OF_CARDS; i++) {
            // Each card slot i gets the term at the i-th chosen index.
            activeTerms[i] = terms.get(randNums.get(i));
        }
    }

    // Show the terms chosen with pickTerms()
    private void showTerms() {
        for (int i = 0; i < NUMBER_OF_CARDS; i++) {
            flashcardTexts[i].setText(activeTerms[i].getGenericName());
        }
    }

    // Get the list of user selected categories from SharedPreferences
    private ArrayList<Term.TermCategory> getUserSelectedCategories() {
        ArrayList<Term.TermCategory> categories = new ArrayList<>();

        // Each category defaults to true, so with no saved choices all five categories are used.
        if (MainActivity.settings.getBoolean("hyperlipidemiaFlashcards", true)) {
            categories.add(Term.TermCategory.HYPERLIPIDEMIA);
        }

        if (MainActivity.settings.getBoolean("hypertensionFlashcards", true)) {
            categories.add(Term.TermCategory.HYPERTENSION);
        }

        if (MainActivity.settings.getBoolean("diabetesFlashcards", true)) {
            categories.add(Term.TermCategory.DIABETES);
        }

        if (MainActivity.settings.getBoolean("gerdFlashcards", true)) {
            categories.add(Term.TermCategory.GERD);
        }

        if (MainActivity.settings.getBoolean("anxietyFlashcards", true)) {
            categories.add(Term.TermCategory.ANXIETY);
        }

        return categories;
    }

    /**
     * Hides or shows the whole grid plus the bottom buttons. INVISIBLE keeps each view's space in
     * the layout, so the screen keeps its layout when shown again.
     */
    public void showAllGUI(boolean b)
    {
        showBottomGUI(b);

        int vis;
        if (b) {
            vis = View.VISIBLE;
        } else vis = View.INVISIBLE;

        for (int i = 0; i < NUMBER_OF_CARDS; i++) {
            flashcardImages[i].setVisibility(vis);
            flashcardTexts[i].setVisibility(vis);
        }
    }

    public void showBottomGUI(boolean b) {
        int vis;
        if (b) {
            vis = View.VISIBLE;
        } else vis = View.INVISIBLE;

        btnNext.setVisibility(vis);
        btnCategory.setVisibility(vis);

        // Turn visibility on/off for the bottom row of flashcards
        for (int i = NUMBER_OF_CARDS - 2; i < NUMBER_OF_CARDS; i++) {
            flashcardImages[i].setVisibility(vis);
            flashcardTexts[i].setVisibility(vis);
        }
    }

    /**
     * Lets code outside this class clear the settings lock and allow card taps again.
     */
    public void setInSettings(boolean b) {
        inSettings = b;
    }

}
