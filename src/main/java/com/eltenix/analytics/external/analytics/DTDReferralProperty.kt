package com.eltenix.analytics.external.analytics

/**
 * Declared for IAnalytics only; nothing implements the analytics calls yet.
 */
class DTDReferralProperty
