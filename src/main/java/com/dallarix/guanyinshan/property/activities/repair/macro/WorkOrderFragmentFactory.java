/*
 * Maps a numeric work order type to a new info fragment instance.
 */
package com.dallarix.guanyinshan.property.activities.repair.macro;

import android.support.v4.app.Fragment;

public class WorkOrderFragmentFactory {
    public static Fragment createFragment(int workOrderType) {
        Fragment retval = null;
        // 1 gives the required-info fragment and 2 the additional-info one; any other value, such
        // as 0, falls through and returns null.
        switch (workOrderType) {
            case 1:{
                retval = new RequiredWorkOrderInfoFragment();
                break;
            }
            case 2: {
                retval = new AdditionalWorkOrderInfoFragment();
                break;
            }
        }
        return retval;
    }
}
