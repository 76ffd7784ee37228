package com.dallarix.guanyinshan.property.common.api;

import com.dallarix.guanyinshan.property.api.ApiUrls;

/**
 * 外部服务的地址。
 */
public class ApiConfig {

    // ERP 服务: CstService.asmx 中的 GetETSService 接口
    public static final String EtsServiceUrl = ApiUrls.ErpServiceApi.etsServiceUrl;
}
