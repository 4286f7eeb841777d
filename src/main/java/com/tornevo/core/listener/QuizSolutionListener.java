/*
 * Callbacks that fill the quiz result screen; loading toggles a busy state while the rank, scorers
 * and pop-ups arrive in separate calls.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.PopUpModel;
import com.tornevo.core.model.TopScorerModel;

import java.util.List;

/**
 * Quiz result: rank, top scorers and pop-ups.
 */
public interface QuizSolutionListener extends CommonListener {

    void loading(boolean isLoading);

    /**
     * Rank and total arrive as text, not numbers.
     */
    void setRank(String rank, String total);

    void setQuizTopScorers(List<TopScorerModel> topScorers);

    void setPopups(List<PopUpModel> popUps);
}
