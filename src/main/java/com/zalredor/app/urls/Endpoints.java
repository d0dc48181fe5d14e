/*
 * Contract for the support URL and the social-networks text that ApiUrls supplies.
 */
package com.zalredor.app.urls;

public interface Endpoints {
    String supportUrl();
    String socialNetworksText();
}
