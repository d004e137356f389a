/*
 * Lets the user choose which of five drug categories are enabled, keeping a separate set of
 * choices for the Flashcards and QuizActivity screens. On creation it records the simple class
 * name of the host activity and uses it to pick the setting keys, which end in either Flashcards
 * or Quiz. Each checkbox click writes its own key through MainActivity's shared editor and
 * commits, but refuses to clear the last checked box. The back button tells the host it has left
 * settings before removing this fragment through a fragment transaction.
 */
package com.cyvavo.brian.dailypharm;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

/**
 * Built on the framework Fragment class from android.app, so it is removed through
 * getFragmentManager rather than a support fragment manager.
 */
public class CategorySettings extends Fragment {

    private View view;
    private Button btnBack;
    private CheckBox cbAnxiety;
    private CheckBox cbDiabetes;
    private CheckBox cbGERD;
    private CheckBox cbHyperlipidemia;
    private CheckBox cbHypertension;

    /**
     * Simple class name of the host activity, such as Flashcards; every handler compares against
     * it to choose which key set to read or write, so renaming either activity class breaks the
     * match.
     */
    private String callingClass;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container (false), because the fragment system attaches
        // the returned view itself.
        view = inflater.inflate(R.layout.fragment_categories, container, false);

        //get the calling class
        callingClass = getActivity().getClass().getSimpleName();

        //initialize the checkboxes and buttons
        btnBack = (Button) view.findViewById(R.id.btnBack);
        cbHyperlipidemia = (CheckBox) view.findViewById(R.id.cbHyperlipidemia);
        cbHypertension = (CheckBox) view.findViewById(R.id.cbHypertension);
        cbDiabetes = (CheckBox) view.findViewById(R.id.cbDiabetes);
        cbGERD = (CheckBox) view.findViewById(R.id.cbGERD);
        cbAnxiety = (CheckBox) view.findViewById(R.id.cbAnxiety);

        /*
        See which activity the fragment was called from and display the right arrangement
        of checked/unchecked based off of this.
         */
        if(callingClass.equals("Flashcards")){

            // A missing key reads as true, so on first use every category starts checked; a stored
            // false does not uncheck the box, it only leaves it in its layout state.
            if(MainActivity.settings.getBoolean("hyperlipidemiaFlashcards", true)){
                cbHyperlipidemia.setChecked(true);
            }
            if(MainActivity.settings.getBoolean("hypertensionFlashcards", true)){
                cbHypertension.setChecked(true);
            }
            if(MainActivity.settings.getBoolean("diabetesFlashcards", true)){
                cbDiabetes.setChecked(true);
            }
            if(MainActivity.settings.getBoolean("gerdFlashcards", true)){
                cbGERD.setChecked(true);
            }
            if(MainActivity.settings.getBoolean("anxietyFlashcards", true)){
                cbAnxiety.setChecked(true);
            }

        }else if(callingClass.equals("QuizActivity")){

            // Same five lookups as the Flashcards branch, but using the Quiz key set.
            if(MainActivity.settings.getBoolean("hyperlipidemiaQuiz", true)){
                cbHyperlipidemia.setChecked(true);
            }
            if(MainActivity.settings.getBoolean("hypertensionQuiz", true)){
                cbHypertension.setChecked(true);
            }
            if(MainActivity.settings.getBoolean("diabetesQuiz", true)){
                cbDiabetes.setChecked(true);
            }
            if(MainActivity.settings.getBoolean("gerdQuiz", true)){
                cbGERD.setChecked(true);
            }
            if(MainActivity.settings.getBoolean("anxietyQuiz", true)){
                cbAnxiety.setChecked(true);
            }
        }


        /*
        When the back button is pressed, re-show the bottom GUI, set inSettings to be false, and remove
        the Fragment from the stack.
         */
        btnBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Each cast happens only after its name check, so a host of any other class skips
                // straight to removing the fragment.
                if(callingClass.equals("Flashcards")){
                    //inform parent not in settings
                    Flashcards activity = (Flashcards) getActivity();
                    activity.showBottomGUI(true);
                    activity.setInSettings(false);
                }else if(callingClass.equals("QuizActivity")){
                    // QuizActivity has its inSettings field set directly, while Flashcards is told
                    // through setInSettings and also re-shows its bottom GUI.
                    QuizActivity activity = (QuizActivity) getActivity();
                    activity.inSettings = false;
                }

