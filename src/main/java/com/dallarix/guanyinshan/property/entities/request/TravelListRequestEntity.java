/*
 * Holds a liveid and a tourid string for a travel-list request, both with unchecked accessors.
 */
package com.dallarix.guanyinshan.property.entities.request;

public class TravelListRequestEntity {

    private String liveid;

    private String tourid;

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public String getTourid() {
        return tourid;
    }

    public void setTourid(String tourid) {
        this.tourid = tourid;
    }
}
