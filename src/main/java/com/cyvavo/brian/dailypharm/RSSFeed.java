/*
 * Hosts the main screen. It places an RssFragment into the fragment_container view and wires three
 * buttons that open FactOfDay, QuizActivity and Flashcards. onSaveInstanceState writes a
 * fragment_added flag that onCreate reads on recreation, so the fragment is added only on the
 * first creation.
 */
package com.cyvavo.brian.dailypharm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class RSSFeed extends AppCompatActivity {

    private Button btnFactOfDay;
    private Button btnQuiz;
    private Button btnFlashcards;
    /**
     * Shared by all three listeners; each click overwrites it with a fresh Intent before starting
     * the activity, so no earlier value is reused.
     */
    private Intent intent;

    public void onCreate(Bundle savedInstanceState)    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // the fragment is restored by the system after recreation, so only add it once
        if (savedInstanceState == null || !savedInstanceState.getBoolean("fragment_added")) {
            addRssFragment();
        }
        btnFactOfDay = (Button)findViewById(R.id.btnFactOfDay);
        btnQuiz = (Button)findViewById(R.id.btnQuiz);
        btnFlashcards = (Button)findViewById(R.id.btnFlashcards);
        btnFactOfDay.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                intent = new Intent(getBaseContext(), FactOfDay.class);
                startActivity(intent);
            }

        });

        btnQuiz.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                intent = new Intent(getBaseContext(), QuizActivity.class);
                startActivity(intent);
            }

        });

        btnFlashcards.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                intent = new Intent(getBaseContext(), Flashcards.class);
                startActivity(intent);
            }

        });

    }

    private void addRssFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        RssFragment fragment = new RssFragment();
        // This uses add, not replace, so a second call would stack another fragment in the same
        // container; the flag check in onCreate is what keeps the call to one.
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Any saved state therefore carries true, so when the activity is recreated from that
        // state, onCreate skips addRssFragment.
        outState.putBoolean("fragment_added", true);
    }

}
