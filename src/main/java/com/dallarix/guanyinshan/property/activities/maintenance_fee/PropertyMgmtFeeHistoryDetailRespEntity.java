/*
 * One line of a payment's detail, parsed by Gson from the service's JSON array. The field names
 * must match the JSON keys exactly, so renaming a field silently leaves that value null.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

/**
 * @Desc : 查询物业费缴费历史明细
 */
public class PropertyMgmtFeeHistoryDetailRespEntity {

    /**
     * Typed as Object so Gson accepts whatever JSON type arrives here without failing the parse.
     */
    private Object Sign;
    private String IPItemName;
    private String Money;
    private String RepYears;

    public Object getSign() {
        return Sign;
    }

    public void setSign(Object Sign) {
        this.Sign = Sign;
    }

    public String getIPItemName() {
        return IPItemName;
    }

    public void setIPItemName(String IPItemName) {
        this.IPItemName = IPItemName;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String Money) {
        this.Money = Money;
    }

    public String getRepYears() {
        return RepYears;
    }

    public void setRepYears(String RepYears) {
        this.RepYears = RepYears;
    }
}
