package com.tornevo.core.fragment;

import com.tornevo.core.activity.FreeCourseTopicActivity2;

/** YoutubeClassFragment for FreeCourseActivity2: a subject opens FreeCourseTopicActivity2. */
public class YoutubeClassFragment2 extends YoutubeClassFragment {

    @Override
    protected Class<?> topicScreen() {
        return FreeCourseTopicActivity2.class;
    }
}
