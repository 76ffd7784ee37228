/*
 * Holds one chargeable fee item with its fields named exactly as the service's JSON keys. Every
 * value except Sign is a string, so any numeric field such as Price or BudArea has to be parsed by
 * whoever uses it.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

/**
 * @Desc : 物业费项目RespEntity
 */
public class PropertyMgmtFeeItemRespEntity {

    /**
     * Object-typed so the parse never fails on the type of this value.
     */
    private Object Sign;
    private String CstName;
    private String BudArea;
    private String Phone;
    private String PriFailures;
    private String RepYears;
    private String RevID;
    /**
     * Kept as text, so the service's number format, decimals included, is not checked here.
     */
    private String Price;
    private String IPItemName;

    public Object getSign() {
        return Sign;
    }

    public void setSign(Object sign) {
        // The parameter differs from the field only in case, so this plain assignment writes the
        // field without this.
        Sign = sign;
    }

    public String getCstName() {
        return CstName;
    }

    public void setCstName(String CstName) {
        this.CstName = CstName;
    }

    public String getBudArea() {
        return BudArea;
    }

    public void setBudArea(String BudArea) {
        this.BudArea = BudArea;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getPriFailures() {
        return PriFailures;
    }

    public void setPriFailures(String PriFailures) {
        this.PriFailures = PriFailures;
    }

    public String getRepYears() {
        return RepYears;
    }

    public void setRepYears(String RepYears) {
        this.RepYears = RepYears;
    }

    /**
     * Has the same name as the RevID field of the payment request entity.
     */
    public String getRevID() {
        return RevID;
    }

    public void setRevID(String RevID) {
        this.RevID = RevID;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String getIPItemName() {
        return IPItemName;
    }

    public void setIPItemName(String IPItemName) {
        this.IPItemName = IPItemName;
    }
}
