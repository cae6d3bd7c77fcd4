/*
 * Describes a purchase result as a mutable holder and provides a fixed catalogue of subscription
 * product identifiers. PurchaseData only stores and returns its five fields, and getProductIds
 * builds its list from scratch on every call.
 */
package com.teldelin.parentapp.billing;

import java.util.ArrayList;
import java.util.List;

public abstract class CheckPurchasedItemsUtil {


    /**
     * Every field starts as null and nothing validates the values, so callers must null-check
     * anything they did not set themselves.
     */
    public static class PurchaseData {
        private Integer code;
        /**
         * The elements are untyped, so readers must cast each entry to whatever type the producer
         * stored.
         */
        private List<Object> data;

        private Long parentPhoneId;
        private String userID;

        private Long phoneId;


        public Integer getCode() {
            return code;
        }

        public List<Object> getData() {
            return data;
        }

        public Long getParentPhoneId() {
            return parentPhoneId;
        }

        public Long getPhoneId() {
            return phoneId;
        }

        public String getUserID() {
            return userID;
        }

        public void setCode( Integer code ) {
            this.code = code;
        }

        public void setData( List<Object> data ) {
            this.data = data;
        }

        public void setParentPhoneId( Long parentPhoneId ) {
            this.parentPhoneId = parentPhoneId;
        }

        public void setPhoneId( Long phoneId ) {
            this.phoneId = phoneId;
        }

        public void setUserID( String userID ) {
            this.userID = userID;
        }

    }


    /**
     * Returns a new raw ArrayList on each call, so a caller can change its copy without affecting
     * later calls; elements come back as Object and need a cast to String. It always holds the
     * same 20 ids in the same order: two groups of eight, then one of four.
     */
    public static List getProductIds() {

        List productIdList = new ArrayList();

        productIdList.add( "single_monthly_0399" );

        productIdList.add( "single_annual_3499" );

        productIdList.add( "family_monthly_0799" );

        productIdList.add( "family_annual_6999" );

        productIdList.add( "tablet_single_monthly_0199" );

        productIdList.add( "tablet_single_annual_1499" );

        productIdList.add( "tablet_family_monthly_0398" );

        productIdList.add( "tablet_family_annual_2998" );


        // This second group of eight repeats the single/family, monthly/annual and phone/tablet
        // combinations of the first group, with an extra segment in each id.
        productIdList.add( "single_monthly_201810_399" );

        productIdList.add( "single_annual_201810_3499" );

        productIdList.add( "family_monthly_201810_799" );

        productIdList.add( "family_annual_201810_6999" );

        productIdList.add( "tablet_single_monthly_201810_199" );

        productIdList.add( "tablet_single_annual_201810_1499" );

        productIdList.add( "tablet_family_monthly_201810_398" );

        productIdList.add( "tablet_family_annual_201810_2998" );

        // This last group of four has no tablet variants; its ids carry an "alldevice" segment
        // instead.
        productIdList.add( "single_monthly_alldevice_202011_399" );

        productIdList.add( "single_annual_alldevice_202011_3499" );

        productIdList.add( "family_monthly_alldevice_202011_799" );

        productIdList.add( "family_annual_alldevice_202011_6999" );


        return productIdList;
    }


}
