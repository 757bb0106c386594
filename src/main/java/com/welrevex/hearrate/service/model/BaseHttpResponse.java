package com.welrevex.hearrate.service.model;

/**
 * Common type of the cloud functions' parsed replies; PostService hands it to the fragment, which
 * casts it to the reply type of the function it called.
 */
public abstract class BaseHttpResponse {
}
