/*
 * Shared static values: the endpoint RepairEvaluateActivity posts to and a history list.
 */
package com.dallarix.guanyinshan.property.activities.repairservice;

import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.repair2.RepairHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class Contants {
    public static final String repairIp = ApiUrls.ErpServiceApi.etsServiceUrl;

    /**
     * Mutable and static, so every caller in the process sees the same list.
     */
    public static List<RepairHistoryModel> repairList = new ArrayList<>();
}
