/*
 * Plays chapter 1's Basics Quiz in Exam_activity against the CourseServer: answering, going back,
 * pausing the elapsed-time clock, submitting, and the success or failed screen with its review
 * dialog and retake. Every exam opens with the same intent and starts from its start dialog's YES.
 * Each answer is an option click followed by next, and submitting goes through the Quiz Completed?
 * and Network dialogs. Every exam is tracked in exams so stopTimers can cancel its timer t once
 * the test ends. Dialogs are found by polling the latest dialog until its text contains a given
 * phrase.
 */
package com.PY.ProYoung.CellularNutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Exam_activity -> Quiz_Completion_Success / Quiz_completion_Failed, and the exam's rules. */
public class QuizJobTest extends AppTestBase {

    /**
     * Every exam a test opens is added here by track, so stopTimers can reach it.
     */
    private final List<Exam_activity> exams = new ArrayList<>();

    @After
    public void stopTimers() {
        for (Exam_activity exam : exams) {
            // t can be null, so only timers that exist are cancelled.
            if (exam.t != null) {
                exam.t.cancel();
            }
        }
    }

    @Test
    public void allRightShowsSuccessReviewRetakeAndUnlocksNextChapter() {
        loggedIn();
        Exam_activity exam = startExam();
        assertEquals("Basics Quiz", text(exam, R.id.tv_quiz_heading));
        // The quiz has three questions, and the counter starts at the first.
        assertEquals("1/3Questions", text(exam, R.id.tv_progress));
        assertEquals("Carbohydrates", text(exam, R.id.option1));
        assertEquals("Water", text(exam, R.id.option4));
        assertEquals(View.VISIBLE, exam.findViewById(R.id.option4).getVisibility());
        // The first question has four options, so option5 is hidden while still keeping its space
        // in the layout.
        assertEquals(View.INVISIBLE, exam.findViewById(R.id.option5).getVisibility());
        // The clock reads hours:minutes:seconds, so the first seconds show as 0:0:n.
        waitFor(() -> text(exam, R.id.tv_time).startsWith("Elapsed Time: 0:0:"));

        answer(exam, R.id.option1);
        assertEquals("Proteins are built from what?", text(exam, R.id.tv_question_id));
        answer(exam, R.id.option2);
        assertEquals("Is water a nutrient?", text(exam, R.id.tv_question_id));
        // The third question shows fewer options, and option3 is hidden as well.
        assertEquals(View.INVISIBLE, exam.findViewById(R.id.option3).getVisibility());
        answer(exam, R.id.option1);
        submit(exam);

        Quiz_Completion_Success success = next(exam, Quiz_Completion_Success.class);
        // option1, option2 and option1 are all right, which gives 3/3 and opens the success
        // screen.
        assertEquals("3/3", text(success, R.id.tv_score));
        assertEquals("Basics Quiz", text(success, R.id.tv_heading));
        click(success, R.id.bt_review_quiz);
        // On success the review marks only the right option of each question with (correct), so a
        // wrong option such as Vitamins appears unmarked.
        String review = texts(dialog("Review"));
        assertTrue(review, review.contains("Which nutrient is the main source of energy?"));
        assertTrue(review, review.contains("Carbohydrates (correct)"));
        assertTrue(review, review.contains("Amino acids (correct)"));
        assertTrue(review, review.contains("Yes (correct)"));
        assertFalse(review, review.contains("Vitamins (correct)"));
        ShadowDialog.getLatestDialog().dismiss();

        click(success, R.id.bt_retake_quiz);
        // A retake after success goes to the chapter's videos rather than back to the exam.
        Chapter_Videos videos = next(success, Chapter_Videos.class);
        assertEquals("1", videos.getIntent().getStringExtra("chapterid"));
        assertEquals("Nutrition Basics", videos.getIntent().getStringExtra("chaptername"));
        // The preferences file named 1 is empty afterwards, so no answer from this attempt is kept
        // there.
        assertTrue(context().getSharedPreferences("1", Context.MODE_PRIVATE).getAll().isEmpty());

        // The full score unlocked chapter 2: the training list now opens it.
        MainActivity main = main("main");
        ListView chapters = main.findViewById(R.id.video_listvieww);
        waitForItems(chapters, 3);
        // Row 1 of the training list now starts Chapter_Videos for chapter 2.
        clickItem(chapters, 1);
        assertEquals("2", next(main, Chapter_Videos.class).getIntent().getStringExtra("chapterid"));
    }

