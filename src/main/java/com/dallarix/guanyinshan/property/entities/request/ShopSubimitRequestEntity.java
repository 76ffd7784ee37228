/*
 * Holds the fields of a shop submission as plain strings: item id, price, product count, cost,
 * house id and the contact telephone, address and name. Setters come first and getters follow, all
 * without checks, so unset fields stay null.
 */
package com.dallarix.guanyinshan.property.entities.request;

public class ShopSubimitRequestEntity {

    private String rid;
    /**
     * Price, productnum and cost are stored as given text; no arithmetic here ties cost to price
     * and productnum.
     */
    private String price;
    private String productnum;
    private String cost;
    private String houseid;
    private String telephone;
    private String address;
    private String name;
    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductnum(String productnum) {
        this.productnum = productnum;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRid() {
        return rid;
    }

    public String getPrice() {
        return price;
    }

    public String getProductnum() {
        return productnum;
    }

    public String getCost() {
        return cost;
    }

    public String getHouseid() {
        return houseid;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
