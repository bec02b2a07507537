package com.eltenix.analytics.internal.domain.events.correncyPayment

enum class PaymentType { RealCurrencyPayment, SubscriptionPayment }
