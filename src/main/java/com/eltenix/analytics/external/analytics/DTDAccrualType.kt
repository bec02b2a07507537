/*
 * Part of the key under which AnalyticsController sums currency accruals, so Earned and Bought
 * amounts are summed apart.
 */
package com.eltenix.analytics.external.analytics

enum class DTDAccrualType { Earned, Bought }
