/*
 * Lists the three outcomes a question can have: answered correctly, answered wrongly, or left
 * unattempted.
 */
package com.tornevo.core.model;

public enum AttemptType {
    correct,
    wrong,
    unattempted
}
