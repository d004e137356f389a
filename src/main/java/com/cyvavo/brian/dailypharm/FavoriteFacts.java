/*
 * Favorites panel that FactOfDay shows on a long press of the star: it loads the favorite facts
 * from the database once, lists them through FavoritesAdapter, and shows the pill balance and
 * used/maximum capacity. Pills can be spent here to raise the favorites limit, after which
 * refreshUI redraws the counts and button state. The back button restores everything the long
 * press hid and removes the fragment.
 */
package com.cyvavo.brian.dailypharm;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class FavoriteFacts extends Fragment {

    private Button btnBack;
    private Button btnUpgrade;
    private TextView tvPills;
    private TextView tvCapacity;
    private RecyclerView rvFavorites;
    private ArrayList<Fact>favorites;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_favorite_facts, container, false);

        this.rvFavorites = (RecyclerView) view.findViewById(R.id.rvFavorites);
        this.btnBack = (Button) view.findViewById(R.id.btnBack);
        this.btnUpgrade = (Button) view.findViewById(R.id.btnUpgrade);
        this.tvPills = (TextView) view.findViewById(R.id.tvPills);
        this.tvCapacity = (TextView) view.findViewById(R.id.tvCapacity);

        // loads the favorite facts from the database
        this.favorites = MainActivity.db.getFavoriteFacts();

        // RecyclerView objects
        this. layoutManager = new LinearLayoutManager(getActivity());
        rvFavorites.setLayoutManager(layoutManager);
        adapter = new FavoritesAdapter(favorites);
        rvFavorites.setAdapter(adapter);

        refreshUI();

        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactOfDay tempFactOfDay = (FactOfDay) getActivity();

                // The star is redrawn from currentFact's favorite flag before the main view
                // reappears, so it matches whatever the flag now holds.
                tempFactOfDay.setFavoriteImage();

                // Show all elements previously hidden from main activity
                tempFactOfDay.showGUI(true);
                tempFactOfDay.setInSettings(false);

                tempFactOfDay.refreshUI();

                // removes FavoriteFacts fragment from FrameLayout
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.remove(FavoriteFacts.this);
                fragmentTransaction.commit();
            }
        });

        this.btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactOfDay tempFactOfDay = (FactOfDay) getActivity();

                // The button is already disabled below the cost, but the amount is checked again
                // here, e.g. 250 pills becomes 150 and the button stays enabled, while 150 becomes
                // 50 and refreshUI then disables it.
                if (MainActivity.getPills() >= tempFactOfDay.INCREASE_FAVORITES_COST){
                    MainActivity.modifyPills(-tempFactOfDay.INCREASE_FAVORITES_COST);
                    MainActivity.incrementMaxFavorites();
                    refreshUI();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on resume picks up pill or capacity changes made while the fragment was not
        // in front.
        refreshUI();
    }

    public void refreshUI()
    {
        // display number of pills the user has
        tvPills.setText(Integer.toString(MainActivity.getPills()));

        // displays the favorite capacity
        String capacity = MainActivity.getSavedFavorites() + "/" + MainActivity.getMaxFavorites() + " Favorites";
        tvCapacity.setText(capacity);

        // disable button if user has less than 100 pills
        if (MainActivity.getPills() < ((FactOfDay) this.getActivity()).INCREASE_FAVORITES_COST)
            btnUpgrade.setEnabled(false);
        else
            btnUpgrade.setEnabled(true);
    }
}
