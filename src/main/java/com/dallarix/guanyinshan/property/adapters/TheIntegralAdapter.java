/*
 * Lists redeemable cash items. Each row shows the cash value, the points required with the number
 * in red, the validity date, and a checkbox background that follows the item's select flag. Item
 * ids come from each item's rid, and hasStableIds reports them as stable, so the list can keep
 * selection and state attached to items when the data changes.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.helper.base.BaseListAdapter;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.entities.TheIntegralResponseEntity;

import java.util.List;

public class TheIntegralAdapter extends BaseListAdapter<TheIntegralResponseEntity.TheIntegral>{
    public TheIntegralAdapter(List<TheIntegralResponseEntity.TheIntegral> list, Context context) {
        super(list,context);
    }

    @Override
    public long getItemId(int position) {
        TheIntegralResponseEntity.TheIntegral item=getItem(position);
        // rid is parsed as a long. A null item gives -1, and a non-numeric rid throws
        // NumberFormatException.
        return item!=null?Long.parseLong(item.getRid()):-1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView= LayoutInflater.from(getContext()).inflate(R.layout.view_the_integral_list_item,parent,false);
        }
        TextView cashText = findView(convertView,R.id.cash_text);
        TextView integralNumText = findView(convertView,R.id.integral_num_text);
        CheckedTextView checkbox = findView(convertView,R.id.checkbox);
        TextView validityPeriodText = findView(convertView,R.id.validity_period_text);
        TheIntegralResponseEntity.TheIntegral item = getItem(position);
        // A null item skips all binding for this row.
        if(item!=null){
            cashText.setText("￥"+item.getCash());

            // When the points count is null, this text view is not set.
            if (item.getIntegralnum()!=null) {
                String allStr = "所需积分:  " + item.getIntegralnum();
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(allStr);
                String str = "所需积分:  ";
                ForegroundColorSpan foregroundcolorspan = new ForegroundColorSpan(Color.RED);
                // The label is "所需积分:  ", seven characters long, and the span starts right after
                // it, so only the number is red. For integralnum "50", allStr is 9 characters long
                // and the span covers indices 7 to 9.
                spanBuilder.setSpan(foregroundcolorspan, str.length(), allStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                integralNumText.setText(spanBuilder);
            }
            validityPeriodText.setText("有效期至："+item.getValidity());
            // Selection is shown by swapping the background drawable, not through
            // CheckedTextView's checked state.
            if (item.isSelect()){
                checkbox.setBackgroundResource(R.drawable.ic_checkbox_selected_integral);
            }else {
                checkbox.setBackgroundResource(R.drawable.ic_checkbox_normal);
            }
        }
        return  convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


}
