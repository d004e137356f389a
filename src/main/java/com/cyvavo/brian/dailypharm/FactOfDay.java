package com.cyvavo.brian.dailypharm;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvavo.brian.dailypharm.Fact.FactType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Main fact screen. It keeps one fact per user-chosen interval, spends pills on extra facts, and
 * hosts the settings, favorites and pill-warning fragments in overlay FrameLayouts.
 */
public class FactOfDay extends AppCompatActivity {
    private Button btnNews, btnQuiz, btnFlashcards, btnShare, btnSettings, btnNext;
    private ImageButton imgBtnFavorite;
    private TextView tvFact, tvPills;
    private ImageView ivPill;
    private Intent intent;
    private Interval userInterval;
    /**
     * These are instance constants, so fragments read them through the hosting FactOfDay rather
     * than statically.
     */
    public final int NEXT_FACT_COST = 100;
    public final int INCREASE_FAVORITES_COST = 100;
    private boolean useThemedFacts, useHistoryFacts;
    /**
     * Chance out of 100 of a history fact. pickFact rolls 0 to 99, so 10 gives roughly one history
     * fact in ten.
     */
    private int historyFactWeight = 10;
    /**
     * Set while FactSettings is open. It blocks the favorites long press so both overlays cannot
     * show at once; FactSettings clears it on Back.
     */
    private boolean inSettings = false;

