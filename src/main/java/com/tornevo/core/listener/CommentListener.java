package com.tornevo.core.listener;

/**
 * Handed with a doubt or comment to FireBaseDatabaseManager, which calls no method on it.
 */
public interface CommentListener {
}
