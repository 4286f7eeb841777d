/*
 * Single callback that delivers instructor items; dialogs and errors use the inherited
 * CommonListener methods.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.InstructorDataItem;

import java.util.List;

/**
 * Instructor list from DashboardViewModel.getInstructors.
 */
public interface TeacherListener extends CommonListener {

    void setInstructors(List<InstructorDataItem> instructors);
}
