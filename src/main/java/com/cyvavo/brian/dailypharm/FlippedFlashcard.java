/*
 * Shows the full details of one drug term in a fragment placed over the flashcard grid. The host
 * sets the term through setTerm before the fragment is committed, and onCreateView copies its
 * fields into the text views. Share captures the activity's content view and passes it to
 * ScreenshotShare. Back restores the Flashcards grid and removes this fragment. Search starts a
 * web search for the term's generic name.
 */
package com.cyvavo.brian.dailypharm;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class FlippedFlashcard extends Fragment {

    private Button btnBack;
    private Button btnShare;
    private Button btnSearch;

    private TextView genericName;
    private TextView brandName;
    private TextView doses;
    private TextView drugClass;
    private TextView action;

    /**
     * Stays null until setTerm is called. A null term leaves the text views as inflated and makes
     * search do nothing.
     */
    private Term term;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_flipped_flashcard, container, false);

        // Initialize TextViews
        genericName = (TextView)view.findViewById(R.id.tvGenericName);
        brandName = (TextView)view.findViewById(R.id.tvBrandName);
        doses = (TextView)view.findViewById(R.id.tvCommonDoses);
        drugClass = (TextView)view.findViewById(R.id.tvClass);
        action = (TextView)view.findViewById(R.id.tvAction);

        // Initialize Buttons
        btnBack = (Button)view.findViewById(R.id.btnBack);
        btnShare = (Button)view.findViewById(R.id.btnShare);
        btnSearch = (Button)view.findViewById(R.id.btnSearch);

        // Update TextViews with data from Term parameter
        if (term != null) {
            // This copy happens only once, so a term set after the view exists never reaches the
            // screen.
            genericName.setText(term.getGenericName());
            brandName.setText(term.getBrandName());
            doses.setText(term.getCommonDoses());
            drugClass.setText(term.getDrugClass());
            action.setText(term.getAction());
        }

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the hosting activity's content view, so the picture shows whatever is
                // on screen, including this fragment.
                Bitmap bitmap = ScreenshotShare.takeScreenShot(getActivity().getWindow().getDecorView().findViewById(android.R.id.content));
                ScreenshotShare.saveBitmap(getActivity(), bitmap, "testFile");
                ScreenshotShare.shareImage(getActivity());
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Return to regular flashcard screen
                ((Flashcards)getActivity()).showAllGUI(true);

                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // FlippedFlashcard.this names the fragment itself, since a plain this here would
                // be the click listener.
                fragmentTransaction.remove(FlippedFlashcard.this);
                fragmentTransaction.commit();

            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fragment recreated after a rotation has no term, so there is nothing to search
                if (term == null) {
                    return;
                }
                // Open web browser and do a web search
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                String search = term.getGenericName();
                // SearchManager.QUERY carries the query text for ACTION_WEB_SEARCH, and the system
                // picks an app to run the search.
                intent.putExtra(SearchManager.QUERY, search); // query contains search string
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView is the only place
     * the term is read into the views.
     */
    public void setTerm(Term t) {
        term = t;
    }

}
