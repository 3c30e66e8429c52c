// Stand-in for the Google Mobile Ads request: the ad service is not rebuilt, so it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
