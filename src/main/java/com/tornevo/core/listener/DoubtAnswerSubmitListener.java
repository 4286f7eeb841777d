package com.tornevo.core.listener;

/**
 * Handed with a doubt or comment to FireBaseDatabaseManager; the first commit calls no method on it.
 */
public interface DoubtAnswerSubmitListener {
}
