// Stand-in for the vendor DRM agent SDK (not served): rights status of a content. The stand-in holds no licences, so every check finds none.
package com.obmelia.drmagent.v2;

public class DRMRights {

    public enum DRMRightsType {
        VALID, RIGHTS_ON_DEMAND, NO_RIGHTS, RIGHTS_IN_FUTURE, EXPIRED, UNTRUSTED_TIME
    }

    private final DRMRightsType type;

    DRMRights(DRMRightsType type) {
        this.type = type;
    }

    public DRMRightsType getDRMRightsType() {
        return type;
    }
}
