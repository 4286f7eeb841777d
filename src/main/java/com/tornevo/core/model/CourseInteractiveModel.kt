/*
 * Mutable Serializable record of a user's course purchase status, text, image URL and tutor URL.
 */
package com.tornevo.core.model

import java.io.Serializable

data class CourseInteractiveModel(
    var userId: String,
    var purchaseStatus: String,
    var text: String,
    var imageUrl: String,
    var tutorUrl: String,
): Serializable {
    /**
     * Builds an instance with every field set to an empty string, so the vars can be assigned
     * afterwards.
     */
    @Suppress("unused")
    constructor() : this(
        userId = "",
        purchaseStatus = "",
        text = "",
        imageUrl = "",
        tutorUrl = ""
    )

    override fun toString(): String {
        return "CourseInteractiveModel(userId='$userId', purchaseStatus='$purchaseStatus', text='$text', imageUrl='$imageUrl', tutorUrl='$tutorUrl')"
    }
}
