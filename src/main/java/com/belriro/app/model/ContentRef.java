/*
 * Reference body naming an item by id and ref type, which Gson writes as ref_id and ref_type.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

public class ContentRef {

    @SerializedName("ref_type")
    String refType = "content";

    @SerializedName("ref_id")
    Long refId;

    /**
     * Always replaces the "content" default with the RefType's wire string, so a null refType
     * throws NullPointerException.
     */
    public ContentRef(long refId, RefType refType) {
        this.refId = refId;
        this.refType = refType.toString();
    }

    public enum RefType {
        CONTENT("content"), CONTENT_CHILDS("content_childs");

        private final String name;

        RefType(String s) {
            name = s;
        }

        /**
         * Case-sensitive comparison; null never matches.
         */
        public boolean equalsName(String otherName) {
            return otherName != null && name.equals(otherName);
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

}
