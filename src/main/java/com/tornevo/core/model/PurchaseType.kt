/*
 * Maps each purchase category to an integer key, with -1 for None.
 */
package com.tornevo.core.model

/**
 * Keys skip 4 and do not follow declaration order, so ordinal never equals key.
 */
enum class PurchaseType(val key: Int) {
    Course(1),
    TestSeries(3),
    StudyMaterial(2),
    Store(5),
    GoogleDriveCourse(6),
    Counselling(7),
    None(-1)
}
