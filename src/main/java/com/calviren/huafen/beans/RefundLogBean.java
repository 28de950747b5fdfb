/*
 * Groups one refund record with an address and shipping details: a RefundLog, a Consignee used as
 * address, and an ExpressInfo. Both nested classes are static, so each can be created on its own
 * without a RefundLogBean, and none of the three types is Serializable.
 */
package com.calviren.huafen.beans;

public class RefundLogBean {
    private RefundLog refundLog;
    /**
     * Reuses Consignee, so this field carries consigneeName, consigneePhone, an Area and
     * consigneeAddress.
     */
    private Consignee address;
    private ExpressInfo expressInfo;

    public RefundLog getRefundLog() {
        return refundLog;
    }

    public void setRefundLog(RefundLog refundLog) {
        this.refundLog = refundLog;
    }

    public Consignee getAddress() {
        return address;
    }

    public void setAddress(Consignee address) {
        this.address = address;
    }

    public ExpressInfo getExpressInfo() {
        return expressInfo;
    }

    public void setExpressInfo(ExpressInfo expressInfo) {
        this.expressInfo = expressInfo;
    }

    /**
     * One refund step: an int operationType, an operatorTime as a long, and refundMoney,
     * refundLabel and refundContent as strings, all default until set.
     */
    public static class RefundLog {
        private int operationType;
        private long operatorTime;
        /**
         * A String, so adding up several amounts means parsing each one first.
         */
        private String refundMoney;
        private String refundLabel;
        private String refundContent;

        public int getOperationType() {
            return operationType;
        }

        public void setOperationType(int operationType) {
            this.operationType = operationType;
        }

        public long getOperatorTime() {
            return operatorTime;
        }

        public void setOperatorTime(long operatorTime) {
            this.operatorTime = operatorTime;
        }

        public String getRefundMoney() {
            return refundMoney;
        }

        public void setRefundMoney(String refundMoney) {
            this.refundMoney = refundMoney;
        }

        public String getRefundLabel() {
            return refundLabel;
        }

        public void setRefundLabel(String refundLabel) {
            this.refundLabel = refundLabel;
        }

        public String getRefundContent() {
            return refundContent;
        }

        public void setRefundContent(String refundContent) {
            this.refundContent = refundContent;
        }
    }

    /**
     * A courier name and number pair; keeping expressNum a String keeps any leading zeros that a
     * number type would drop.
     */
    public static class ExpressInfo {
        private String expressName;
        private String expressNum;

        public String getExpressName() {
            return expressName;
        }

        public void setExpressName(String expressName) {
            this.expressName = expressName;
        }

        public String getExpressNum() {
            return expressNum;
        }

        public void setExpressNum(String expressNum) {
            this.expressNum = expressNum;
        }
    }
}
