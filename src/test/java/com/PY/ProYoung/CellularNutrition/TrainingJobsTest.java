package com.PY.ProYoung.CellularNutrition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Trainings (chapters with locks, videos), take exam from a video, exam module. */
public class TrainingJobsTest extends AppTestBase {

    static final String LOCKED = "This Chapter Is Locked\nPlease Complete Previous Chapter";
    static final int OPEN = R.drawable.lock_opened;
    static final int SHUT = R.drawable.lock_closed;

    @Test
    public void trainingsListChaptersWithLocksAndPlayAChapterVideo() {
        MainActivity main = startMain();
        ListView chapters = main.findViewById(R.id.video_listvieww);
        waitForItems(chapters, 3);
        assertArrayEquals(new int[]{OPEN, SHUT, SHUT}, locks(chapters, R.id.video_lock));
        assertEquals("Vitamins and Minerals", text(chapters.getAdapter().getView(1, null, chapters), R.id.tvchapterheading));

        clickItem(chapters, 1);
        waitForToast(LOCKED);
        assertNull(shadowOf(main).getNextStartedActivity());

        Chapter_Videos videos = openChapter(main, chapters, 0);
        ListView list = videos.findViewById(R.id.ls_chapter_videos);
        clickItem(list, 0);
        Video_playing player = next(videos, Video_playing.class);
        waitFor(() -> player.findViewById(R.id.tv_transcript) != null);
        assertEquals("How cells use the food we eat.", text(player.getWindow().getDecorView(), R.id.tv_description));
        assertEquals("Every cell needs energy, building blocks and water.",
                text(player.getWindow().getDecorView(), R.id.tv_transcript));
    }

