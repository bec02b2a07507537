/*
 * Carries the currency balances that AnalyticsController attaches to an event under balance.
 */
package com.eltenix.analytics.internal.domain.events

class BalanceEvent(val balances: Map<String, Long>)
