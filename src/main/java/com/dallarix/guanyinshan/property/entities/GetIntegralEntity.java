/*
 * Read-only current points and level values. Every one is a String, so convert before comparing:
 * in string order "9" sorts after "10".
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 当前积分与等级（integralcurrentapi）
 */
public class GetIntegralEntity {

    private String integralnum;
    private String integraltotal;
    /**
     * Threshold values as text; convert both before doing arithmetic with integralnum.
     */
    private String integrallastthreshold;
    private String integralnextthreshold;
    private String currentlevel;

    public String getIntegralnum() {
        return integralnum;
    }

    public String getIntegraltotal() {
        return integraltotal;
    }

    public String getIntegrallastthreshold() {
        return integrallastthreshold;
    }

    public String getIntegralnextthreshold() {
        return integralnextthreshold;
    }

    public String getCurrentlevel() {
        return currentlevel;
    }
}
