/*
 * Gson model of a user account as received: identity, contact details, subscription dates,
 * parental settings, consents and legal texts. UserSnapshot copies it into a Serializable form.
 * Most getters return raw fields, so missing keys give null strings, 0 ids and false flags.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * User profile, part of {@link SyncData}
 */
public class UserProfile {


    /**
     * Ids and avatarId are primitives, so an absent key leaves 0, which cannot be told apart from
     * a real 0.
     */
    @SerializedName("user_id")
    private int userId;

    @SerializedName("profile_id")
    private int profileId;

    @SerializedName("civility")
    private String civility;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    /**
     * Date-like values here are kept as the raw strings from the JSON; nothing in this class
     * parses them.
     */
    @SerializedName("birth_at")
    private String birthDate;

    @SerializedName("phone_number")
    private String phoneNumber;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("email")
    private String email;

    @SerializedName("avatar_id")
    private int avatarId;

    @SerializedName("avatar")
    private String avatar;

    /**
     * May be missing; UserSnapshot then falls back to subscriptionEndAt.
     */
    @SerializedName("offline_end_at")
    private String offlineEndAt;
    @SerializedName("subscription_end_at")
    private String subscriptionEndAt;
    @SerializedName("parental_code")
    private String parentalCode;
    @SerializedName("can_modify_device")
    private boolean canModifyDevice;
    @SerializedName("is_adult_restriction")
    private boolean adultRestriction;
    @SerializedName("is_email_validated")
    private boolean emailValidated;

    /**
     * Plain strings, null when the key is absent.
     */
    @SerializedName("communications")
    private List<String> communications;

    @SerializedName("legals")
    private LegalDocuments legals;

    @SerializedName("status_code")
    private String statusCode;

    @SerializedName("type_code")
    private String typeCode;

    /**
     * Arrives as a string, not a boolean; isUnsubscribable converts it.
     */
    @SerializedName("can_unsubscribe")
    private String canUnsubscribe;

    public String getBirthDate() {
        return birthDate;
    }

    /**
     * True only when the value is exactly "true"; null, "", "TRUE" or "1" all give false because
     * equals is case-sensitive.
     */
    public boolean isUnsubscribable() {
        return (canUnsubscribe != null && !canUnsubscribe.isEmpty() && canUnsubscribe.equals("true"));
    }

    public String getCivility() {
        return civility;
    }

    public List<String> getCommunications() {
        return communications;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public boolean isAdultRestriction() {
        return adultRestriction;
    }

    public boolean isEmailValidated() {
        return emailValidated;
    }

    public String getLastName() {
        return lastName;
    }

    public String getParentalCode() {
        return parentalCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getOfflineEndAt() {
        return offlineEndAt;
    }

    public String getSubscriptionEndAt() {
        return subscriptionEndAt;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Never returns null: a missing "legals" key yields a new empty LegalDocuments on each call.
     */
    public LegalDocuments getLegals() {
        return legals != null ? legals : new LegalDocuments();
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAvatarId() {
        return avatarId;
    }

    public int getProfileId() {
        return profileId;
    }

    public boolean isCanModifyDevice() {
        return canModifyDevice;
    }
}
