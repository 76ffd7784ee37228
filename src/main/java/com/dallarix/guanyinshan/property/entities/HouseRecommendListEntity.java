/*
 * Holds recommended listings. Each HouseRecommendEntity is Serializable, so a whole listing can go
 * into an Intent or a Bundle as one object. All values are Strings, and releasetype decides how
 * price is read. Only some fields have getters. toString prints just three fields for logging.
 */
package com.dallarix.guanyinshan.property.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 房源推荐列表
 */
public class HouseRecommendListEntity {

    /**
     * Null until filled; this class has no setter for it.
     */
    private List<HouseRecommendEntity> list;

    public List<HouseRecommendEntity> getList() {
        return list;
    }

    /**
     * 推荐的一套房源
     */
    public static class HouseRecommendEntity implements Serializable {

        private String houseid;// 房源id
        /**
         * Compare it by value: "1" means for sale and "0" means for rent.
         */
        private String releasetype;// 1 出售 / 0 出租
        private String rentalmode;// 出租方式
        private String communityname;// 小区名称
        private String room;// 室
        private String parlor;// 厅
        private String washroom;// 卫
        private String area;// 面积
        private String floor;// 所在楼层
        private String storey;// 总楼层
        private String face;// 朝向
        private String decoration;// 装修
        private String buildingyear;// 建造年代
        private String allocation;// 配套设施，每项 1/0
        private String paymentmode;// 付款方式
        private String describes;// 描述
        private String ownername;// 业主姓名
        private String tel;// 联系电话
        /**
         * Its unit follows releasetype. With "1", a price of "120" means 120 万元, which is
         * 1,200,000 yuan. With "0", "3000" means 3000 yuan a month.
         */
        private String price;// 售价（万元）或租金（元/月）
        /**
         * Must hold a Serializable list at runtime for the entity to serialize.
         */
        private List<String> photos;// 照片（OSS key）

        public String getHouseid() {
            return houseid;
        }

        public String getReleasetype() {
            return releasetype;
        }

        public String getCommunityname() {
            return communityname;
        }

        public String getRoom() {
            return room;
        }

        public String getParlor() {
            return parlor;
        }

        public String getWashroom() {
            return washroom;
        }

        public String getArea() {
            return area;
        }

        public String getFloor() {
            return floor;
        }

        public String getStorey() {
            return storey;
        }

        public String getDescribes() {
            return describes;
        }

        public String getOwnername() {
            return ownername;
        }

        public String getTel() {
            return tel;
        }

        public String getPrice() {
            return price;
        }

        public List<String> getPhotos() {
            return photos;
        }

        @Override
        public String toString() {
            // Prints only houseid, communityname and price. ownername and tel stay out of the log
            // output.
            return "HouseRecommendEntity{houseid='" + houseid + "', communityname='" + communityname + "', price='" + price + "'}";
        }
    }
}
