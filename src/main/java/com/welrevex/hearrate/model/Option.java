/*
 * Names twelve choices; the constants carry no fields, so only identity and order distinguish
 * them.
 */
package com.welrevex.hearrate.model;

public enum  Option {
    MY_INFO,
    MY_PREFERENCES,
    FITNESS_ACTIVITIES,
    EATING_HABITS,
    CHANGE_PASSWORD,
    DELETE_ACCOUNT,
    MANAGE_SUBSCRIPTION,
    TERMS_AND_SERVICES,
    PRIVACY_POLICY,
    TUTORIAL,
    LOGOUT,
    OTHER;
}
