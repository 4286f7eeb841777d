package com.tornevo.core.listener;

import com.tornevo.core.model.InstructorDataItem;

/**
 * Instructor selection on the course screen.
 */
public interface InstructorListener {

    void moveToInstructorDetailsFragment(String teacherId);

    void setSelectedInstructor(InstructorDataItem instructorDataItem);
}
