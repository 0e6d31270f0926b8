/* Stand-in for the Audience Network SDK: an ad, known by its placement id. */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
