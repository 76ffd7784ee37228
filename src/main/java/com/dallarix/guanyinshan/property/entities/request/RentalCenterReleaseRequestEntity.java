/*
 * Describes one house listing for sale or rent, from address and layout to price, contact and
 * photos. It serves both as the outgoing form and as an item of the user's listing list. houseid,
 * communityname and checkstatus have getters but no setters, so they carry the values given at
 * creation. The class declares no serialVersionUID, so adding or removing a field changes the
 * computed one, and older serialized copies will not read back.
 */
package com.dallarix.guanyinshan.property.entities.request;

import java.io.Serializable;
import java.util.List;

/**
 * 房屋租售发布：发布时的请求，也是我的发布列表的一项
 */
public class RentalCenterReleaseRequestEntity implements Serializable {

    /**
     * With no setter, a listing keeps the houseid it arrived with, and one built here leaves it
     * null.
     */
    private String houseid;// 房源id
    private String releasetype;// 1 出售 / 0 出租
    private String rentalmode;// 出租方式
    private String propertytype;// 住宅类型
    private String propertyyear;// 产权年限
    /**
     * Read price together with releasetype: "150" under releasetype "1" is a sale price, while
     * "3000" under "0" is a monthly rent.
     */
    private String price;// 售价（万元）或租金（元/月）
    /**
     * floor and storey are strings, so comparing them needs parsing; as text "9" compares greater
     * than "18".
     */
    private String floor;// 所在楼层
    private String storey;// 总楼层
    private String area;// 面积
    private String buildingyear;// 建造年代
    private String city;// 城市id
    private String communityid;// 小区id
    /**
     * communityname has a getter but no setter, while communityid has a setter but no getter, so
     * this class does not keep the two in step.
     */
    private String communityname;// 小区名称
    private String ownername;// 业主姓名
    private String sex;// male / female
    private String tel;// 联系电话
    private String building;// 楼号
    private String unit;// 单元
    private String roomno;// 房号
    private String room;// 室
    private String parlor;// 厅
    private String washroom;// 卫
    private String face;// 朝向
    private String decoration;// 装修
    private String allocation;// 配套设施，每项 1/0
    private String paymentmode;// 付款方式
    private String describes;// 描述
    /**
     * A primitive int with no setter, so an instance not filled from outside reads 0, which is
     * neither of the two listed states.
     */
    private int checkstatus;// 审核状态：1 通过，2 未通过
    /**
     * setPhotos keeps the caller's list itself, and Java serialization succeeds only if that
     * runtime list is Serializable, as ArrayList is.
     */
    private List<String> photos;// 照片（OSS key）

    public String getHouseid() {
        return houseid;
    }

    public String getReleasetype() {
        return releasetype;
    }

    public void setReleasetype(String releasetype) {
        this.releasetype = releasetype;
    }

    public String getRentalmode() {
        return rentalmode;
    }

    public void setRentalmode(String rentalmode) {
        this.rentalmode = rentalmode;
    }

    public void setPropertytype(String propertytype) {
        this.propertytype = propertytype;
    }

    public void setPropertyyear(String propertyyear) {
        this.propertyyear = propertyyear;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getStorey() {
        return storey;
    }

    public void setStorey(String storey) {
        this.storey = storey;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBuildingyear(String buildingyear) {
        this.buildingyear = buildingyear;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCommunityid(String communityid) {
        this.communityid = communityid;
    }

    public String getCommunityname() {
        return communityname;
    }

    public String getOwnername() {
        return ownername;
    }

    public void setOwnername(String ownername) {
        this.ownername = ownername;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setRoomno(String roomno) {
        this.roomno = roomno;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getParlor() {
        return parlor;
    }

    public void setParlor(String parlor) {
        this.parlor = parlor;
    }

    public String getWashroom() {
        return washroom;
    }

    public void setWashroom(String washroom) {
        this.washroom = washroom;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getDecoration() {
        return decoration;
    }

    public void setDecoration(String decoration) {
        this.decoration = decoration;
    }

    public void setAllocation(String allocation) {
        this.allocation = allocation;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public int getCheckstatus() {
        return checkstatus;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    /**
     * Prints houseid, releasetype, communityid, price and photos, and leaves owner name, phone and
     * the remaining fields out of the text.
     */
    @Override
    public String toString() {
        return "RentalCenterReleaseRequestEntity{houseid='" + houseid + "', releasetype='" + releasetype + "', communityid='" + communityid + "', price='" + price + "', photos=" + photos + '}';
    }
}
