/*
 * Holds a single `ResID` string with a getter, a setter and a `toString` that prints it.
 */
package com.dallarix.guanyinshan.property.activities.repairservice;

public class UserHouseBean {

    private String ResID;

    public String getResID() {
        return ResID;
    }

    public void setResID(String ResID) {
        this.ResID = ResID;
    }


    @Override
    public String toString() {
        return "UserHouseBean{" +
                "ResID='" + ResID + '\'' +
                '}';
    }
}
