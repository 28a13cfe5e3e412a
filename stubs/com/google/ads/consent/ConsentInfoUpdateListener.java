// Stand-in for the Google Mobile Ads consent SDK (part of an ad service, not rebuilt here).
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
