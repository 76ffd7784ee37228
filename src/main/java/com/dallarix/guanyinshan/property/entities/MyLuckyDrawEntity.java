/*
 * Wraps a list of lottery records, each a read-only set of strings for id, name, message and date.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 我的中奖记录（minelotterylistapi）
 */
public class MyLuckyDrawEntity {

    /**
     * getLotterys returns this list itself, so edits by a caller change this object; null until
     * filled.
     */
    private List<LotterysEntity> lotterys;

    public List<LotterysEntity> getLotterys() {
        return lotterys;
    }

    public static class LotterysEntity {
        private String rid;
        private String lotteryname;
        private String lotterymsg;
        private String lotterydate;

        public String getRid() {
            return rid;
        }

        public String getLotteryname() {
            return lotteryname;
        }

        public String getLotterymsg() {
            return lotterymsg;
        }

        public String getLotterydate() {
            return lotterydate;
        }
    }
}
