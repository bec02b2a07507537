/*
 * Keys of referral properties; AnalyticsController sends each one under its lowercased name, so
 * Source is sent as source.
 */
package com.eltenix.analytics.external.analytics

enum class DTDReferralProperty { Source, Medium, Content, Campaign, Term }