                // Removal runs for any host, after the host's flags above have been cleared.
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.remove(CategorySettings.this);
                // commit schedules the removal; it is not applied within this call.
                fragmentTransaction.commit();
            }
        });

        /*
        When categories are checked or unchecked, save the change in the settings
         */
        cbHyperlipidemia.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                String key = "";
                // The key is the category name plus the host suffix, so hyperlipidemia with a
                // Flashcards host gives hyperlipidemiaFlashcards.
                if(callingClass.equals("Flashcards")){
                    key = "hyperlipidemiaFlashcards";
                }else if(callingClass.equals("QuizActivity")){
                    key = "hyperlipidemiaQuiz";
                }
                // The box has already toggled by the time onClick runs, so isChecked gives the new
                // state the user just chose.
                if(cbHyperlipidemia.isChecked()){
                    MainActivity.editor.putBoolean(key, true);
                }else{
                    //must have at least one category still enabled
                    if(checkNumSelectedCategories() > 0){
                        // The count already excludes this box, so any value above zero means
                        // another category stays enabled. Example: with Diabetes and GERD checked,
                        // unchecking GERD gives a count of 1, so gerd is stored as false.
                        MainActivity.editor.putBoolean(key, false);
                    }else{
                        //must have at least one enabled
                        cbHyperlipidemia.setChecked(true);

                        // Reached only when this was the last checked box: the count was 0, so the
                        // box was re-checked just above and nothing is stored for it.
                        Toast toast = Toast.makeText(getActivity().getApplicationContext(), "Must have at least one Category enabled.", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                // Commit runs on every path; when an uncheck was refused nothing was put, so the
                // stored value stays true.
                MainActivity.editor.commit();
            }
        });

        // The four handlers below repeat the hyperlipidemia logic with their own checkbox and key
        // prefix, so any change to the rule must be made in all five.
        cbHypertension.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                String key = "";
                if(callingClass.equals("Flashcards")){
                    key = "hypertensionFlashcards";
                }else if(callingClass.equals("QuizActivity")){
                    key = "hypertensionQuiz";
                }
                if(cbHypertension.isChecked()){
                    MainActivity.editor.putBoolean(key, true);
                }else{
                    //must have at least one category still enabled
                    if(checkNumSelectedCategories() > 0){
                        MainActivity.editor.putBoolean(key, false);
                    }else{
                        //must have at least one enabled
                        cbHypertension.setChecked(true);

                        Toast toast = Toast.makeText(getActivity().getApplicationContext(), "Must have at least one Category enabled.", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                MainActivity.editor.commit();
            }
        });

        cbDiabetes.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                String key = "";
                if(callingClass.equals("Flashcards")){
                    key = "diabetesFlashcards";
                }else if(callingClass.equals("QuizActivity")){
                    key = "diabetesQuiz";
                }
                if(cbDiabetes.isChecked()){
                    MainActivity.editor.putBoolean(key, true);
                }else{
                    //must have at least one category still enabled
                    if(checkNumSelectedCategories() > 0){
                        MainActivity.editor.putBoolean(key, false);
                    }else{
                        //must have at least one enabled
                        cbDiabetes.setChecked(true);

                        Toast toast = Toast.makeText(getActivity().getApplicationContext(), "Must have at least one Category enabled.", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                MainActivity.editor.commit();
            }
        });

        cbAnxiety.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                String key = "";
                if(callingClass.equals("Flashcards")){
                    key = "anxietyFlashcards";
                }else if(callingClass.equals("QuizActivity")){
                    key = "anxietyQuiz";
                }
                if(cbAnxiety.isChecked()){
                    MainActivity.editor.putBoolean(key, true);
                }else{
                    //must have at least one category still enabled
                    if(checkNumSelectedCategories() > 0){
                        MainActivity.editor.putBoolean(key, false);
                    }else{
                        //must have at least one enabled
                        cbAnxiety.setChecked(true);

                        Toast toast = Toast.makeText(getActivity().getApplicationContext(), "Must have at least one Category enabled.", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                MainActivity.editor.commit();
            }
        });

        cbGERD.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                String key = "";
                if(callingClass.equals("Flashcards")){
                    key = "gerdFlashcards";
                }else if(callingClass.equals("QuizActivity")){
                    key = "gerdQuiz";
                }
                if(cbGERD.isChecked()){
                    MainActivity.editor.putBoolean(key, true);
                }else{
                    //must have at least one category still enabled
                    if(checkNumSelectedCategories() > 0){
                        MainActivity.editor.putBoolean(key, false);
                    }else{
                        //must have at least one enabled
                        cbGERD.setChecked(true);

                        Toast toast = Toast.makeText(getActivity().getApplicationContext(), "Must have at least one Category enabled.", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                MainActivity.editor.commit();
            }
        });

        // The listeners capture this fragment and read callingClass and the checkbox fields each
        // time they fire.
        return view;
    }

    /*
    returns how many individual Categories are still enabled
     */
    private int checkNumSelectedCategories(){
        // Counts boxes by their current on-screen state rather than by stored settings, so it
        // already reflects a click that has just toggled a box.
        int num= 0;
        if(cbHypertension.isChecked()){
            num++;
        }
        if(cbHyperlipidemia.isChecked()){
            num++;
        }
        if(cbDiabetes.isChecked()){
            num++;
        }
        if(cbGERD.isChecked()){
            num++;
        }
        if(cbAnxiety.isChecked()){
            num++;
        }
        // Ranges from 0 to 5.
        return num;
    }
}
