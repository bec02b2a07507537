/*
 * The social networks that a post event can name.
 */
package com.eltenix.analytics.external.analytics

enum class DTDSocialNetwork { Facebook, Twitter, Instagram, Vkontakte }
