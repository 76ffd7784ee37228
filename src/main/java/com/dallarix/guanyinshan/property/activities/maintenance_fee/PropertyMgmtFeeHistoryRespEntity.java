/*
 * Parsed reply of the payment-history query: a page count, a Sign value, and the list of past
 * payments under FnpaidDet. Gson fills these by field name, so each field's spelling must match
 * the service's keys.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

import java.util.List;

/**
 * @Desc : 序列化查询物业费缴费历史
 */
public class PropertyMgmtFeeHistoryRespEntity {

    /**
     * A primitive, so a reply without this key parses as 0 rather than null.
     */
    private int PageCount;
    private String Sign;

    /**
     * Stays null when the reply omits the key, so a caller must check it before iterating.
     */
    private List<PropertyMgmtFeeHistoryItemRespEntity> FnpaidDet;

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int PageCount) {
        this.PageCount = PageCount;
    }

    public Object getSign() {
        return Sign;
    }

    public void setSign(String Sign) {
        this.Sign = Sign;
    }

    public List<PropertyMgmtFeeHistoryItemRespEntity> getFnpaidDet() {
        return FnpaidDet;
    }

    public void setFnpaidDet(List<PropertyMgmtFeeHistoryItemRespEntity> FnpaidDet) {
        this.FnpaidDet = FnpaidDet;
    }

    /**
     * Declared static so Gson can create it without an enclosing response object; each instance
     * describes one past payment.
     */
    public static class PropertyMgmtFeeHistoryItemRespEntity {

        /**
         * Every value, including amounts and dates, is kept as the string the service sent, and
         * the field names, spelling included, are the JSON keys, so they must not be renamed.
         */
        private String FillDate;
        private String FnPaidID;
        private String PCode;
        private String PaidMoney;
        private String PaidPersion;
        private String ResCode;
        private String Trading;

        public String getFillDate() {
            return FillDate;
        }

        public void setFillDate(String FillDate) {
            this.FillDate = FillDate;
        }

        public String getFnPaidID() {
            return FnPaidID;
        }

        public void setFnPaidID(String FnPaidID) {
            this.FnPaidID = FnPaidID;
        }

        public String getPCode() {
            return PCode;
        }

        public void setPCode(String PCode) {
            this.PCode = PCode;
        }

        public String getPaidMoney() {
            return PaidMoney;
        }

        public void setPaidMoney(String PaidMoney) {
            this.PaidMoney = PaidMoney;
        }

        public String getPaidPersion() {
            return PaidPersion;
        }

        public void setPaidPersion(String PaidPersion) {
            this.PaidPersion = PaidPersion;
        }

        public String getResCode() {
            return ResCode;
        }

        public void setResCode(String ResCode) {
            this.ResCode = ResCode;
        }

        public String getTrading() {
            return Trading;
        }

        public void setTrading(String Trading) {
            this.Trading = Trading;
        }
    }
}
