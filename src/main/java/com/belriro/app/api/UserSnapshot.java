/*
 * Serializable copy of a UserProfile, built in one pass by the constructor; unlike UserProfile it
 * implements Serializable. Besides copying values, it derives a subscriber flag from typeCode,
 * stores the converted unsubscribable flag, pulls out the two legal HTML texts and falls back to
 * the subscription end when offlineEndAt is missing. Afterwards only civility, first and last
 * name, birth date and email can be changed, through setters.
 */
package com.belriro.app.api;

import java.io.Serializable;
import java.util.List;

public class UserSnapshot implements Serializable {

    /**
     * Plain fields with no Gson annotations; their values come only from the constructor and the
     * setters.
     */
    private int userId;
    private int profileId;
    private String civility;
    private String firstName;
    private String lastName;
    private String birthDate;
    private String phoneNumber;
    private String nickName;
    private int avatarId;
    private String avatar;
    private boolean canModifyDevice;
    private boolean adultRestriction;
    private boolean emailValidated;

    /**
     * Holds the same List reference the profile returned, not a copy, so a change made through
     * either object shows in the other.
     */
    private List<String> communications;

    private String privacyPolicyHtml;
    private String cguHtml;

    private String email;
    private String offerCode;
    private String statusCode;
    private String typeCode;
    private boolean subscriber;

    private String offlineEndAt;
    private String subscriptionEndAt;
    private String parentalCode;
    private boolean unsubscribable;

    /**
     * Requires a non-null userProfile. Every value is read through its getters, so the
     * null-substituting getters shape what gets stored.
     */
    public UserSnapshot(UserProfile userProfile) {
        userId = userProfile.getUserId();
        profileId = userProfile.getProfileId();
        civility = userProfile.getCivility();
        firstName = userProfile.getFirstName();
        lastName = userProfile.getLastName();
        birthDate = userProfile.getBirthDate();
        phoneNumber = userProfile.getPhoneNumber();
        nickName = userProfile.getNickName();
        email = userProfile.getEmail();
        avatarId = userProfile.getAvatarId();
        avatar = userProfile.getAvatar();

        offlineEndAt = userProfile.getOfflineEndAt();
        // Fallback: if offlineEndAt is null and subscriptionEndAt is "X", "X" is stored; if both
        // are null, null is stored.
        if (offlineEndAt == null) {
            offlineEndAt = userProfile.getSubscriptionEndAt();
        }

        subscriptionEndAt = userProfile.getSubscriptionEndAt();
        parentalCode = userProfile.getParentalCode();
        // Case-insensitive match against "SUB": "sub" or "Sub" give true. Any other value gives
        // false, and so does a null typeCode, because equalsIgnoreCase is called on the literal.
        subscriber = "SUB".equalsIgnoreCase(userProfile.getTypeCode());
        canModifyDevice = userProfile.isCanModifyDevice();
        adultRestriction = userProfile.isAdultRestriction();
        emailValidated = userProfile.isEmailValidated();

        communications = userProfile.getCommunications();
        // getLegals never returns null, and each nested getter substitutes an empty object or "",
        // so when legals are missing both HTML fields become "" rather than null.
        if (userProfile.getLegals() != null) {
            privacyPolicyHtml = userProfile.getLegals().getPrivacyPolicy().getHtml();
            cguHtml = userProfile.getLegals().getCgu().getHtml();
        }

        statusCode = userProfile.getStatusCode();
        typeCode = userProfile.getTypeCode();
        // Copies the already-converted boolean, so the exact-"true" rule of
        // UserProfile.isUnsubscribable applies here.
        unsubscribable = userProfile.isUnsubscribable();
    }

    public final int getUserId() {
        return userId;
    }

    public final String getCivility() {
        return civility;
    }

    public final void setCivility(String civility) {
        this.civility = civility;
    }

    public final String getFirstName() {
        return firstName;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final String getLastName() {
        return lastName;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public final String getBirthDate() {
        return birthDate;
    }

    public final void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    /**
     * May hold the subscription end instead; see the fallback in the constructor.
     */
    public final String getOfflineEndAt() {
        return offlineEndAt;
    }

    public final boolean isUnsubscribable() {
        return unsubscribable;
    }

    public final boolean isEmailValidated() {
        return emailValidated;
    }

    public final String getPrivacyPolicyHtml() {
        return privacyPolicyHtml;
    }

    public final String getSubscriptionEndAt() {
        return subscriptionEndAt;
    }

    public final String getCguHtml() {
        return cguHtml;
    }

    public final String getOfferCode() {
        return offerCode;
    }

    public final String getStatusCode() {
        return statusCode;
    }

    public final String getTypeCode() {
        return typeCode;
    }
}
