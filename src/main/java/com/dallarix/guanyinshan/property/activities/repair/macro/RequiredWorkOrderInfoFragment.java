/*
 * Supplies the fragment CreateWorkOrderActivity shows first and whenever its required radio button
 * is checked.
 */
package com.dallarix.guanyinshan.property.activities.repair.macro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarix.guanyinshan.property.R;

public class RequiredWorkOrderInfoFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null parent means container is not used here; the fragment manager attaches the
        // inflated view.
        return inflater.inflate(R.layout.fragment_required_work_order_info, null);
    }
}
