/*
 * Result holding an infoCode, a hasMore flag and a list of FaultOrderData records.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Only the nested FaultOrderData is Serializable. A single order can go into an Intent or Bundle
 * as a Serializable extra, but this wrapper cannot.
 */
public class FaultOrderEntity {

    public int infoCode;
    public boolean hasMore;
    /**
     * Null until assigned, and getData returns it as is, so callers must handle a null list.
     */
    public List<FaultOrderData> data;

    public int getInfoCode() {
        return infoCode;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public List<FaultOrderData> getData() {
        return data;
    }

    /**
     * Every field is a public string, including the times, feedTimes and the order state, so any
     * parsing to dates or numbers is left to the reader.
     */
    public static class FaultOrderData implements Serializable {
        public String orderId;
        public String faultTitle;
        public String createTime;
        public String endTime;
        public String feedTimes;
        public String orderState;
        public String cabAddress;
        public String problemMessage;
        public String additionalMessage;

        public String getOrderId() {
            return orderId;
        }

        public String getFaultTitle() {
            return faultTitle;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getFeedTimes() {
            return feedTimes;
        }

        public String getOrderState() {
            return orderState;
        }

        public String getCabAddress() {
            return cabAddress;
        }

        public String getProblemMessage() {
            return problemMessage;
        }

        public String getAdditionalMessage() {
            return additionalMessage;
        }
    }
}
