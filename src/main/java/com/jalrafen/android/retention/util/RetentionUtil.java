package com.jalrafen.android.retention.util;

import com.jalrafen.android.retention.data.models.ContainerDataSource;
import com.jalrafen.android.retention.data.models.SubContainerDataSource;

public class RetentionUtil {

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
