package com.cyvavo.brian.dailypharm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves a prebuilt SQLite file shipped in assets instead of creating tables in code; the schema
 * and rows come from that file.
 */
public class DataBaseHelper extends SQLiteOpenHelper{

    //The Android's default system path of your application database.
    private static String DB_PATH;
    private static String DB_NAME ="pharmacyDB.db";
    /**
     * Static, so every helper instance shares one open handle. openDataBase must run before any
     * query method here, since they all use this field.
     */
    private static SQLiteDatabase myDatabase;
    private final Context myContext;

    /*
    Flag telling if the database should always be updated upon launching the app
    If true: always update database with most recent version
    If false: update database only when the app is opened for the first time
     */
    private boolean ALWAYS_UPDATE_DB = false;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DataBaseHelper(Context context) {

        // Version stays at 1 and onCreate and onUpgrade are empty, so schema changes reach a
        // device only through the asset copy.
        super(context, DB_NAME, null, 1);
        this.myContext = context;

        //find the path of the DB using Context API to get the current path
        File Path = myContext.getDatabasePath(DB_NAME);
        // DB_PATH is static and overwritten by each new helper, so all instances use the path from
        // the latest context.
        DB_PATH = Path.getPath();
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * If ALWAYS_UPDATE_DB, will always update the database
     * Else (the default behavior), will only copy the database when it doesn't exist yet
     */
    public void createDataBase() throws IOException{

        boolean dbExist = checkDataBase();

        // With ALWAYS_UPDATE_DB false, an existing device file is kept, so favorites and used
        // flags survive restarts. With true, the asset copy replaces them on every launch.
        if(!dbExist || ALWAYS_UPDATE_DB){
            //By calling ths method an empty database will be created into the default system path
            //of the application so we are going to be able to overwrite that database with our database.
            this.getWritableDatabase();

            try {

                copyDataBase();

            } catch (IOException e) {

                // The IOException is rethrown as an Error, so callers catching the declared
                // IOException never see a failed copy.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){

        SQLiteDatabase checkDB = null;

        // openDatabase throws SQLiteException when the file is missing or cannot be opened. Either
        // case counts as absent and leads to a fresh copy.
        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        }catch(SQLiteException e){
            //database does't exist yet.
        }
        // The handle is closed at once because only existence is reported; openDataBase opens the
        // file again later.
        if(checkDB != null){
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     */
    private void copyDataBase() throws IOException{

        InputStream myInput = myContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        // FileOutputStream truncates any existing file, so the asset replaces the whole database
        // rather than merging into it.
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;

        // read returns -1 at end of stream. For example, a 2500-byte asset is copied as 1024, 1024
        // and 452 bytes.
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Must be called after createDataBase; until then myDatabase is null for the query methods.
     */
    public void openDataBase() throws SQLException{

        myDatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close(){
        // Closes the handle from openDataBase as well as any the helper opened through
        // getWritableDatabase.
        if(myDatabase != null){
            myDatabase.close();
        }
        super.close();
    }


    /**
     * Left empty because the tables come from the asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db){

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){

    }

    /*
    Gets all values in a Fact table
     */
    public ArrayList<Fact> getFactTable(Fact.FactType factType) {
        // A factType not matched below keeps the default table "Fact".
        String tableName = "Fact";
        String[] columns = {"_id", "fact", "alreadyused", "favorite"};

        ArrayList<Fact> facts = new ArrayList<Fact>();

        if(factType == Fact.FactType.DEFAULT){
            tableName = "Fact";
        }else if(factType == Fact.FactType.HISTORY){
            tableName = "HistoryFact";
        }else if(factType == Fact.FactType.THEMED){
            tableName = "ThemedFact";
        }

        Cursor cursor = myDatabase.query(tableName, columns, null, null, null, null, null);

        //get the indices
        int idIndex = cursor.getColumnIndex("_id");
        int factIndex = cursor.getColumnIndex("fact");
        int alreadyUsedIndex = cursor.getColumnIndex("alreadyused");
        int favoriteIndex = cursor.getColumnIndex("favorite");

        while (cursor.moveToNext()) {
            int id = cursor.getInt(idIndex);
            String fact = cursor.getString(factIndex);
            // Flags are stored as integers, and any nonzero value reads as true.
            boolean alreadyUsed = (cursor.getInt(alreadyUsedIndex) != 0);
            boolean favorite = (cursor.getInt(favoriteIndex) != 0);

            Fact f = new Fact(id, fact, alreadyUsed, favorite, factType);
            facts.add(f);
        }
        cursor.close();
        return facts;
    }

    /*
    Gets all facts in the database flagged as favorite
     */
    public ArrayList<Fact> getFavoriteFacts(){
        // tableNames and factTypes are paired by index, so their order must stay aligned. Results
        // come grouped as Fact rows, then themed, then history.
        String[] tableNames = {"Fact", "ThemedFact", "HistoryFact"};
        Fact.FactType [] factTypes = {Fact.FactType.DEFAULT, Fact.FactType.THEMED, Fact.FactType.HISTORY};
        String[] queries = new String[tableNames.length];
        ArrayList<Fact> facts = new ArrayList<Fact>();

        //create the queries
        for(int i = 0; i < queries.length; i++){
            queries[i] = "SELECT * FROM " + tableNames[i] + " WHERE favorite=1";
        }

        for(int i = 0; i < queries.length; i++){
            Cursor cursor = myDatabase.rawQuery(queries[i], null);

            //get the indices
            int idIndex = cursor.getColumnIndex("_id");
            int factIndex = cursor.getColumnIndex("fact");
            int alreadyUsedIndex = cursor.getColumnIndex("alreadyused");
            int favoriteIndex = cursor.getColumnIndex("favorite");

            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                String fact = cursor.getString(factIndex);
                boolean alreadyUsed = (cursor.getInt(alreadyUsedIndex) != 0);
                boolean favorite = (cursor.getInt(favoriteIndex) != 0);

                Fact f = new Fact(id, fact, alreadyUsed, favorite, factTypes[i]);
                facts.add(f);
            }
            cursor.close();
        }
        return facts;
    }

    /*
    Gets all unused facts in a Fact table
     */
    public ArrayList<Fact> getUnusedFacts(Fact.FactType factType) {
        // Only DEFAULT and HISTORY are mapped here; any other type keeps "Fact".
        String tableName = "Fact";

        ArrayList<Fact> facts = new ArrayList<Fact>();

        if(factType == Fact.FactType.DEFAULT){
            tableName = "Fact";
        }else if(factType == Fact.FactType.HISTORY){
            tableName = "HistoryFact";
        }

        String query = "SELECT * FROM " + tableName + " WHERE alreadyused=0";
        Cursor cursor = myDatabase.rawQuery(query, null);

        //get the indices
        int idIndex = cursor.getColumnIndex("_id");
        int factIndex = cursor.getColumnIndex("fact");
        int alreadyUsedIndex = cursor.getColumnIndex("alreadyused");
        int favoriteIndex = cursor.getColumnIndex("favorite");

        while (cursor.moveToNext()) {
            int id = cursor.getInt(idIndex);
            String fact = cursor.getString(factIndex);
            boolean alreadyUsed = (cursor.getInt(alreadyUsedIndex) != 0);
            boolean favorite = (cursor.getInt(favoriteIndex) != 0);

            Fact f = new Fact(id, fact, alreadyUsed, favorite, factType);
            facts.add(f);
        }
        cursor.close();

        return facts;
    }

    /*
    Gets all unused facts in a Fact table that are part of a specified holiday theme
    */
    public ArrayList<Fact> getUnusedThemedFacts(HolidayChecker.Holiday holiday) {
        String tableName = "ThemedFact";
        String holidayName = "";
        int used = 0;

        ArrayList<Fact> facts = new ArrayList<Fact>();

        // These names must match the text stored in the ThemedFact holiday column.
        if(holiday == HolidayChecker.Holiday.CHRISTMAS){
            holidayName = "christmas";
        }else if(holiday == HolidayChecker.Holiday.EASTER){
            holidayName = "easter";
        }else if(holiday == HolidayChecker.Holiday.HALLOWEEN){
            holidayName = "halloween";
        }else if(holiday == HolidayChecker.Holiday.NEW_YEARS){
            holidayName = "newyears";
        }else if(holiday == HolidayChecker.Holiday.THANKSGIVING){
            holidayName = "thanksgiving";
        }

        // Values are bound through ? placeholders rather than joined into the SQL text.
        String query = "SELECT * FROM " + tableName + " WHERE holiday=? and alreadyused=?";
        Cursor cursor = myDatabase.rawQuery(query, new String[] {holidayName, String.valueOf(used)});

        //get the indices
        int idIndex = cursor.getColumnIndex("_id");
        int factIndex = cursor.getColumnIndex("fact");
        int alreadyUsedIndex = cursor.getColumnIndex("alreadyused");
        int favoriteIndex = cursor.getColumnIndex("favorite");

        while (cursor.moveToNext()) {
            int id = cursor.getInt(idIndex);
            String fact = cursor.getString(factIndex);
            boolean alreadyUsed = (cursor.getInt(alreadyUsedIndex) != 0);
            boolean favorite = (cursor.getInt(favoriteIndex) != 0);

            Fact f = new Fact(id, fact, alreadyUsed, favorite, Fact.FactType.THEMED);
            facts.add(f);
        }
        cursor.close();

        return facts;
    }


    /*
    Resets the already used flag for the given fact table
     */
    public void resetFacts(Fact.FactType factType) {

        // The full table is loaded only to collect row ids. Each row then gets its own update, so
        // n rows mean n statements.
        ArrayList<Fact> facts = getFactTable(factType);

        String tableName = "Fact";
        String alreadyUsedCol = "alreadyused";
        int used = 0;

        if(factType == Fact.FactType.DEFAULT){
            tableName = "Fact";
        }else if(factType == Fact.FactType.HISTORY){
            tableName = "HistoryFact";
        }else if(factType == Fact.FactType.THEMED){
            tableName = "ThemedFact";
        }

        ContentValues values = new ContentValues();
        values.put(alreadyUsedCol, used);

        for(Fact x : facts){
            //update
            myDatabase.update(tableName, values, "_id = ?", new String[]{Integer.toString(x.getID())});
        }

    }

    /*
    Resets the already used flag for the given holiday themed facts
    */
    public void resetThemedFacts(HolidayChecker.Holiday holiday) {

        // Clears alreadyused for every row of the holiday in a single update, unlike resetFacts.
        String tableName = "ThemedFact";
        String alreadyUsedCol = "alreadyused";
        String holidayName = "";
        int used = 0;

        if(holiday == HolidayChecker.Holiday.CHRISTMAS){
            holidayName = "christmas";
        }else if(holiday == HolidayChecker.Holiday.EASTER){
            holidayName = "easter";
        }else if(holiday == HolidayChecker.Holiday.HALLOWEEN){
            holidayName = "halloween";
        }else if(holiday == HolidayChecker.Holiday.NEW_YEARS){
            holidayName = "newyears";
        }else if(holiday == HolidayChecker.Holiday.THANKSGIVING){
            holidayName = "thanksgiving";
        }

        ContentValues values = new ContentValues();
        values.put(alreadyUsedCol, used);

        //update
        myDatabase.update(tableName, values, "holiday= '" + holidayName + "'", null);

    }

    /*
    Updates a fact in the specified Fact table using the given fact
     */
    public void updateFact(Fact fact, Fact.FactType factType){
        String tableName = "Fact";
        String alreadyUsedCol = "alreadyused";
        String favoriteCol = "favorite";
        int alreadyUsed;
        int favorite;

        // Booleans are stored as 1 or 0 to match the integer columns that the getters read back.
        if(fact.getAlreadyUsed()){
            alreadyUsed = 1;
        }else{
            alreadyUsed = 0;
        }
        if(fact.getFavorite()){
            favorite = 1;
        }else{
            favorite = 0;
        }

        // The table comes from the factType argument, not from fact.getFactType(). Both must
        // agree, or the row with that id in another table is changed.
        if(factType == Fact.FactType.DEFAULT){
            tableName = "Fact";
        }else if(factType == Fact.FactType.HISTORY){
            tableName = "HistoryFact";
        }else if(factType == Fact.FactType.THEMED){
            tableName = "ThemedFact";
        }

        ContentValues values = new ContentValues();
        values.put(alreadyUsedCol, alreadyUsed);
        values.put(favoriteCol, favorite);

        //update
        myDatabase.update(tableName, values, "_id = ?", new String[]{Integer.toString(fact.getID())});

    }

    /*
    Returns the terms that have categories in the given list
     */
    public ArrayList<Term> getTerms(ArrayList<Term.TermCategory> categories){
        String tableName = "Term";
        StringBuilder query = new StringBuilder();
        ArrayList<Term> terms = new ArrayList<Term>();
        boolean first = true;

        // Conditions are joined with OR, and first decides whether " OR " comes before each one.
        // For example, [ANXIETY, GERD] gives "SELECT * FROM Term WHERE category='anxiety' OR
        // category='gerd'". A repeated category adds a duplicate condition, but each row still
        // appears once.
        query.append("SELECT * FROM " + tableName + " WHERE");

        //add the categories to the query
        for(Term.TermCategory x : categories){
            if(x == Term.TermCategory.ANXIETY){
                if(first) {
                    query.append(" category='anxiety'");
                    first = false;
                }else{
                    query.append(" OR category='anxiety'");
                }
            }else if(x == Term.TermCategory.DIABETES){
                if(first) {
                    query.append(" category='diabetes'");
                    first = false;
                }else{
                    query.append(" OR category='diabetes'");
                }
            }else if(x == Term.TermCategory.GERD){
                if(first) {
                    query.append(" category='gerd'");
                    first = false;
                }else{
                    query.append(" OR category='gerd'");
                }
            }else if(x == Term.TermCategory.HYPERLIPIDEMIA){
                if(first) {
                    query.append(" category='hyperlipidemia'");
                    first = false;
                }else{
                    query.append(" OR category='hyperlipidemia'");
                }
            }else if(x == Term.TermCategory.HYPERTENSION){
                if(first) {
                    query.append(" category='hypertension'");
                    first = false;
                }else{
                    query.append(" OR category='hypertension'");
                }
            }
        }
        // With no category there is no condition, and a bare WHERE would not compile.
        if(first){
            return terms;
        }

        Cursor cursor = myDatabase.rawQuery(query.toString(), null);

        //get the indices
        int idIndex = cursor.getColumnIndex("_id");
        int genericNameIndex = cursor.getColumnIndex("genericname");
        int brandNameIndex = cursor.getColumnIndex("brandname");
        int dosesIndex = cursor.getColumnIndex("doses");
        int classIndex = cursor.getColumnIndex("class");
        int actionIndex = cursor.getColumnIndex("action");
        int categoryIndex = cursor.getColumnIndex("category");

        while (cursor.moveToNext()) {
            int id = cursor.getInt(idIndex);
            String genericName = cursor.getString(genericNameIndex);
            String brandName = cursor.getString(brandNameIndex);
            String doses = cursor.getString(dosesIndex);
            String drugClass = cursor.getString(classIndex);
            String action = cursor.getString(actionIndex);
            // The stored category is the enum name in lower case, e.g. 'gerd' for GERD.
            Term.TermCategory category = Term.TermCategory.valueOf(cursor.getString(categoryIndex).toUpperCase(Locale.US));

            Term t = new Term(id, genericName, brandName, doses, drugClass, action, category);
            terms.add(t);
        }
        cursor.close();

        return terms;
    }

    /*
    Get the names of the tables in the currently open (myDatabase) DB
    */
    public ArrayList<String> getTableNames(){
        ArrayList<String> arrTblNames = new ArrayList<String>();

        Cursor c = myDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);

        if (c.moveToFirst()) {
            while ( !c.isAfterLast() ) {
                arrTblNames.add(c.getString(c.getColumnIndex("name")));
                c.moveToNext();
            }
        }
        c.close();
        return arrTblNames;
    }
}
