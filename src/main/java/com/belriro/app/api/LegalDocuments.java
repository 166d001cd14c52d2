/*
 * Groups the privacy policy and cgu LegalDocument entries of a UserProfile.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

public class LegalDocuments {
    @SerializedName("privacy_policy")
    private LegalDocument privacyPolicy;

    @SerializedName("cgu")
    private LegalDocument cgu;

    /**
     * A missing entry yields a fresh empty LegalDocument on each call, so getHtml on it gives ""
     * and callers never see null here.
     */
    public LegalDocument getCgu() {
        return cgu != null ? cgu : new LegalDocument();
    }

    public LegalDocument getPrivacyPolicy() {
        return privacyPolicy != null ? privacyPolicy : new LegalDocument();
    }
}
