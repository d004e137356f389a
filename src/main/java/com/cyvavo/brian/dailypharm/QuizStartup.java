/*
 * Shows the opening screen of a quiz inside QuizActivity, with one button to start a new quiz and
 * one to resume a saved quiz. The resume button is disabled when Quiz reports no saved quiz. Each
 * button first checks the host activity's inSettings flag. If the flag is set, the button only
 * shows a toast. Otherwise it calls showGUI(true), then newQuiz or continueQuiz, and finally
 * removes this fragment from its manager.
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
import android.widget.Toast;

public class QuizStartup extends Fragment {

    View view;
    private Button btnNewQuiz;
    private Button btnContinueQuiz;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_quiz_startup, container, false);

        btnNewQuiz = (Button)view.findViewById(R.id.btnNewQuiz);
        btnContinueQuiz = (Button)view.findViewById(R.id.btnContinueQuiz);

        // The saved state is checked only when the view is created, so a quiz saved while this
        // view is shown does not enable the button until the view is inflated again.
        if(!Quiz.isQuizSaved())
        {
            btnContinueQuiz.setEnabled(false);
        }

        btnNewQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the fragment to be hosted by a QuizActivity; its inSettings
                // flag keeps a quiz from starting while settings are open.
                QuizActivity activity = (QuizActivity)getActivity();
                if(!activity.inSettings) {
                    activity.showGUI(true);
                    activity.newQuiz();
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    // QuizStartup.this is used because plain this here would be the click
                    // listener; the startup screen is removed only after the quiz has been set up.
                    fragmentTransaction.remove(QuizStartup.this);
                    fragmentTransaction.commit();
                }
                else {
                    Toast toast = Toast.makeText(activity.getApplicationContext(), "Please exit Settings before starting a new Quiz!", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        btnContinueQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuizActivity activity = (QuizActivity)getActivity();
                if(!activity.inSettings) {
                    activity.showGUI(true);
                    activity.continueQuiz();
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.remove(QuizStartup.this);
                    fragmentTransaction.commit();
                }
                else {
                    Toast toast = Toast.makeText(activity.getApplicationContext(), "Please exit Settings before resuming a Quiz!", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        return view;
    }
}
