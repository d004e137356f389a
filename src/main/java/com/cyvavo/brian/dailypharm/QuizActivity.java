/*
 * Runs the quiz screen: one question at a time, four radio-button answers, a Next button and links
 * to other screens. onCreate wires the views, places the QuizStartup fragment in flStartQuiz and
 * hides the question area; the public newQuiz, continueQuiz and showGUI then start or resume play.
 * Tapping an answer locks all four buttons, scores it, saves progress through Quiz and enables
 * Next. Next advances until the last question, then shows the result, awards pills and deletes the
 * saved quiz; after that, it starts a new quiz unless inSettings is true. currentQuestion,
 * correctAnswers and showingResults carry this state between the handlers.
 */
package com.cyvavo.brian.dailypharm;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class QuizActivity extends AppCompatActivity {

    private Quiz quiz;
    private Intent intent;

    private TextView tvQuestion;
    private Button btnFactOfDay;
    private Button btnNews;
    private Button btnFlashcards;
    public Button btnCategories;
    private Button btnNext;
    private RadioButton[] radioButtons = new RadioButton[4];

    /**
     * Must match the ten questions that Quiz builds and loads.
     */
    private final int TOTAL_QUESTIONS = 10;
    /**
     * Zero-based index into the quiz; the screen shows it plus one.
     */
    private int currentQuestion = 0;
    private int correctAnswers = 0;
    /**
     * True once results are shown; Next then starts a new quiz instead of advancing.
     */
    private boolean showingResults = false;

    /**
     * Set true when the category settings open; while it is true, Next on the result screen shows
     * a toast instead of starting a quiz.
     */
    public boolean inSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        tvQuestion = (TextView) findViewById(R.id.tvQuestion);
        btnFactOfDay = (Button) findViewById(R.id.btnFactOfDay);
        btnNews = (Button) findViewById(R.id.btnNews);
        btnFlashcards = (Button) findViewById(R.id.btnFlashcards);
        btnNext = (Button) findViewById(R.id.btnNextQuestion);
        btnCategories = (Button) findViewById(R.id.btnCategories);

        radioButtons[0] = (RadioButton) findViewById(R.id.rbAnswer1);
        radioButtons[1] = (RadioButton) findViewById(R.id.rbAnswer2);
        radioButtons[2] = (RadioButton) findViewById(R.id.rbAnswer3);
        radioButtons[3] = (RadioButton) findViewById(R.id.rbAnswer4);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The question area stays hidden until a caller shows it with showGUI(true).
        fragmentTransaction.replace(R.id.flStartQuiz, new QuizStartup());
        fragmentTransaction.commit();

        showGUI(false);

        // Next stays off until an answer is picked, so a question cannot be skipped.
        btnNext.setEnabled(false);

        radioButtons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking comes first so that a second tap cannot score the same question twice;
                // Next is enabled only after the answer is checked and saved.
                lockRadioButtons();
                checkAnswer(0);
                btnNext.setEnabled(true);
            }
        });

        radioButtons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockRadioButtons();
                checkAnswer(1);
                btnNext.setEnabled(true);
            }
        });

        radioButtons[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockRadioButtons();
                checkAnswer(2);
                btnNext.setEnabled(true);
            }
        });

        radioButtons[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockRadioButtons();
                checkAnswer(3);
                btnNext.setEnabled(true);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(showingResults) {
                    if(inSettings == false) {
                        newQuiz();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(),"Please exit Settings before starting a new Quiz!", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }else if(currentQuestion < TOTAL_QUESTIONS - 1) {// Not last question
                    setRadioButtonAnswers();
                    unlockRadioButtons();
                    nextQuestion();
                } else { // Last Question
                    // Reached only from index 9, after its answer has enabled Next.
                    showResults();
                }
            }
        });

        btnCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Quiz", "Entering settings");
                // Blocks starting a new quiz from the result screen while the categories fragment
                // is open.
                inSettings = true;
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.flCategories, new CategorySettings());
                fragmentTransaction.commit();
            }
        });

        btnFactOfDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getBaseContext(), FactOfDay.class);
                startActivity(intent);
            }
        });

        btnNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getBaseContext(), RSSFeed.class);
                startActivity(intent);
            }
        });

        btnFlashcards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getBaseContext(), Flashcards.class);
                startActivity(intent);
            }
        });
    }

    private void nextQuestion() {
        currentQuestion++;
        // Index 0 shows as "Question 1".
        tvQuestion.setText("Question " + (currentQuestion+1) + "\n\n" + quiz.getQuestion(currentQuestion).question);
        setRadioButtonAnswers();
        unlockRadioButtons();
        btnNext.setEnabled(false);
        // Clears the green and red left by checkAnswer and the check left by the last tap.
        for(RadioButton x: radioButtons) {
            x.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            x.setChecked(false);
        }

        // On index 9 the button reads Finish, and the next press goes to showResults.
        if (currentQuestion == TOTAL_QUESTIONS -1) { // Last question, change button text
            btnNext.setText("Finish");
        }
    }


    /**
     * Button i shows answer slot i, which is what lets checkAnswer(i) read the matching slot.
     */
    private void setRadioButtonAnswers() {
        for(int i=0; i<radioButtons.length; i++) {
            radioButtons[i].setText(quiz.getQuestion(currentQuestion).answers[i].data);
        }
    }

    /**
     * Scores the tapped slot: a correct pick turns green and adds one, while a wrong pick turns
     * red and the correct slot turns green. It then saves currentQuestion + 1 as the next
     * question, so answering index 4 saves 5 and a resumed quiz opens on index 5.
     */
    private void checkAnswer(int num) {
        if(quiz.getQuestion(currentQuestion).answers[num].correct) {
            correctAnswers++;
            radioButtons[num].setBackgroundColor(Color.GREEN);
            Log.e("Quiz", "Correct Answer");
        } else {
            Log.e("Quiz", quiz.getQuestion(currentQuestion).answers[num].data);
            radioButtons[num].setBackgroundColor(Color.RED);
            for(int i=0; i<radioButtons.length; i++) {
                if(quiz.getQuestion(currentQuestion).answers[i].correct) {
                    radioButtons[i].setBackgroundColor(Color.GREEN);
                }
            }
        }
        Quiz.updateSavedQuiz(currentQuestion+1, correctAnswers);
    }

    private void lockRadioButtons() {
        for(RadioButton x: radioButtons){
            x.setEnabled(false);
        }
    }

    private void unlockRadioButtons() {
        for(RadioButton x: radioButtons){
            x.setEnabled(true);
        }
    }

    /**
     * Builds a fresh quiz from the selected categories, saves it and resets progress before
     * showing question 1. The categories button stays off until showResults turns it back on.
     */
    public void newQuiz() {
        quiz = Quiz.generateQuiz(getUserSelectedCategories());
        quiz.saveQuiz();
        Quiz.updateSavedQuiz(0, 0);
        btnNext.setText("Next");
        currentQuestion = 0;
        correctAnswers = 0;
        showingResults = false;
        btnNext.setEnabled(false);
        btnCategories.setEnabled(false);

        tvQuestion.setText("Question " + (currentQuestion+1) + "\n\n" + quiz.getQuestion(currentQuestion).question);
        setRadioButtonAnswers();
        unlockRadioButtons();

        // Makes the answers visible again after showResults hid them, and clears the colors left
        // from the last quiz.
        for(RadioButton x: radioButtons) {
            x.setVisibility(View.VISIBLE);
            x.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            x.setChecked(false);
        }
    }

    /**
     * Restores the questions, index and score written by Quiz. The saved index already points past
     * the last answered question, so an index of 10 means all were answered and the quiz finishes.
     */
    public void continueQuiz() {
        quiz = Quiz.loadQuiz();
        currentQuestion = Quiz.loadCurrentQuestion();
        correctAnswers = Quiz.loadCorrectAnswers();
        if(currentQuestion == TOTAL_QUESTIONS) { // Left before Finish, so finish now
            btnNext.setEnabled(true);
            showResults();
            return;
        }
        // Resuming on index 9 needs the Finish label, which nextQuestion would otherwise have set.
        btnNext.setText(currentQuestion == TOTAL_QUESTIONS - 1 ? "Finish" : "Next");
        showingResults = false;
        btnNext.setEnabled(false);
        btnCategories.setEnabled(false);

        tvQuestion.setText("Question " + (currentQuestion+1) + "\n\n" + quiz.getQuestion(currentQuestion).question);
        setRadioButtonAnswers();
        unlockRadioButtons();
    }

    /**
     * Adds each category unless its quiz key is saved as false; with nothing saved, all five are
     * used.
     */
    private ArrayList<Term.TermCategory> getUserSelectedCategories() {
        ArrayList<Term.TermCategory> categories = new ArrayList<>();

        if(MainActivity.settings.getBoolean("hyperlipidemiaQuiz", true)) {
            Log.e("QuizActivity", "Hyperlipidemia True");
            categories.add(Term.TermCategory.HYPERLIPIDEMIA);
        }
        if(MainActivity.settings.getBoolean("hypertensionQuiz", true)) {
            Log.e("QuizActivity", "Hypertension True");
            categories.add(Term.TermCategory.HYPERTENSION);
        }
        if(MainActivity.settings.getBoolean("diabetesQuiz", true)) {
            Log.e("QuizActivity", "Diabetes True");
            categories.add(Term.TermCategory.DIABETES);
        }
        if(MainActivity.settings.getBoolean("gerdQuiz", true)) {
            Log.e("QuizActivity", "GERD True");
            categories.add(Term.TermCategory.GERD);
        }
        if(MainActivity.settings.getBoolean("anxietyQuiz", true)) {
            Log.e("QuizActivity", "Anxiety True");
            categories.add(Term.TermCategory.ANXIETY);
        }

        return categories;
    }


    /**
     * For example, 7 correct gives 70.0% and 7 × 7 = 49 pills, so each extra correct answer adds
     * more pills than the one before.
     */
    private void showResults() {
        DecimalFormat format = new DecimalFormat("0.0");

        // Casting to float keeps the fraction; integer division would give 0 for any score below
        // 10.
        float percent = ((float)correctAnswers / (float)TOTAL_QUESTIONS) * 100f;
        String percentString = format.format(percent);

        String resultString = "You have scored " + correctAnswers + " out of " + TOTAL_QUESTIONS + "\n"
                + percentString + "%\n\n"
                + "You've earned " + correctAnswers*correctAnswers + " Pill(s)!";

        MainActivity.modifyPills(correctAnswers*correctAnswers);

        // Clears the saved flag and resets progress to 0, 0, so the quiz is no longer marked as in
        // progress.
        Quiz.deleteSavedQuiz();

        btnCategories.setEnabled(true);
        showingResults = true;
        // Hiding the answers leaves only the result text; newQuiz makes them visible again.
        for(RadioButton x: radioButtons) {
            x.setVisibility(View.INVISIBLE);
        }
        btnNext.setText("New Quiz");
        tvQuestion.setText(resultString);
    }

    /**
     * Shows or hides the question text and all four answers together; Next and the navigation
     * buttons are left unchanged.
     */
    public void showGUI(boolean show) {
        if(show) {
            tvQuestion.setVisibility(View.VISIBLE);
            for (RadioButton x : radioButtons) {
                x.setVisibility(View.VISIBLE);
            }
        } else {
            tvQuestion.setVisibility(View.INVISIBLE);
            for (RadioButton x : radioButtons) {
                x.setVisibility(View.INVISIBLE);
            }
        }
    }
}