    // declares commonly used UI elements and sets up the button and image button listeners
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fact);

        // initialize the UI elements
        this.btnNews = (Button) this.findViewById(R.id.btnNews);
        this.btnQuiz = (Button) this.findViewById(R.id.btnQuiz);
        this.btnFlashcards = (Button) this.findViewById(R.id.btnFlashcards);
        this.btnShare = (Button) this.findViewById(R.id.btnShare);
        this.btnSettings = (Button) this.findViewById(R.id.btnSettings);
        this.btnNext = (Button) this.findViewById(R.id.btnNextFact);
        this.imgBtnFavorite = (ImageButton) this.findViewById(R.id.imgBtnStar);
        this.tvFact = (TextView) this.findViewById(R.id.tvFact);
        this.tvPills = (TextView) this.findViewById(R.id.tvPills);
        this.ivPill = (ImageView) this.findViewById(R.id.ivPill);

        // retrieve user settings
        this.userInterval = intToInterval(MainActivity.settings.getInt("interval", 0));
        this.useThemedFacts = MainActivity.settings.getBoolean("useThemedFacts", true);
        this.useHistoryFacts = MainActivity.settings.getBoolean("useHistoryFacts", true);

        // determine if the fact needs updating, then either update or display the correct fact
        if(isUpdateTime(this.userInterval))
                updateFact();
            else
                this.tvFact.setText(MainActivity.currentFact.getFact());

        //disable next button if user has less than 100 pills
        if (MainActivity.getPills() < NEXT_FACT_COST)
            this.btnNext.setEnabled(false);

        // update the favorite image based on if the fact is a favorite or not
        setFavoriteImage();

        // update UI
        refreshUI();

        // Star button toggles the favorite status of the current fact
        imgBtnFavorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggle order: flip the flag, store the fact as current, then write it to the
                // database, so the star, the saved current fact and the favorites list agree.
                if (MainActivity.currentFact.getFavorite()){
                    imgBtnFavorite.setImageResource(R.drawable.hollowstar);
                    MainActivity.currentFact.setFavorite(false);
                    MainActivity.saveFactAsCurrent(MainActivity.currentFact);
                    MainActivity.db.updateFact(MainActivity.currentFact, MainActivity.currentFact.getFactType());
                    MainActivity.modifySavedFavorites(-1);

                    // Success Toast
                    Toast toast = Toast.makeText(getApplicationContext(), "Fact removed from Favorites!", Toast.LENGTH_SHORT);
                    toast.show();

                }
                else
                {
                    // Only allows saved facts if there are less saved facts than max favorites
                    if (MainActivity.getSavedFavorites() < MainActivity.getMaxFavorites()) {
                        imgBtnFavorite.setImageResource(R.drawable.filledstar);
                        MainActivity.currentFact.setFavorite(true);
                        MainActivity.saveFactAsCurrent(MainActivity.currentFact);
                        MainActivity.db.updateFact(MainActivity.currentFact, MainActivity.currentFact.getFactType());

                        // Success Toast
                        Toast toast = Toast.makeText(getApplicationContext(), "Fact saved to Favorites!\n" +
                                "Hold Favorites button to view Favorites!", Toast.LENGTH_SHORT);
                        toast.show();
                        MainActivity.modifySavedFavorites(1);

                        MainActivity.editor.commit();
                    }
                    else {
                        // Favorite Failure Toast
                        Toast toast = Toast.makeText(getApplicationContext(), "Exceeded Max Favorites. " +
                                                    "Remove a favorite or extend capacity.", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
        });

        // opens the favorites screen when the user long-presses the imgBtnFavorite button
        imgBtnFavorite.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Favorites and settings share the screen, so favorites open only while settings
                // is closed.
                if(!inSettings) {
                    // Hide all elements other than Favorites
                    showGUI(false);

                    // Replaces DailyFact with Favorite Facts in FrameLayout
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.flFavorites, new FavoriteFacts());
                    fragmentTransaction.commit();
                }
                else {
                    //Display error toast
                    Toast toast = Toast.makeText(getApplicationContext(), "Please exit Settings before viewing Favorites!", Toast.LENGTH_SHORT);
                    toast.show();
                }
                // Return true to override the tap and hold functionality
                return true;
            }
        });

        // opens RSS Feed
        btnNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getBaseContext(), RSSFeed.class);
                startActivity(intent);
            }
        });

        // opens/starts quiz
        btnQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getBaseContext(), QuizActivity.class);
                startActivity(intent);
            }
        });

        // opens/starts Flashcards
        btnFlashcards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getBaseContext(), Flashcards.class);
                startActivity(intent);
            }
        });

        // shares a screenshot of the user's daily fact
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap;
                bitmap = ScreenshotShare.takeScreenShot(getWindow().getDecorView().findViewById(android.R.id.content));
                ScreenshotShare.saveBitmap(FactOfDay.this, bitmap, "testFile");
                ScreenshotShare.shareImage(FactOfDay.this);

            }
        });

        // opens the FactSettings.class fragment when the user presses the settings button
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings hides only the bottom buttons, so its Back restores just those.
                showBottomButtons(false);

                inSettings = true;
                // inserts fact settings fragment into FrameLayout
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.flFactSettings, new FactSettings());
                fragmentTransaction.commit();
            }
        });

        // prompts the user with a pill warning before starting the New Fact process
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the warning on, no pills are spent here. The PillWarning fragment takes
                // over while the fact UI is hidden.
                if (MainActivity.settings.getBoolean("pillWarning", true)) {

                    showGUI(false);

                    // inserts pill warning fragment into FrameLayout
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.flPillWarning, new PillWarning());
                    fragmentTransaction.commit();
                } else {
                    buyNextFact();
                }
            }
        });
    }

    @Override
    protected void onPostResume() {
        // Re-reads the pill balance and button state each time the activity returns to the
        // foreground.
        super.onPostResume();
        refreshUI();
    }

    // compares the user settings interval to the previous date and returns if a new fact needs to be generated
    public static boolean isUpdateTime(Interval interval)
    {
        // Returns true when the saved date falls in a different calendar period than now, in
        // either direction. Any interval other than the three, including null, forces a new fact.
        boolean newFact;
        long savedLongDate = MainActivity.settings.getLong("date", 0);
        Date savedDate = new Date(savedLongDate);
        Date currentDate = new Date();
        Calendar savedCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        savedCal.setTime(savedDate);
        currentCal.setTime(currentDate);

        // A missing "date" key reads as 0, meaning no fact has been dated yet.
        if (savedLongDate == 0)
            newFact = true;
        else if (interval == Interval.DAY) {
            // The year is compared first because DAY_OF_YEAR, WEEK_OF_YEAR and MONTH repeat every
            // year.
            if(savedCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR))
                if(savedCal.get(Calendar.DAY_OF_YEAR) == currentCal.get(Calendar.DAY_OF_YEAR))
                    newFact = false;
                else
                    newFact = true;
            else
                newFact = true;
        }
        else if (interval == Interval.WEEK) {
            // Both dates move to the first day of their week, so a week that runs across New Year
            // keeps one year and is not taken for a new period.
            savedCal.set(Calendar.DAY_OF_WEEK, savedCal.getFirstDayOfWeek());
            currentCal.set(Calendar.DAY_OF_WEEK, currentCal.getFirstDayOfWeek());
            if(savedCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR))
                if(savedCal.get(Calendar.WEEK_OF_YEAR) == currentCal.get(Calendar.WEEK_OF_YEAR))
                    newFact = false;
                else
                    newFact = true;
            else
                newFact = true;
        }
        else if (interval == Interval.MONTH) {
            if(savedCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR))
                if(savedCal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH))
                    newFact = false;
                else
                    newFact = true;
            else
                newFact = true;
        }
        else
            newFact = true;

        return newFact;
    }

    // grabs a new default/history/themed fact and assigns it to the main activity TextView
    public void updateFact()
    {
        Date currentDate = new Date();
        Fact updatedFact = this.pickFact();
        tvFact.setText(updatedFact.getFact());

        // save new date and fact in shared preferences
        MainActivity.editor.putString("currentFact", updatedFact.getFact());
        // This is the time isUpdateTime compares against. commit writes synchronously, so the date
        // and fact are stored before this returns.
        MainActivity.editor.putLong("date", currentDate.getTime());
        MainActivity.editor.commit();
    }

    // spends the pills for a new fact and shows it; PillWarning's Continue runs this too
    public void buyNextFact()
    {
        // decrement user's pills
        MainActivity.modifyPills(-NEXT_FACT_COST);

        // update UI
        refreshUI();

        // Obtains New Fact
        updateFact();
        // The star must be read again because the picked fact replaces the current
        // one.
        setFavoriteImage();
    }

    // picks between themed/default type and the corresponding fact subtype, marks the new fact as used and returns it
    private Fact pickFact()
    {
        // Priority order: themed facts whenever a holiday is active and enabled; otherwise default
        // facts only, when history is off; otherwise a weighted roll. An exhausted pool is reset
        // to unused before the draw.
        Random random = new Random();
        HolidayChecker.Holiday holiday = HolidayChecker.getHoliday();
        Fact newFact;
        FactType factType;
        boolean isEmptyDefault = false, isEmptyHistory = false;
        ArrayList<Fact> facts;

        // check if there are any unused default and history facts left
        if(MainActivity.db.getUnusedFacts(FactType.DEFAULT).size() == 0)
            isEmptyDefault = true;
        if(MainActivity.db.getUnusedFacts(FactType.HISTORY).size() == 0)
            isEmptyHistory = true;

        // get holiday facts
        if(useThemedFacts && holiday != HolidayChecker.Holiday.NONE)
        {
            factType = FactType.THEMED;
            // A holiday's themed facts start over once all have been used.
            if(MainActivity.db.getUnusedThemedFacts(holiday).size() == 0)
                MainActivity.db.resetThemedFacts(holiday);
        }
        // if not using history facts, always go by default
        else if(!useHistoryFacts)
        {
            // Only the default pool is reset here; history facts are left as they are.
            if(isEmptyDefault)
                MainActivity.db.resetFacts(FactType.DEFAULT);
            factType = FactType.DEFAULT;
        }
        // roll a random number to see if history or default facts should be obtained
        else
        {
            // Gives 0 to 99, compared against historyFactWeight. The roll happens even when one
            // pool is empty, so the reset branch can still use it.
            int num = random.nextInt(100);

            // there are no default facts left to select, so force history
            if(isEmptyDefault && !isEmptyHistory)
                factType = FactType.HISTORY;
            // there are no more history facts left to select, so force default
            else if(!isEmptyDefault && isEmptyHistory)
                factType = FactType.DEFAULT;
            // there are no unused facts left at all
            else if(isEmptyDefault && isEmptyHistory)
            {
                // mark all default and history facts as unused again
                MainActivity.db.resetFacts(FactType.DEFAULT);
                // After both resets the weighted roll decides, as if neither pool had been used.
                MainActivity.db.resetFacts(FactType.HISTORY);

                // select correct factType based on roll
                if(num < historyFactWeight)
                    factType = FactType.HISTORY;
                else
                    factType = FactType.DEFAULT;
            }
            // roll a random number to determine the fact type
            else if(num < historyFactWeight)
                factType = FactType.HISTORY;
            else
                factType = FactType.DEFAULT;

        }


        if (factType != FactType.THEMED)
            facts = MainActivity.db.getUnusedFacts(factType);
        else
            facts = MainActivity.db.getUnusedThemedFacts(holiday);

        // nextInt throws IllegalArgumentException for 0, so the list must hold at least one fact
        // after the resets above.
        int num = random.nextInt(facts.size());
        newFact = facts.get(num);
        // Marking it used before saving keeps it out of later draws until its pool is reset.
        newFact.setAlreadyUsed(true);
        MainActivity.saveFactAsCurrent(newFact);
        MainActivity.db.updateFact(newFact, factType);
        return newFact;
    }

    // converts integer to a time period and returns it
    public Interval intToInterval(int index)
    {
        // The index is the spinner position in FactSettings, so 0, 1 and 2 must stay DAY, WEEK and
        // MONTH. Unknown values fall back to DAY.
        Interval interval;

        // converts the integer into the corresponding time period
        switch(index)
        {
            case 0: interval = Interval.DAY; break;
            case 1: interval = Interval.WEEK; break;
            case 2: interval = Interval.MONTH; break;
            default: interval = Interval.DAY;
        }

        return interval;
    }

    // converts a time interval to the corresponding integer and returns it
    public int intervalToInt(Interval interval)
    {
        // Inverse of intToInterval. Null maps to 0, which reads back as DAY.
        int n = 0;

        // converts the time period into the corresponding integer
        if(interval == Interval.DAY)
            n = 0;
        else if(interval == Interval.WEEK)
            n = 1;
        else if(interval == Interval.MONTH)
            n = 2;

        return n;
    }

    // shows/hides the bottom three buttons based if the argument is set to true or false, respectively
    public void showBottomButtons(boolean value)
    {
        LinearLayout l = (LinearLayout) this.findViewById(R.id.bottomButtons);

        if (value)
        {
            btnShare.setVisibility(View.VISIBLE);
            btnSettings.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the buttons' space, so the layout does not shift while a fragment
            // overlays it.
            btnShare.setVisibility(View.INVISIBLE);
            btnSettings.setVisibility(View.INVISIBLE);
            btnNext.setVisibility(View.INVISIBLE);
        }
    }

    public void refreshUI()
    {
        // Fragments also call this after spending pills, which keeps the balance and the Next
        // button in step.
        tvPills.setText(Integer.toString(MainActivity.getPills()));

        //disable next button if user has less than 100 pills
        if (MainActivity.getPills() < NEXT_FACT_COST)
            btnNext.setEnabled(false);
        else
            btnNext.setEnabled(true);
    }

    public void showGUI(boolean val)
    {
        // sets the UI visibility to true or false
        showBottomButtons(val);
        if(val){
            tvFact.setVisibility(View.VISIBLE);
            imgBtnFavorite.setVisibility(View.VISIBLE);
            tvPills.setVisibility(View.VISIBLE);
            ivPill.setVisibility(View.VISIBLE);
        }
        else {
            tvFact.setVisibility(View.INVISIBLE);
            imgBtnFavorite.setVisibility(View.INVISIBLE);
            tvPills.setVisibility(View.INVISIBLE);
            ivPill.setVisibility(View.INVISIBLE);
        }
    }

    // sets the favorite image to filled or hollow, depending on the status of the currentFact boolean
    public void setFavoriteImage()
    {
        // update the favorite image based on if the fact is a favorite or not
        if(MainActivity.currentFact.getFavorite())
        {
            imgBtnFavorite.setImageResource(R.drawable.filledstar);
        }
        else
        {
            imgBtnFavorite.setImageResource(R.drawable.hollowstar);
        }
    }

    public void setUserInterval(Interval interval)
    {
        this.userInterval = interval;
        // Persisted as its index so intToInterval can read it back. It is checked again the next
        // time onCreate runs.
        MainActivity.editor.putInt("interval", intervalToInt(interval));
        MainActivity.editor.commit();
    }

    public void setUseThemedFacts(boolean val)
    {
        // The next pickFact uses the new value.
        this.useThemedFacts = val;
        MainActivity.editor.putBoolean("useThemedFacts", val);
        MainActivity.editor.commit();
    }

    public void setUseHistoryFacts(boolean val)
    {
        this.useHistoryFacts = val;
        MainActivity.editor.putBoolean("useHistoryFacts", val);
        MainActivity.editor.commit();
    }

    public void setInSettings(boolean val)
    {
        inSettings = val;
    }


    public Interval getUserInterval()
    {
        return this.userInterval;
    }

    public boolean getUseThemedFacts()
    {
        return this.useThemedFacts;
    }

    public boolean getUseHistoryFacts()
    {
        return this.useHistoryFacts;
    }

    public enum Interval {DAY, WEEK, MONTH}
}