    @Test
    public void wrongAnswersShowFailedReviewMarksAndRetakeReopensTheQuiz() {
        loggedIn();
        Exam_activity exam = startExam();
        answer(exam, R.id.option1);
        answer(exam, R.id.option1); // right is option 2
        answer(exam, R.id.option2); // right is option 1
        submit(exam);

        Quiz_completion_Failed failed = next(exam, Quiz_completion_Failed.class);
        // One right answer out of three gives 1/3 and two wrong.
        assertEquals("1/3", text(failed, R.id.tv_failed_score));
        assertEquals("2 Wrong", text(failed, R.id.tv_wrong_failed));
        click(failed, R.id.bt_fail_review);
        String review = texts(dialog("Review"));
        // The failed review marks each picked option Correct or Incorrect and also shows the right
        // option of every missed question as Correct, such as Fatty acids (Incorrect) next to
        // Amino acids (Correct).
        assertTrue(review, review.contains("Carbohydrates (Correct)"));
        assertTrue(review, review.contains("Fatty acids (Incorrect)"));
        assertTrue(review, review.contains("Amino acids (Correct)"));
        assertTrue(review, review.contains("No (Incorrect)"));
        assertTrue(review, review.contains("Yes (Correct)"));
        assertFalse(review, review.contains("Carbohydrates (Incorrect)"));
        ShadowDialog.getLatestDialog().dismiss();

        click(failed, R.id.bt_fail_retake);
        // A retake after failure starts Exam_activity again with the same quiz and chapter ids,
        // and it waits at the start dialog once more.
        Exam_activity again = track(next(failed, Exam_activity.class));
        assertEquals("1", again.getIntent().getStringExtra("quiz_id"));
        assertEquals("1", again.getIntent().getStringExtra("chapter_id"));
        assertEquals("Basics Quiz", text(again, R.id.tv_quiz_heading));
        button(dialog("Tap On YES To Start Exam"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Which nutrient is the main source of energy?", text(again, R.id.tv_question_id));

        // the retake starts with no answers: the first attempt's are not scored again
        for (int i = 0; i < 3; i++) {
            click(again, R.id.bt_next_ques);
        }
        submit(again);
        // Skipping all three questions scores nothing.
        assertEquals("0/3", text(next(again, Quiz_completion_Failed.class), R.id.tv_failed_score));
    }

    @Test
    public void previousPauseResumeScoringAndSubmitNo() {
        loggedIn();
        Exam_activity exam = startExam();

        // previous on the first question only toasts
        click(exam, R.id.bt_previous);
        assertEquals("This is the First Question", ShadowToast.getTextOfLatestToast());
        // The counter still shows the first question, so the previous button did not move.
        assertEquals("1/3Questions", text(exam, R.id.tv_progress));

        // pause stops the timer, Resume goes on from the paused time
        waitFor(() -> text(exam, R.id.tv_time).equals("Elapsed Time: 0:0:1"));
        click(exam, R.id.bt_pause);
        AlertDialog pause = dialog("Quiz Alert");
        String paused = text(exam, R.id.tv_time);
        assertEquals("0:0:2", paused.replace("Elapsed Time: ", "")); // a tick queued before the pause may still show
        // In 1.3 seconds a running clock would tick at least once, so unchanged text shows the
        // pause holds.
        sleep(1300);
        assertEquals(paused, text(exam, R.id.tv_time));
        // The neutral button resumes the quiz, and the clock goes on from the paused 0:0:2 instead
        // of restarting at zero.
        button(pause, DialogInterface.BUTTON_NEUTRAL);
        waitFor(() -> text(exam, R.id.tv_time).startsWith("Elapsed Time: "));
        assertEquals("Elapsed Time: 0:0:2", text(exam, R.id.tv_time));
        waitFor(() -> text(exam, R.id.tv_time).equals("Elapsed Time: 0:0:3"));

        // previous after next shows the earlier question; the changed answer is the one scored
        answer(exam, R.id.option2);
        // Question 2 is answered with option2 and the test then returns to question 1.
        click(exam, R.id.bt_previous);
        assertEquals("Which nutrient is the main source of energy?", text(exam, R.id.tv_question_id));
        assertEquals("1/3Questions", text(exam, R.id.tv_progress));
        answer(exam, R.id.option1);
        // Question 1 is answered again and question 2 gets option2 again; both are right, and the
        // new answer replaces the earlier one.
        answer(exam, R.id.option2);
        click(exam, R.id.bt_next_ques); // question 3 left unanswered

        // NO leaves the quiz open
        button(dialog("Quiz Completed?"), DialogInterface.BUTTON_NEGATIVE);
        // NO neither starts a result screen nor finishes the exam, and the last question stays
        // shown.
        assertNull(shadowOf(exam).getNextStartedActivity());
        assertFalse(exam.isFinishing());
        assertEquals("Is water a nutrient?", text(exam, R.id.tv_question_id));

        // Next on the last question asks Quiz Completed? again; with question 3 unanswered the
        // score is 2/3.
        click(exam, R.id.bt_next_ques);
        submit(exam);
        assertEquals("2/3", text(next(exam, Quiz_completion_Failed.class), R.id.tv_failed_score));
    }

    @Test
    public void retakeAfterSkippingTheFirstQuestionScoresNoOldAnswers() {
        loggedIn();
        Exam_activity exam = startExam();
        click(exam, R.id.bt_next_ques); // the first question left unanswered
        answer(exam, R.id.option2);
        answer(exam, R.id.option1);
        submit(exam);
        // Question 1 skipped and questions 2 and 3 right give 2/3.
        assertEquals("2/3", text(next(exam, Quiz_completion_Failed.class), R.id.tv_failed_score));

        // A fresh exam skipped all the way through scores 0/3, so no answer from the first attempt
        // counts.
        Exam_activity again = startExam();
        for (int i = 0; i < 3; i++) {
            click(again, R.id.bt_next_ques);
        }
        submit(again);
        assertEquals("0/3", text(next(again, Quiz_completion_Failed.class), R.id.tv_failed_score));
    }

    @Test
    public void startWaitsForYesAndQuestionRepliesThatCannotStartAreTold() throws Exception {
        // back does not dismiss the start question: nothing runs until YES
        Exam_activity exam = track(start(Exam_activity.class, quizIntent()));
        AlertDialog start = dialog("Tap On YES To Start Exam");
        start.onBackPressed();
        // Back does not close the dialog, so it is not cancelable.
        assertTrue(start.isShowing());

        // a quiz without questions is out of questions at once
        answerAll(200, "[]", new CountDownLatch(0));
        track(start(Exam_activity.class, quizIntent()));
        button(dialog("Tap On YES To Start Exam"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Out Of Questions", ShadowToast.getTextOfLatestToast());
        // Without questions, the completion dialog comes straight after the toast.
        dialog("Quiz Completed?");

        // a reply that is no question list is told, and the exam closes
        answerAll(200, "false", new CountDownLatch(0));
        Exam_activity failed = track(start(Exam_activity.class, quizIntent()));
        waitForToast("Something Went Wrong..Please Try Again Later");
        assertTrue(failed.isFinishing());
    }

    private static Intent quizIntent() {
        // quiz_id and chapter_id are both 1, which selects the Basics Quiz of Nutrition Basics in
        // the server data.
        return new Intent(context(), Exam_activity.class).putExtra("quiz_id", "1")
                .putExtra("quiz_name", "Basics Quiz").putExtra("chapter_id", "1")
                .putExtra("chapter_name", "Nutrition Basics");
    }

    /** Opens the exam as Quiz_List does, waits for the questions and starts it with YES. */
    private Exam_activity startExam() {
        Exam_activity exam = track(start(Exam_activity.class, quizIntent()));
        button(dialog("Tap On YES To Start Exam"), DialogInterface.BUTTON_POSITIVE);
        // The first question being shown proves the questions reply has arrived and YES started
        // the exam.
        assertEquals("Which nutrient is the main source of energy?", text(exam, R.id.tv_question_id));
        return exam;
    }

    private Exam_activity track(Exam_activity exam) {
        exams.add(exam);
        return exam;
    }

    private static void answer(Exam_activity exam, int option) {
        click(exam, option);
        // The click picks the option, and next moves on; after the last question, next brings up
        // the Quiz Completed? dialog.
        click(exam, R.id.bt_next_ques);
    }

    /** Past the last question: "Quiz Completed?" YES, then "Network" OK sends quizData. */
    private static void submit(Exam_activity exam) {
        button(dialog("Quiz Completed?"), DialogInterface.BUTTON_POSITIVE);
        button(dialog("Network"), DialogInterface.BUTTON_NEUTRAL);
    }

    private static AlertDialog dialog(String text) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing AlertDialog whose text contains the phrase counts, so an older dialog
            // that is still the latest is not taken for the expected one.
            return d instanceof AlertDialog && d.isShowing() && texts(d).contains(text);
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void button(AlertDialog dialog, int which) {
        // getButton needs a dialog that is showing, which dialog() ensures; the idle then runs
        // whatever the click posted.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            // Buttons are TextViews too, so their labels are collected along with the messages.
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Idles afterwards so clock ticks posted during the sleep run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
