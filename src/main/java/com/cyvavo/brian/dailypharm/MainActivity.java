package com.cyvavo.brian.dailypharm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import java.io.IOException;

/**
 * Entry activity. It sets up the preferences, editor and database that other screens reach through
 * these static fields, then forwards to another screen.
 */
public class MainActivity extends AppCompatActivity {
	
	/**
	 * These statics are null until onCreate runs, yet other classes use them directly.
	 */
	public static SharedPreferences settings;
	public static SharedPreferences.Editor editor;
	
	public static DataBaseHelper db;

    private Intent intent;

    // Pills and favoriting counters
    private static int pills;
    /**
     * Cached copies of the "pills", "maxFavorites" and "favoriteFacts" preferences; the modify
     * methods update the field and the preference together.
     */
    private static int maxFavorites;
    private static int savedFavorites;

    // Fact that is currently saved as daily fact
    public static Fact currentFact;

    public static NotificationHelper notificationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = settings.edit();

        db = new DataBaseHelper(this);
        // The database must be open before the favorites are counted below.
        createAndOpenDB();

        // Needs settings, which is assigned above.
        loadCurrentFact();

        notificationHelper = new NotificationHelper();
        // A daily alarm lets NotificationHelper check for a new fact while the app is closed.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, NotificationHelper.class), 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alarmIntent);

        // The stored favorite count is rebuilt from the database on every launch. It must run
        // before savedFavorites is read below.
        editor.putInt("favoriteFacts", db.getFavoriteFacts().size());
        editor.commit();

        // Update pill count and max favorite limit
        pills = settings.getInt("pills", 0);
        // The limit defaults to 10 favorites when none has been saved.
        maxFavorites = settings.getInt("maxFavorites", 10);
        savedFavorites = settings.getInt("favoriteFacts", 0);

        // As soon as the app opens, goto the fact of the day activity unless we are flagged to call
        // a fact currently (i.e. a notification has requested it)
        if (getIntent().getBooleanExtra("callFact", false)) {
            // Only the "callFact" extra opens the fact screen; any other start opens News.
            intent = new Intent(getBaseContext(), FactOfDay.class);
            startActivity(intent);
        } else {
            // Otherwise go to the News screen
            intent = new Intent(getBaseContext(), RSSFeed.class);
            startActivity(intent);
        }
    }

    private void createAndOpenDB(){
        
        try {
    		db.createDataBase();
    	} catch (IOException e) {
    		// A failed creation ends startup with an Error instead of running without a database.
    		throw new Error("Unable to create database");
    	}
    	
    	try {
    		db.openDataBase();
    	}catch(SQLException e){
    		throw e;
    	}
    }

    // Save a fact as the fact of the day
    public static void saveFactAsCurrent(Fact f) {
        // Store fact as current fact and save its attributes to SharedPreferences
        currentFact = f;
        // Booleans are stored as 0/1 ints, and loadCurrentFact treats any nonzero value as true.
        int alreadyUsedInt = (currentFact.getAlreadyUsed()) ? 1 : 0;
        int favoriteInt = (currentFact.getFavorite()) ? 1 : 0;

        // These strings must match the ones read in loadCurrentFact. A type outside the three
        // leaves the previously stored type unchanged.
        if (f.getFactType() == Fact.FactType.DEFAULT) {
            editor.putString("currentFactType", "default");
        } else if (f.getFactType() == Fact.FactType.HISTORY) {
            editor.putString("currentFactType", "history");
        } else if (f.getFactType() == Fact.FactType.THEMED) {
            editor.putString("currentFactType", "themed");
        }
        editor.putString("currentFactFact", currentFact.getFact());
        editor.putInt("currentFactID", currentFact.getID());
        editor.putInt("currentFactAlreadyUsed", alreadyUsedInt);
        editor.putInt("currentFactFavorite", favoriteInt);
        editor.commit();
    }

    public static void loadCurrentFact() {
        // With no saved fact this gives ID 0, the placeholder text and the DEFAULT type.
        String fct = settings.getString("currentFactFact", "Error: Could not load in fact :(");
        int ID = settings.getInt("currentFactID", 0);
        boolean used = (settings.getInt("currentFactAlreadyUsed", 0) != 0);
        boolean fav = (settings.getInt("currentFactFavorite", 0) != 0);
        // Determine the type of fact
        Fact.FactType type = Fact.FactType.DEFAULT;
        String fctType = settings.getString("currentFactType", "default");
        // An unknown type string falls back to DEFAULT.
        if ("default".equals(fctType)) {
            type = Fact.FactType.DEFAULT;
        } else if ("themed".equals(fctType)) {
            type = Fact.FactType.THEMED;
        } else if ("history".equals(fctType)) {
            type = Fact.FactType.HISTORY;
        }
        currentFact = new Fact(ID, fct, used, fav, type);
    }

    // Add a certain number of pills to the count
    public static void modifyPills(int num) {
        // Add or remove the amount of pills indicated by parameter
        pills += num;
        // num may be negative, and the total is clamped at 0. For example, 3 pills with num -5
        // gives 0.
        if (pills < 0) {
            // Don't have negative number of pills
            pills = 0;
        }
        // Save updated pills
        editor.putInt("pills", pills);
        editor.commit();
    }

    // Return current number of pills earned
    public static int getPills() {
        return pills;
    }

    // Increase the max amount of facts user can favorite by one
    public static void incrementMaxFavorites() {
        // Each call raises the limit by one and saves it at once.
        maxFavorites++;
        editor.putInt("maxFavorites", maxFavorites);
        // Save value
        editor.commit();
    }

    // Return current value for max amount of facts user can favorite
    public static int getMaxFavorites() {
        return maxFavorites;
    }

    // Add a certain number of saved favorites to the count
    public static void modifySavedFavorites(int num) {
        savedFavorites += num;
        // Removing more favorites than are counted leaves 0, never a negative count.
        if (savedFavorites < 0) {
            // Don't have negative number of favorites
            savedFavorites = 0;
        }
        // Save updated favorite count
        editor.putInt("favoriteFacts", savedFavorites);
        editor.commit();
    }

    // Return current number of saved favorites
    public static int getSavedFavorites() {
        return savedFavorites;
    }
}
