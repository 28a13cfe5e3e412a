// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a request, with or
// without network extras (such as "npa"); the stand-in's blank ads are the same either way.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
