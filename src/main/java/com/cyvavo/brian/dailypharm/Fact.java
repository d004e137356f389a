/*
 * Holds one fact row read by DataBaseHelper: its id, text, used and favorite flags, and which fact
 * table type it came from.
 */
package com.cyvavo.brian.dailypharm;

public class Fact {
    public enum FactType{DEFAULT, HISTORY, THEMED};
    private String fact;
    private int id;
    private boolean alreadyUsed;
    private boolean favorite;
    private FactType factType;

    public Fact(int i, String fct, boolean used, boolean fav, FactType type){
        fact = fct;
        id = i;
        alreadyUsed = used;
        favorite  = fav;
        factType = type;
    }

    public String getFact(){
        return fact;
    }

    public int getID(){
        return id;
    }

    public boolean getAlreadyUsed(){
        return alreadyUsed;
    }

    public boolean getFavorite(){
        return favorite;
    }

    public FactType getFactType(){
        return factType;
    }

    /**
     * These setters change only this object; DataBaseHelper.updateFact writes both flags back to
     * the table by id.
     */
    public void setFavorite(boolean fav){favorite = fav;}

    public void setAlreadyUsed(boolean used){alreadyUsed = used;}
}
