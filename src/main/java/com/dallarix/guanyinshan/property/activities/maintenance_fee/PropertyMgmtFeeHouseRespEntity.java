/*
 * One entry of the payable-property lookup, giving ResCode, CstID and OrgID as strings, with field
 * names matching the reply's JSON keys.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

/**
 * @Desc : 序列化查询可缴费用房产
 */
public class PropertyMgmtFeeHouseRespEntity {

    /**
     * As an Object, this is filled with whatever JSON type Gson meets: a map, list, string, double
     * or boolean.
     */
    private Object Sign;
    private String ResCode;
    private String CstID;
    private String OrgID;

    public Object getSign() {
        return Sign;
    }

    public void setSign(Object Sign) {
        this.Sign = Sign;
    }

    public String getResCode() {
        return ResCode;
    }

    public void setResCode(String ResCode) {
        this.ResCode = ResCode;
    }

    public String getCstID() {
        return CstID;
    }

    public void setCstID(String CstID) {
        this.CstID = CstID;
    }

    public String getOrgID() {
        return OrgID;
    }

    public void setOrgID(String OrgID) {
        this.OrgID = OrgID;
    }
}
