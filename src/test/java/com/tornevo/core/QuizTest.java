/*
 * Tests of the quiz flow on the TestScreens helpers: listing quizzes, playing one, the result
 * screen's score, rank and top scorers, and fetching and answering a video quiz. The response
 * helper adds a row with marks stored as a string to the fake backend's quiz_responses table. The
 * quiz helper builds a QuizTitleModel that is passed as the "quizTitleModel" extra to result and
 * attempt screens.
 */
package com.tornevo.core;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.tornevo.core.activity.QuizActivity;
import com.tornevo.core.activity.QuizListActivity;
import com.tornevo.core.activity.QuizResultActivity;
import com.tornevo.core.activity.VideoQuizAttemptActivity;
import com.tornevo.core.listener.VideoQuizListener;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.viewmodel.VideoQuizViewModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class QuizTest extends TestScreens {

    private void response(String userId, String name, String quizId, int marks) {
        JsonObject response = new JsonObject();
        response.addProperty("user_id", userId);
        response.addProperty("name", name);
        response.addProperty("quiz_id", quizId);
        response.addProperty("marks", String.valueOf(marks));
        backend.table("quiz_responses").add(response);
    }

    private static QuizTitleModel quiz(String id, String marks, String total) {
        QuizTitleModel quiz = new QuizTitleModel();
        quiz.setId(id);
        quiz.setTitle("Quiz " + id);
        quiz.setMarks(marks);
        quiz.setTotalquestion(total);
        return quiz;
    }

    @Test
    public void quizListPlaysAQuizAndShowsScoreRankAndTopScorers() {
        signIn();
        response("99", "Ravi", "1", 3);
        QuizListActivity list = start(QuizListActivity.class, new Intent());
        // The list is loaded once it shows three latest quizzes and two exams. Tapping the Banking
        // exam then narrows the titles to its one quiz.
        waitFor(() -> rows(list, R.id.latest_quizzes).size() == 3 && rows(list, R.id.quiz_exams).size() == 2);
        assertEquals(List.of("Current Affairs Quiz", "Banking Awareness Quiz", "Reasoning Quiz"), rows(list, R.id.latest_quizzes));
        tapRow(list, R.id.quiz_exams, "Banking");
        waitFor(() -> rows(list, R.id.quiz_titles).equals(List.of("Banking Awareness Quiz")));

        tapRow(list, R.id.latest_quizzes, "Current Affairs Quiz");
        QuizActivity play = start(QuizActivity.class, started());
        waitFor(() -> questions(play, R.id.questions).size() == 3);
        // Picks one option per question in order. Two of these choices score, giving 2 / 3.
        answer(play, R.id.questions, 1, 2, 0);
        play.findViewById(R.id.submit).performClick();
        QuizResultActivity result = start(QuizResultActivity.class, waitForStarted());
        assertEquals("Score: 2 / 3", text(result, R.id.quiz_score));
        // Rank 2 of 2: the seeded response with 3 marks beats the user's 2, and the user's own
        // saved answer is the second response.
        waitFor(() -> text(result, R.id.quiz_rank).equals("Rank 2 of 2") && rows(result, R.id.top_scorers).size() == 2);
        // Top scorers are listed by marks from highest down.
        assertEquals(List.of("Ravi \u00B7 3", "Asha Rao \u00B7 2"), rows(result, R.id.top_scorers));

        QuizListActivity relisted = start(QuizListActivity.class, new Intent());
        // A quiz the user has already taken is listed with a View result label.
        waitFor(() -> rows(relisted, R.id.latest_quizzes).contains("Current Affairs Quiz \u00B7 View result"));
    }

    @Test
    public void aQuizWithNoAnswersShowsNoTopScorers() {
        signIn();
        QuizResultActivity result = start(QuizResultActivity.class, new Intent().putExtra("quizTitleModel", quiz("3", "0", "1")));
        waitFor(() -> text(result, R.id.screen_message).equals("No data found"));
        // With no responses the total is 0, while the rank still starts at 1.
        waitFor(() -> text(result, R.id.quiz_rank).equals("Rank 1 of 0"));
    }

    @Test
    public void rankCountsOnlyHigherMarksAmongAllAnswers() {
        String userId = signIn().get("userid").getAsString();
        // Rank is one plus the number of higher marks, counted over all responses. With marks 1,
        // 2, 1 and the user's 1, only the 2 is higher, so the user ranks 2 of 4 despite the ties.
        response("97", "Meera", "2", 1);
        response("98", "Ravi", "2", 2);
        response("99", "Kiran", "2", 1);
        response(userId, "Asha Rao", "2", 1);
        QuizResultActivity result = start(QuizResultActivity.class, new Intent().putExtra("quizTitleModel", quiz("2", "1", "2")));
        waitFor(() -> text(result, R.id.quiz_rank).equals("Rank 2 of 4"));
        waitFor(() -> rows(result, R.id.top_scorers).size() == 4);
        assertEquals("Ravi \u00B7 2", rows(result, R.id.top_scorers).get(0));
    }

    @Test
    public void videoQuizIsFetchedByTitleIdAndAnswered() {
        String userId = signIn().get("userid").getAsString();
        QuizTitleModel[] fetched = new QuizTitleModel[1];
        // A dynamic proxy stands in for the listener. It keeps only the argument of
        // setQuizTitleModel and returns null for every other call.
        VideoQuizListener listener = (VideoQuizListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{VideoQuizListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setQuizTitleModel")) fetched[0] = (QuizTitleModel) args[0];
                    return null;
                });
        new VideoQuizViewModel(RuntimeEnvironment.getApplication()).fetchQuizByTitleId(listener, "2");
        waitFor(() -> fetched[0] != null);
        assertEquals("Banking Awareness Quiz", fetched[0].getTitle());

        VideoQuizAttemptActivity attempt = start(VideoQuizAttemptActivity.class, new Intent().putExtra("quizTitleModel", fetched[0]));
        waitFor(() -> questions(attempt, R.id.questions).size() == 2);
        // Answers both questions. The saved response should record 1 mark.
        answer(attempt, R.id.questions, 0, 3);
        attempt.findViewById(R.id.submit).performClick();
        // No responses were seeded, so the single row must be this attempt's.
        waitFor(() -> backend.table("quiz_responses").size() == 1);
        JsonObject saved = backend.table("quiz_responses").get(0);
        assertEquals(userId, saved.get("user_id").getAsString());
        assertEquals("1", saved.get("marks").getAsString());
    }
}