    @Test
    public void takeExamFromAVideoOpensItsQuizOrSaysThereIsNone() throws Exception {
        MainActivity main = startMain();
        ListView chapters = main.findViewById(R.id.video_listvieww);
        waitForItems(chapters, 3);
        Chapter_Videos videos = openChapter(main, chapters, 0);
        ListView list = videos.findViewById(R.id.ls_chapter_videos);

        clickItem(list, 0);
        Video_playing withQuiz = quizLookedUp(next(videos, Video_playing.class));
        click(withQuiz, R.id.btTakeExam);
        Intent exam = next(withQuiz, Exam_activity.class).getIntent();
        assertEquals("1", exam.getStringExtra("quiz_id"));
        assertEquals("Basics Quiz", exam.getStringExtra("quiz_name"));
        assertEquals("1", exam.getStringExtra("chapter_id"));

        clickItem(list, 1);
        Video_playing noQuiz = quizLookedUp(next(videos, Video_playing.class));
        click(noQuiz, R.id.btTakeExam);
        waitForToast("No Quiz Found For This Video");
        assertNull(shadowOf(noQuiz).getNextStartedActivity());

        // a reply that names no quiz (no comma) is no quiz either
        answerAll(200, "false", new CountDownLatch(0));
        clickItem(list, 1);
        Video_playing falseReply = quizLookedUp(next(videos, Video_playing.class));
        int toasts = ShadowToast.shownToastCount();
        click(falseReply, R.id.btTakeExam);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("No Quiz Found For This Video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(falseReply).getNextStartedActivity());
    }

    @Test
    public void examModuleOpensAChapterDashboardWithItsVideosAndQuizzes() {
        MainActivity main = startMain();
        ListView chapters = examChapters(main);
        assertArrayEquals(new int[]{OPEN, SHUT, SHUT}, locks(chapters, R.id.quiz_video_lock));
        clickItem(chapters, 2);
        waitForToast(LOCKED);
        assertNull(shadowOf(main).getNextStartedActivity());

        clickItem(chapters, 0);
        Quiz_Dashboard dashboard = next(main, Quiz_Dashboard.class);
        ListView videos = dashboard.findViewById(R.id.quiz_videos_list);
        waitForItems(videos, 2);
        clickItem(videos, 0);
        Video_playing player = next(dashboard, Video_playing.class);
        assertEquals("http://127.0.0.1:" + server.port() + "/pynu/uploads/videos/video1.mp4",
                player.getIntent().getStringExtra("video_url"));
        waitFor(() -> player.findViewById(R.id.tv_description) != null);
        assertEquals("How cells use the food we eat.", text(player.getWindow().getDecorView(), R.id.tv_description));

        ((ViewPager) dashboard.findViewById(R.id.quiz_view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView quizzes = dashboard.findViewById(R.id.quiz_list_view);
        waitForItems(quizzes, 1);
        clickItem(quizzes, 0);
        Intent exam = next(dashboard, Exam_activity.class).getIntent();
        assertEquals("1", exam.getStringExtra("quiz_id"));
        assertEquals("Basics Quiz", exam.getStringExtra("quiz_name"));
        assertEquals("1", exam.getStringExtra("chapter_id"));
    }

    /** Chapters up to the unlocked one are open (below and equal), those above stay locked, in both lists. */
    @Test
    public void chaptersUpToTheUnlockedOneAreOpenInBothLists() throws Exception {
        postFullScoreForQuiz1();
        MainActivity main = startMain();
        ListView trainings = main.findViewById(R.id.video_listvieww);
        waitForItems(trainings, 3);
        assertArrayEquals(new int[]{OPEN, OPEN, SHUT}, locks(trainings, R.id.video_lock));
        clickItem(trainings, 2);
        waitForToast(LOCKED);
        assertEquals("2", openChapter(main, trainings, 1).getIntent().getStringExtra("chapterid"));

        ListView exams = examChapters(main);
        assertArrayEquals(new int[]{OPEN, OPEN, SHUT}, locks(exams, R.id.quiz_video_lock));
        clickItem(exams, 1);
        assertEquals("2", next(main, Quiz_Dashboard.class).getIntent().getStringExtra("chapter"));
    }

    @Test
    public void chaptersFailingToLoadSayConnectionProblem() {
        server.stop();
        MainActivity main = startMain();
        waitForToast("Something went wrong..Connection Problem");
        assertTrue(main.isFinishing());
    }

    @Test
    public void leavingBeforeTheListsLoadIsQuiet() throws Exception {
        loggedIn();
        leaveBeforeTheServerFails(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("which", "main"));
        leaveBeforeTheServerFails(Quiz_Dashboard.class, new Intent(context(), Quiz_Dashboard.class)
                .putExtra("chapter", "1").putExtra("chaptername", "Nutrition Basics"));
        leaveBeforeTheServerFails(Video_playing.class, new Intent(context(), Video_playing.class)
                .putExtra("video_url", UrlsandConstants.SERVER_URL + "uploads/videos/video1.mp4")
                .putExtra("video_desc", "How cells use the food we eat.").putExtra("video_transc", "Every cell")
                .putExtra("videoid", "1").putExtra("videoname", "What Cells Need").putExtra("chapterid", "1")
                .putExtra("chaptername", "Nutrition Basics").putExtra("coming_from", "videos"));
    }

    private static MainActivity startMain() {
        loggedIn();
        return main("main");
    }

    private static ListView examChapters(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView chapters = main.findViewById(R.id.exam_chapters_listview);
        waitForItems(chapters, 3);
        return chapters;
    }

    private static Chapter_Videos openChapter(Activity main, ListView chapters, int position) {
        clickItem(chapters, position);
        Chapter_Videos videos = next(main, Chapter_Videos.class);
        waitForItems(videos.findViewById(R.id.ls_chapter_videos), 2);
        return videos;
    }

    /** Waits until Description has the server's reply on the video's quiz (its progress bar hides). */
    private static Video_playing quizLookedUp(Video_playing player) {
        waitFor(() -> {
            View pd = player.findViewById(R.id.progress_description);
            return pd != null && pd.getVisibility() == View.GONE;
        });
        return player;
    }

    private static int[] locks(ListView list, int lockId) {
        int[] ids = new int[list.getAdapter().getCount()];
        for (int i = 0; i < ids.length; i++) {
            ImageView lock = list.getAdapter().getView(i, null, list).findViewById(lockId);
            ids[i] = shadowOf(lock.getDrawable()).getCreatedFromResId();
        }
        return ids;
    }

    /** Sets the server's state as a passed quiz 1 would (the quiz screens are another job's test). */
    private static void postFullScoreForQuiz1() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(UrlsandConstants.PHP_URL + "quizData").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write("user_id=1&chapter_id=1&quiz_id=1&score=3".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("true", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
