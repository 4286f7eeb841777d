/*
 * Builds one question block in the caller's layout: a numbered text line, then a radio group with
 * one button per option. Each button reports its zero-based index through OnPick. The class holds
 * no state and cannot be instantiated.
 */
package com.tornevo.core.utils;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

/** The question views of TestActivity and QuizActivity: the question, then its options as radio buttons. */
public final class QuestionViews {

    public interface OnPick {
        void picked(int option);
    }

    private QuestionViews() {
    }

    public static void add(LinearLayout parent, int number, String question, List<String> options, OnPick onPick) {
        TextView text = new TextView(parent.getContext());
        text.setText(number + ". " + question);
        text.setPadding(0, 24, 0, 8);
        parent.addView(text);
        RadioGroup group = new RadioGroup(parent.getContext());
        for (int i = 0; i < options.size(); i++) {
            RadioButton option = new RadioButton(parent.getContext());
            option.setText(options.get(i));
            // Copying the loop variable into a final local gives each lambda its own index. For
            // example, the third button reports 2.
            int index = i;
            option.setOnClickListener(v -> onPick.picked(index));
            group.addView(option);
        }
        parent.addView(group);
    }
}
