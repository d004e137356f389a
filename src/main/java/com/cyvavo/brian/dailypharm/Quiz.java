/*
 * Builds, stores and restores a ten-question multiple-choice drug quiz. generateQuiz draws seven
 * terms from MainActivity.db for the chosen categories. The first four get brand-name questions
 * and the next three get generic-name questions; the first three also get drug-class questions,
 * and then the list is shuffled. Each question has its correct answer in a random slot, and the
 * other slots hold distinct wrong answers drawn from all five categories. saveQuiz,
 * updateSavedQuiz and deleteSavedQuiz write through MainActivity.editor, while loadQuiz and the
 * load methods read MainActivity.settings under the same key names.
 */
package com.cyvavo.brian.dailypharm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Quiz {

    /**
     * Holds four answer slots that stay null until generateQuiz or loadQuiz fills each one;
     * saveQuiz reads every slot, so all four must be set.
     */
    public static class Question {
        String question;
        Answer[] answers = new Answer[4];
    }

    public static class Answer {
        public String data;
        public boolean correct;

        public Answer(String d, boolean c) {
            data = d;
            correct = c;
        }
    }

    /**
     * The three counts add up to 10, the number loadQuiz reads back and QuizActivity's
     * TOTAL_QUESTIONS, so they must stay in step.
     */
    private static int genericToBrand = 4;
    private static int brandToGeneric = 3;
    private static int genericToClass = 3;
    private ArrayList<Question> questions;

    public Quiz() {
        questions = new ArrayList<>();
    }

    public static Quiz generateQuiz(ArrayList<Term.TermCategory> categories) {
        Quiz quiz = new Quiz();

        Random rand = new Random();
        // Only genericToBrand + brandToGeneric terms are drawn, so genericToClass must not exceed
        // that total or the class loop indexes past the list.
        ArrayList<Term> terms = getUniqueTerms(categories, genericToBrand+brandToGeneric);

        // Questions asking for Brand Name of Generic Drug
        for (int i=0; i < genericToBrand; i++) {
            Question question = new Question();
            question.question = "Which of the following is a brand name(s) for '" + terms.get(i).getGenericName() + "'?";
            // nextInt(4) picks a slot from 0 to 3; the helper then fills only the three slots that
            // are still null.
            question.answers[rand.nextInt(4)] = new Answer(terms.get(i).getBrandName(), true);
            addFalseBrandAnswers(question);
            quiz.questions.add(question);
        }

        // Questions asking for Generic Drug of Brand Name
        for (int i=genericToBrand; i < genericToBrand + brandToGeneric; i++) {
            Question question = new Question();
            question.question = "What is the generic name for '" + terms.get(i).getBrandName() + "'?" ;
            question.answers[rand.nextInt(4)] = new Answer(terms.get(i).getGenericName(), true);
            addFalseGenericAnswers(question);
            quiz.questions.add(question);
        }

        // Questions asking for Drug Class of Generic Drug
        for (int i=0; i < genericToClass; i++) {
            Question question = new Question();
            question.question = "Which drug class does '" + terms.get(i).getGenericName() +"' belong to?";
            question.answers[rand.nextInt(4)] = new Answer(terms.get(i).getDrugClass(), true);
            addFalseClassAnswers(question);
            quiz.questions.add(question);
        }

        // Mixes the three groups so that the question type no longer follows the position.
        Collections.shuffle(quiz.questions);

        return quiz;
    }

    /**
     * Fills every null slot with a wrong brand name, drawn from all five categories whatever the
     * user selected. Each try picks a random term and keeps it only if its brand text differs from
     * every answer already placed, the correct one included, so the four answers stay distinct.
     * All slots can be filled only if the pool has at least four distinct brand names.
     */
    private static void addFalseBrandAnswers(Question question) {
        ArrayList<Term.TermCategory> categories = new ArrayList<>();
        categories.add(Term.TermCategory.HYPERLIPIDEMIA);
        categories.add(Term.TermCategory.HYPERTENSION);
        categories.add(Term.TermCategory.DIABETES);
        categories.add(Term.TermCategory.GERD);
        categories.add(Term.TermCategory.ANXIETY);

        ArrayList<Term> terms = MainActivity.db.getTerms(categories);

        for (int i=0; i < question.answers.length; i++) {
            if(question.answers[i] == null){
                boolean addedAnswer = false;
                while(addedAnswer != true) {
                    Random rand = new Random();
                    // Assumes the pick is usable; the scan below clears the flag on any match,
                    // which sends the loop round for another pick.
                    addedAnswer = true;
                    Term randTerm = terms.get(rand.nextInt(terms.size()));

                    for(int j=0; j < question.answers.length; j++) {
                        if(question.answers[j] != null) {
                            // Only an exact string match rejects the pick.
                            if(randTerm.getBrandName().equals(question.answers[j].data)) {
                                addedAnswer = false;
                            }
                        }
                    }
                    if (addedAnswer) {
                        question.answers[i] = new Answer(randTerm.getBrandName(), false);
                    }
                }
            }
        }
    }

    /**
     * Uses the same retry scheme as addFalseBrandAnswers, but compares and stores generic names.
     */
    private static void addFalseGenericAnswers(Question question) {
        ArrayList<Term.TermCategory> categories = new ArrayList<>();
        categories.add(Term.TermCategory.HYPERLIPIDEMIA);
        categories.add(Term.TermCategory.HYPERTENSION);
        categories.add(Term.TermCategory.DIABETES);
        categories.add(Term.TermCategory.GERD);
        categories.add(Term.TermCategory.ANXIETY);

        ArrayList<Term> terms = MainActivity.db.getTerms(categories);

        for (int i=0; i < question.answers.length; i++) {
            if(question.answers[i] == null){
                boolean addedAnswer = false;
                while(addedAnswer != true) {
                    Random rand = new Random();
                    addedAnswer = true;
                    Term randTerm = terms.get(rand.nextInt(terms.size()));

                    for(int j=0; j < question.answers.length; j++) {
                        if(question.answers[j] != null) {
                            if(randTerm.getGenericName().equals(question.answers[j].data)) {
                                addedAnswer = false;
                            }
                        }
                    }
                    if (addedAnswer) {
                        question.answers[i] = new Answer(randTerm.getGenericName(), false);
                    }
                }
            }
        }
    }

    /**
     * Uses the same retry scheme as addFalseBrandAnswers, but with drug classes. Many terms can
     * share a class, so the pool needs at least four distinct classes.
     */
    private static void addFalseClassAnswers(Question question) {
        ArrayList<Term.TermCategory> categories = new ArrayList<>();
        categories.add(Term.TermCategory.HYPERLIPIDEMIA);
        categories.add(Term.TermCategory.HYPERTENSION);
        categories.add(Term.TermCategory.DIABETES);
        categories.add(Term.TermCategory.GERD);
        categories.add(Term.TermCategory.ANXIETY);

        ArrayList<Term> terms = MainActivity.db.getTerms(categories);

        for (int i=0; i < question.answers.length; i++) {
            if(question.answers[i] == null){
                boolean addedAnswer = false;
                while(addedAnswer != true) {
                    Random rand = new Random();
                    addedAnswer = true;
                    Term randTerm = terms.get(rand.nextInt(terms.size()));

                    for(int j=0; j < question.answers.length; j++) {
                        if(question.answers[j] != null) {
                            if(randTerm.getDrugClass().equals(question.answers[j].data)) {
                                addedAnswer = false;
                            }
                        }
                    }
                    if (addedAnswer) {
                        question.answers[i] = new Answer(randTerm.getDrugClass(), false);
                    }
                }
            }
        }
    }

    /**
     * Picks num random indexes into the terms of the given categories and rejects an index already
     * chosen until every term has been used. With 5 terms and num 7, the first five indexes are
     * all different and the last two may repeat. An empty term list makes nextInt(0) throw
     * IllegalArgumentException.
     */
    private static ArrayList<Term> getUniqueTerms(ArrayList<Term.TermCategory> categories, int num) {
        ArrayList<Term> returnTerms = new ArrayList<>();
        Random rand = new Random();
        boolean isDuplicate;
        int tempNum;

        ArrayList<Integer> randNums = new ArrayList<>();
        ArrayList<Term> terms = MainActivity.db.getTerms(categories);

        while(randNums.size() < num) {
            isDuplicate = false;
            tempNum = rand.nextInt(terms.size());
            for(Integer x : randNums) {
                if(tempNum == x) {
                    isDuplicate = true;
                }
            }

            // Duplicates are only accepted once every term has been used
            if(!isDuplicate || terms.size() <= randNums.size()) {
                randNums.add(tempNum);
            }
        }

        // Terms come back in drawing order, so which term gets which question type is random.
        for(int i=0; i < num; i++) {
            returnTerms.add(terms.get(randNums.get(i)));
        }

        return returnTerms;
    }

    public Question getQuestion(int index) {
        return questions.get(index);
    }

    /**
     * Writes the isQuizSaved flag and each question under "question" + i. Each answer's text and
     * correctness go under keys such as "question2answerdata3" and "question2answercorrect3" for
     * question 2, slot 3. commit then writes them all at once and blocks until they are stored.
     */
    public void saveQuiz() {
        MainActivity.editor.putBoolean("isQuizSaved", true);

        for(int i=0; i < questions.size(); i++) {
            String questionKey = "question" + i;
            String answerDataKey;
            String answerCorrectKey;

            MainActivity.editor.putString(questionKey, questions.get(i).question);

            for(int j=0; j < questions.get(i).answers.length; j++) {
                answerDataKey = "question" + i + "answerdata" + j;
                answerCorrectKey = "question" + i + "answercorrect" + j;
                MainActivity.editor.putString(answerDataKey, questions.get(i).answers[j].data);
                MainActivity.editor.putBoolean(answerCorrectKey, questions.get(i).answers[j].correct);
            }
        }
        MainActivity.editor.commit();
    }

    /**
     * Stores the index of the next question to show and the score so far. QuizActivity calls it
     * after each answer, so progress survives leaving the screen.
     */
    public static void updateSavedQuiz(int currentQuestion, int correctAnswers) {
        MainActivity.editor.putInt("quizCurrentQuestion", currentQuestion);
        MainActivity.editor.putInt("quizCorrectAnswers", correctAnswers);
        MainActivity.editor.commit();
    }

    /**
     * Rebuilds the questions in their saved, shuffled order from the keys saveQuiz wrote. It does
     * not check isQuizSaved itself; a missing key gives the placeholder text and false for
     * correctness.
     */
    public static Quiz loadQuiz() {
        int quizSize = genericToBrand + brandToGeneric + genericToClass;

        Quiz quiz = new Quiz();

        for(int i=0; i < quizSize; i++) {
            String questionKey = "question" + i;
            String answerDataKey;
            String answerCorrectKey;
            Question question = new Question();
            question.question = MainActivity.settings.getString(questionKey, " ");

            // Four matches the size of Question.answers.
            for(int j=0; j < 4; j++) {
                answerDataKey = "question" + i + "answerdata" + j;
                answerCorrectKey = "question" + i + "answercorrect" + j;
                question.answers[j] = new Answer(MainActivity.settings.getString(answerDataKey, " "), MainActivity.settings.getBoolean(answerCorrectKey, false));
            }
            quiz.questions.add(question);
        }
        return quiz;
    }

    /**
     * Defaults to 0, the first question, when nothing is saved.
     */
    public static int loadCurrentQuestion() {
        return MainActivity.settings.getInt("quizCurrentQuestion", 0);
    }

    public static int loadCorrectAnswers() {
        return MainActivity.settings.getInt("quizCorrectAnswers", 0);
    }

    public static boolean isQuizSaved() {
        return MainActivity.settings.getBoolean("isQuizSaved", false);
    }

    /**
     * Clears the flag and resets progress to 0, 0. The old question keys stay and are overwritten
     * by the next saveQuiz. The commit inside updateSavedQuiz already writes the flag change as
     * well.
     */
    public static void deleteSavedQuiz() {
        MainActivity.editor.putBoolean("isQuizSaved", false);
        Quiz.updateSavedQuiz(0, 0);
        MainActivity.editor.commit();
    }
}
