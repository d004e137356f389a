/*
 * Robolectric tests of the quiz screen. The helpers find each question's correct slot in the quiz
 * from Quiz.loadQuiz and read the colour an answer button shows. They also click through answers
 * with Next, or answer some questions and then build a fresh QuizActivity to test resuming. The
 * tests cover a new ten-question quiz with its mix of question kinds, colours, score and pill
 * payout. They also cover resuming a left quiz at the right question, and replacing a half-done
 * quiz with a new one. The last two cover the category panel that limits which terms questions
 * use, and the navigation buttons.
 */
package com.cyvavo.brian.dailypharm;

import static com.cyvavo.brian.dailypharm.Launch.click;
import static com.cyvavo.brian.dailypharm.Launch.open;
import static com.cyvavo.brian.dailypharm.Launch.prefs;
import static com.cyvavo.brian.dailypharm.Launch.started;
import static com.cyvavo.brian.dailypharm.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * Radio button ids in answer order, so index i of a question's answers array maps to
     * ANSWERS[i].
     */
    static final int[] ANSWERS = {R.id.rbAnswer1, R.id.rbAnswer2, R.id.rbAnswer3, R.id.rbAnswer4};

    /**
     * Returns the first slot marked correct. A question with no correct answer fails the test,
     * naming the question.
     */
    static int rightAnswer(Quiz.Question question) {
        for (int i = 0; i < 4; i++) {
            if (question.answers[i].correct) {
                return i;
            }
        }
        throw new AssertionError("no right answer: " + question.question);
    }

    static int color(QuizActivity screen, int answer) {
        // The cast expects the answered button's background to be a plain ColorDrawable and fails
        // otherwise.
        return ((ColorDrawable) screen.findViewById(ANSWERS[answer]).getBackground()).getColor();
    }

    /** Answers the questions from the given one on, rightly when asked, and presses Next after each. */
    static void answer(QuizActivity screen, Quiz quiz, int from, boolean right) {
        // Runs through index 9, so the last Next press is the one that ends the quiz.
        for (int q = from; q < 10; q++) {
            int pick = rightAnswer(quiz.getQuestion(q));
            // A wrong pick is the next slot round. For example, correct slot 3 gives (3 + 1) % 4 =
            // 0, which is wrong when each question has one right answer.
            click(screen, ANSWERS[right ? pick : (pick + 1) % 4]);
            click(screen, R.id.btnNextQuestion);
        }
    }

    /** Answers the first count questions rightly, pressing Next between them, then leaves and reopens the quiz. */
    static QuizActivity answerAndLeave(QuizActivity screen, Quiz quiz, int count) {
        for (int q = 0; q < count; q++) {
            // Next is pressed only between answers, so the last question answered stays on screen
            // with Next not pressed.
            if (q > 0) {
                click(screen, R.id.btnNextQuestion);
            }
            click(screen, ANSWERS[rightAnswer(quiz.getQuestion(q))]);
        }
        // A newly built activity sees only what the quiz saved, not the old screen's state.
        return Robolectric.buildActivity(QuizActivity.class).setup().get();
    }

    @Test
    public void newQuizAsksTenQuestionsAndPaysThePills() {
        QuizActivity screen = open(QuizActivity.class);
        ViewGroup start = (ViewGroup) screen.findViewById(R.id.flStartQuiz);
        // With no quiz in progress there is nothing to continue.
        assertFalse(start.findViewById(R.id.btnContinueQuiz).isEnabled());
        click(start, R.id.btnNewQuiz);
        // Starting a quiz removes the start panel from its frame.
        assertEquals(0, start.getChildCount());
        Quiz quiz = Quiz.loadQuiz();
        assertEquals("Question 1\n\n" + quiz.getQuestion(0).question, text(screen, R.id.tvQuestion));
        // Categories stay locked while a quiz runs and unlock once it is finished.
        assertFalse(screen.findViewById(R.id.btnCategories).isEnabled());

        int[] kinds = new int[3];
        for (int q = 0; q < 10; q++) {
            Quiz.Question question = quiz.getQuestion(q);
            String asked = question.question;
            // Sorts each question by its opening words into brand-name, generic-name and all other
            // questions.
            kinds[asked.startsWith("Which of the following is a brand") ? 0 : asked.startsWith("What is the generic") ? 1 : 2]++;
            HashSet<String> answers = new HashSet<>();
            int right = 0;
            for (Quiz.Answer a : question.answers) {
                answers.add(a.data);
                right += a.correct ? 1 : 0;
            }
            // Each question must offer four distinct answer texts with exactly one right answer.
            assertEquals(asked, 4, answers.size());
            assertEquals(asked, 1, right);
        }
        // The expected mix is four brand-name, three generic-name and three other questions.
        assertEquals("[4, 3, 3]", Arrays.toString(kinds));

        // The slot after the correct one, which is sure to be wrong.
        int pick = (rightAnswer(quiz.getQuestion(0)) + 1) % 4;
        click(screen, ANSWERS[pick]);
        for (int id : ANSWERS) {
            assertFalse(screen.findViewById(id).isEnabled());
        }
        // Once answered, the wrong pick shows red, the right answer green, all answers lock, and
        // Next enables.
        assertEquals(Color.RED, color(screen, pick));
        assertEquals(Color.GREEN, color(screen, rightAnswer(quiz.getQuestion(0))));
        assertTrue(screen.findViewById(R.id.btnNextQuestion).isEnabled());
        click(screen, R.id.btnNextQuestion);
        assertTrue(text(screen, R.id.tvQuestion).startsWith("Question 2\n\n"));

        answer(screen, quiz, 1, true);
        // Wrong on question 1 and right on the other nine gives 9 out of 10, shown as 90.0%.
        assertTrue(text(screen, R.id.tvQuestion).startsWith("You have scored 9 out of 10\n90.0%"));
        assertEquals(81, MainActivity.getPills());
        assertEquals("New Quiz", text(screen, R.id.btnNextQuestion));
        assertTrue(screen.findViewById(R.id.btnCategories).isEnabled());
    }

    @Test
    public void leftQuizResumesAtTheNextQuestion() {
        QuizActivity screen = open(QuizActivity.class);
        click(screen, R.id.btnNewQuiz);
        Quiz quiz = Quiz.loadQuiz();
        // Questions 1 to 3 are answered, with Next not pressed after the third, so continuing
        // should open question 4 (index 3).
        screen = answerAndLeave(screen, quiz, 3);
        assertTrue(screen.findViewById(R.id.btnContinueQuiz).isEnabled());
        click(screen, R.id.btnContinueQuiz);
        assertEquals("Question 4\n\n" + quiz.getQuestion(3).question, text(screen, R.id.tvQuestion));
        // Resuming restores the saved answers in their saved order, checked here through the third
        // slot.
        assertEquals(quiz.getQuestion(3).answers[2].data, text(screen, R.id.rbAnswer3));
        answer(screen, quiz, 3, false);
        // The three right answers before leaving still count, and the seven wrong ones from index
        // 3 on give 3 out of 10.
        assertTrue(text(screen, R.id.tvQuestion).startsWith("You have scored 3 out of 10"));

        screen = Robolectric.buildActivity(QuizActivity.class).setup().get();
        // A finished quiz leaves nothing to continue.
        assertFalse(screen.findViewById(R.id.btnContinueQuiz).isEnabled());
    }

    @Test
    public void resumeAtTheLastQuestionAfterTheTenthAnswerAndOfANewQuiz() {
        QuizActivity screen = open(QuizActivity.class);
        click(screen, R.id.btnNewQuiz);
        Quiz quiz = Quiz.loadQuiz();
        // Nine answers leave the ninth without Next, so resuming lands on the last question, where
        // the button reads Finish.
        screen = answerAndLeave(screen, quiz, 9);
        click(screen, R.id.btnContinueQuiz);
        assertEquals("Question 10\n\n" + quiz.getQuestion(9).question, text(screen, R.id.tvQuestion));
        assertEquals("Finish", text(screen, R.id.btnNextQuestion));

        click(screen, ANSWERS[rightAnswer(quiz.getQuestion(9))]);
        // The screen is left after the tenth answer without pressing Finish, and continuing must
        // show the result.
        screen = Robolectric.buildActivity(QuizActivity.class).setup().get();
        click(screen, R.id.btnContinueQuiz);
        assertTrue(text(screen, R.id.tvQuestion).startsWith("You have scored 10 out of 10\n100.0%"));
        assertEquals(100, MainActivity.getPills());
        assertEquals("New Quiz", text(screen, R.id.btnNextQuestion));
        assertTrue(screen.findViewById(R.id.btnNextQuestion).isEnabled());

        screen = Robolectric.buildActivity(QuizActivity.class).setup().get();
        assertFalse(screen.findViewById(R.id.btnContinueQuiz).isEnabled());
        click(screen, R.id.btnNewQuiz);
        // A second quiz is left half done. New Quiz then replaces it, so continuing afterwards
        // opens the new quiz at question 1.
        screen = answerAndLeave(screen, Quiz.loadQuiz(), 5);
        click(screen, R.id.btnNewQuiz);
        quiz = Quiz.loadQuiz();
        screen = Robolectric.buildActivity(QuizActivity.class).setup().get();
        click(screen, R.id.btnContinueQuiz);
        assertEquals("Question 1\n\n" + quiz.getQuestion(0).question, text(screen, R.id.tvQuestion));
        answer(screen, quiz, 0, false);
        assertTrue(text(screen, R.id.tvQuestion).startsWith("You have scored 0 out of 10"));
        // Scoring zero leaves the pill count where the earlier perfect quiz put it.
        assertEquals(100, MainActivity.getPills());
    }

    @Test
    public void categoriesChooseTheQuizTerms() {
        // With GERD off, the panel should open with the other four categories checked.
        prefs().edit().putBoolean("gerdQuiz", false).commit();
        QuizActivity screen = open(QuizActivity.class);
        click(screen, R.id.btnCategories);
        ViewGroup panel = (ViewGroup) screen.findViewById(R.id.flCategories);
        int[] boxes = {R.id.cbHyperlipidemia, R.id.cbHypertension, R.id.cbDiabetes, R.id.cbAnxiety};
        for (int id : boxes) {
            assertTrue(((CheckBox) panel.findViewById(id)).isChecked());
        }
        assertFalse(((CheckBox) panel.findViewById(R.id.cbGERD)).isChecked());

        click(screen, R.id.btnNewQuiz);
        // Starting a quiz while the category panel is open is refused with a toast, and the start
        // panel stays in place.
        assertEquals("Please exit Settings before starting a new Quiz!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.flStartQuiz)).getChildCount());

        // Unchecking all four in turn turns off and saves the first three. The last click is
        // refused, because one category must stay enabled, which leaves anxiety as the only
        // category.
        for (int id : boxes) {
            click(panel, id);
        }
        assertFalse(prefs().getBoolean("hyperlipidemiaQuiz", true));
        assertFalse(prefs().getBoolean("diabetesQuiz", true));
        assertTrue(((CheckBox) panel.findViewById(R.id.cbAnxiety)).isChecked());
        assertTrue(prefs().getBoolean("anxietyQuiz", true));
        assertEquals("Must have at least one Category enabled.", ShadowToast.getTextOfLatestToast());

        click(panel, R.id.btnBack);
        assertEquals(0, panel.getChildCount());
        click(screen, R.id.btnNewQuiz);
        ArrayList<String> names = new ArrayList<>();
        for (Term t : FlashcardsTest.terms(Term.TermCategory.ANXIETY)) {
            names.add("'" + t.getGenericName() + "'");
            names.add("'" + t.getBrandName() + "'");
        }
        Quiz quiz = Quiz.loadQuiz();
        for (int q = 0; q < 10; q++) {
            String asked = quiz.getQuestion(q).question;
            // The quoted text between a question's first and last apostrophe must be a generic or
            // brand name of an anxiety term, so every question draws on that one category.
            assertTrue(asked, names.contains(asked.substring(asked.indexOf('\''), asked.lastIndexOf('\'') + 1)));
        }
    }

    @Test
    public void navigationButtonsOpenTheOtherScreens() {
        QuizActivity screen = open(QuizActivity.class);
        // Each navigation button must start the named screen's activity.
        assertEquals(FactOfDay.class.getName(), started(screen, R.id.btnFactOfDay));
        assertEquals(RSSFeed.class.getName(), started(screen, R.id.btnNews));
        assertEquals(Flashcards.class.getName(), started(screen, R.id.btnFlashcards));
    }
}
