/*
 * Holds one drug entry: an id, generic and brand names, common doses, drug class, action and a
 * category. Every field is set once in the constructor and read through getters, and no method
 * changes a field afterwards.
 */
package com.cyvavo.brian.dailypharm;

public class Term {

    private int id;
    private String genericName;
    private String brandName;
    private TermCategory category;
    private String commonDoses;
    private String drugClass;
    private String action;

    /**
     * The five groups a term can belong to; a Term stores one of these, or null if null was passed
     * to the constructor.
     */
    public enum TermCategory
    {
        HYPERTENSION,
        HYPERLIPIDEMIA,
        DIABETES,
        GERD,
        ANXIETY
    }

    /**
     * The dose, class and action parameters are all Strings, so swapped arguments still compile.
     */
    public Term(int ID, String gName, String bName, String dose, String dClass, String actn, TermCategory cat)
    {
        id = ID;
        genericName = gName;
        brandName = bName;
        commonDoses = dose;
        drugClass = dClass;
        action = actn;
        category = cat;
    }

    public int getID() { return id; }
    public String getGenericName() { return genericName; }
    public String getBrandName() { return brandName; }
    public String getCommonDoses() { return commonDoses; }
    public String getDrugClass() { return drugClass; }
    public String getAction() { return action; }
    public Term.TermCategory getCategory() { return category; }

}
