/*
 * Settings panel that FactOfDay places into its settings frame: onCreateView inflates the layout,
 * fills the controls from FactOfDay's current values and the shared preferences, then attaches
 * listeners that write each change straight back. Themed, history and interval changes go through
 * FactOfDay setters, which update the activity's own fields and commit the preference, so pickFact
 * and isUpdateTime see them. The pill-warning and notification boxes write only to
 * MainActivity.editor. The back button undoes what FactOfDay's settings button did, restoring the
 * bottom buttons and clearing inSettings.
 */
package com.cyvavo.brian.dailypharm;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

public class FactSettings extends Fragment{

    private Button btnBack;
    private Spinner spinFactIntervals;
    private CheckBox cbThemed, cbHistory, cbPillWarning, cbNotification;
    private View view;
    /**
     * Supplies the interval names from R.array.newFactIntervals; the spinner position is the
     * number that intToInterval turns into an Interval.
     */
    ArrayAdapter<CharSequence> arrayAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_fact_settings, container, false);

        this.btnBack = (Button) view.findViewById(R.id.btnBack);
        this.spinFactIntervals = (Spinner) view.findViewById(R.id.spinFactIntervals);
        this.cbThemed = (CheckBox) view.findViewById(R.id.cbEnableHolidayFacts);
        this.cbHistory = (CheckBox) view.findViewById(R.id.cbEnableThemed);
        this.cbPillWarning = (CheckBox) view.findViewById(R.id.cbPillWarning);
        this.cbNotification = (CheckBox) view.findViewById(R.id.cbEnableNotifications);
        /////////////// set values of settings objects based on shared preferences

        this.arrayAdapter = ArrayAdapter.createFromResource(this.getActivity(), R.array.newFactIntervals, android.R.layout.simple_spinner_item);
        this.arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinFactIntervals.setAdapter(arrayAdapter);

        // If any step here throws, for example the cast when the host is not a FactOfDay, the
        // exception is dropped and the remaining controls keep their layout defaults.
        try{
            FactOfDay tempFactOfDay = (FactOfDay) this.getActivity();
            // The stored Interval maps back to a position: DAY 0, WEEK 1, MONTH 2.
            this.spinFactIntervals.setSelection(tempFactOfDay.intervalToInt(tempFactOfDay.getUserInterval()));
            this.cbThemed.setChecked(tempFactOfDay.getUseThemedFacts());
            this.cbHistory.setChecked(tempFactOfDay.getUseHistoryFacts());
            // The default of true matches the one FactOfDay's next button uses, so an unset key
            // shows a checked box and the warning still appears.
            this.cbPillWarning.setChecked(MainActivity.settings.getBoolean("pillWarning", true));
            this.cbNotification.setChecked(MainActivity.settings.getBoolean("enableNotifications", true));
        }catch (Exception e) {

        }

        // returns fragment view to the main activity
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Show all elements previously hidden from main activity
                FactOfDay tempFactOfDay = (FactOfDay) getActivity();
               // Only the bottom buttons need restoring, because FactOfDay's settings button hid
               // only those; clearing inSettings lets a long press on the star open Favorites
               // again.
               tempFactOfDay.showBottomButtons(true);
                tempFactOfDay.setInSettings(false);

                // removes FactSettings fragment from FrameLayout
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.remove(FactSettings.this);
                fragmentTransaction.commit();
            }
        });

        // stores whether themed facts are enabled
        this.cbThemed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The setter both updates FactOfDay's field, which pickFact reads on the next fact,
            // and commits the preference that onCreate reads.
            FactOfDay tempFactOfDay = (FactOfDay) getActivity();

                if (cbThemed.isChecked())
                   tempFactOfDay.setUseThemedFacts(true);
                else
                    tempFactOfDay.setUseThemedFacts(false);
            }
        });

        // stores whether history facts are enabled
        this.cbHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            FactOfDay tempFactOfDay = (FactOfDay) getActivity();

                if (cbHistory.isChecked())
                    tempFactOfDay.setUseHistoryFacts(true);
                else
                    tempFactOfDay.setUseHistoryFacts(false);
            }
        });
        this.cbPillWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbPillWarning.isChecked())
                    MainActivity.editor.putBoolean("pillWarning", true);
                else
                    MainActivity.editor.putBoolean("pillWarning", false);

                // Committed right away; FactOfDay's next button reads this key on every press to
                // choose between showing PillWarning and calling buyNextFact directly.
                MainActivity.editor.commit();
            }
        });
        this.cbNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbNotification.isChecked())
                    MainActivity.editor.putBoolean("enableNotifications", true);
                else
                    MainActivity.editor.putBoolean("enableNotifications", false);

                MainActivity.editor.commit();
            }
        });

        // sets a listener to the frequency spinner object
        this.spinFactIntervals.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                FactOfDay tempFactOfDay = (FactOfDay) getActivity();
                // Positions outside 0 to 2 fall back to DAY in intToInterval, e.g. position 2
                // gives MONTH and position 5 gives DAY.
                FactOfDay.Interval interval = tempFactOfDay.intToInterval(pos);

                // The new interval is stored at once, but the fact only changes when
                // FactOfDay.onCreate next runs isUpdateTime with it.
                tempFactOfDay.setUserInterval(interval);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return view;
    }
}
