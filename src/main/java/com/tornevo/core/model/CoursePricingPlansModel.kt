/*
 * One pricing plan: an id with a price and validity, both kept as strings.
 */
package com.tornevo.core.model

data class CoursePricingPlansModel(
    var id: String,
    var price: String,
    var validity: String
)
