/*
 * The list field has no setter and no initial value, so getList returns null until the field is
 * filled from outside this class.
 */
package com.dallarix.guanyinshan.property.activities.rentalcenter;

import com.dallarix.guanyinshan.property.entities.request.RentalCenterReleaseRequestEntity;

import java.util.List;

/**
 * 我的发布列表
 */
public class RentalCenterListEntity {

    private List<RentalCenterReleaseRequestEntity> list;

    public List<RentalCenterReleaseRequestEntity> getList() {
        return list;
    }
}
