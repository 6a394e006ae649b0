package com.jalrafen.android.retention.util;

import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.retention.data.models.ContainerDataSource;
import com.jalrafen.android.retention.data.models.SubContainerDataSource;

public class RetentionUtil {

    /** A user on a fresh install, or one who came from an earlier version of the app. */
    public enum USER_TYPES {
        NEW_USER, UPGRADE_USER
    }

    /**
     * UPGRADE_USER once InstallationHelper has recorded an earlier app version (its previous version
     * code, kept when an upgrade is recorded); NEW_USER otherwise.
     */
    public static USER_TYPES getUserType() {
        int prev = SharedPreferenceHelper.getInt("com.jalrafen.installation", "com.jalrafen.prevAppVersionCode", 0);
        return prev > 0 ? USER_TYPES.UPGRADE_USER : USER_TYPES.NEW_USER;
    }

    /**
     * Type 1 maps to the tabbed home skeleton and type 2 to the product list; any other type gets
     * an empty skeleton id. layoutId is always reset to 0.
     */
    public static void configureContainer(int containerType, ContainerDataSource cntnDataSrc) {
        String containerSkeletonId = "";
        switch (containerType) {
            case 1: { // Tab container
                containerSkeletonId = "tabbed-home-container";
                break;
            }
            case 2: {
                containerSkeletonId = "product-list-container";
                break;
            }
            default:
                break;
        }
        // Written even for unknown types, so an earlier skeleton id is overwritten with the empty
        // string.
        cntnDataSrc.containerSkltnId = containerSkeletonId;
        cntnDataSrc.layoutId = 0;
    }

    /**
     * Types 500, 515 and 516 map to skeleton ids; others get an empty id. layoutId is always set
     * to -1, unlike containers, which use 0.
     */
    public static void configureSubContainer(int subContainerType, SubContainerDataSource subCntnDataSrc) {
        String subContainerSkltnId = "";
        switch (subContainerType) {
            case 500: {
                subContainerSkltnId = "feed-sub-container";
                break;
            }
            case 515: {
                subContainerSkltnId = "stream-sub-container";
                break;
            }
            case 516: {
                subContainerSkltnId = "d7-onboarding-sub-container";
                break;
            }
            default:
                break;
        }
        subCntnDataSrc.layoutId = -1;
        subCntnDataSrc.subContainerSkltnId = subContainerSkltnId;
    }
}
