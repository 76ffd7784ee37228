/*
 * Lists a user's repair work orders. Each row shows the order's type, time and description, a type
 * icon, a readable state label and, for closed orders, an evaluate button. Tapping the row stores
 * the order in the shared Contants.repairList and opens the detail screen with its id, site and
 * evaluation flag. Tapping the button opens the evaluation screen only while the order is still
 * unevaluated. addItems appends to the list the adapter was built with and refreshes the rows.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.repairservice.Contants;
import com.dallarix.guanyinshan.property.activities.repairservice.RepairDetailNewActivity;
import com.dallarix.guanyinshan.property.activities.repairservice.RepairEvaluateActivity;
import com.dallarix.guanyinshan.property.repair2.RepairHistoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 已报修记录（新）
 */
public class RepairHistoryAdapter extends BaseAdapter {
    private Context context;
    class RepairHistoryViewHolder {
        private TextView wpTypeText;
        private TextView text_time;
        private TextView text_state;
        private TextView text_content;
        private ImageView sortImage;
        private Button evaluateButton;       //评价
        LinearLayout layout;
    }

    /**
     * The constructor replaces this with the caller's list, so addItems appends to that same list
     * object.
     */
    List<RepairHistoryModel> list = new ArrayList<RepairHistoryModel> ();

    LayoutInflater inflater;
    public RepairHistoryAdapter(Context context,List<RepairHistoryModel> list) {
        this.context = context;
        this.list = list;

        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends in place and redraws; the argument must be non-null or addAll throws.
     */
    public void addItems(List<RepairHistoryModel> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the model; getView reads the model straight from
        // the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RepairHistoryViewHolder viewHolder;

        // Child views are looked up once per inflated row and cached in its tag; everything below
        // is rebound on every call, because a reused row still holds the previous order's text,
        // icon and listeners.
        if (convertView == null){
            viewHolder = new RepairHistoryViewHolder();
            convertView = inflater.inflate(R.layout.row_repair_history_new,null);
            viewHolder.layout=(LinearLayout)convertView.findViewById(R.id.layout);
            viewHolder.wpTypeText = (TextView) convertView.findViewById(R.id.text_WPType);
            viewHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
            viewHolder.text_state = (TextView) convertView.findViewById(R.id.text_state);
            viewHolder.text_content = (TextView) convertView.findViewById(R.id.text_content);
            viewHolder.sortImage = (ImageView) convertView.findViewById(R.id.image_sort);

            viewHolder.evaluateButton=(Button)convertView.findViewById(R.id.button_evaluate);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RepairHistoryViewHolder) convertView.getTag();
        }

        // Final so the click listeners below capture this row's order.
        final RepairHistoryModel model = list.get(position);

        viewHolder.wpTypeText.setText(model.getWONoBasicName());
        viewHolder.text_time.setText(model.getRSDate());
        viewHolder.text_content.setText(model.getQuesDesc());
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击后跳转报修详情页面
                //获取到model放入到数组中，传到下一个activity
                Contants.repairList.clear();
                Contants.repairList.add(model);
                Intent intent = new Intent(context, RepairDetailNewActivity.class);
                intent.putExtra("WOID", model.getWOID());
                // The site is sent as a string built by concatenation, whatever its type.
                intent.putExtra("site",""+model.getSite());
                //传递点击评价按钮的可否反应状态
                intent.putExtra("isHaveServiceValuation",model.getServiceValuation());
                context.startActivity(intent);

            }
        });

        //根据工单类型设置图标
        if(model.getWONoBasicName().equals("特约服务")){
            viewHolder.sortImage.setBackgroundResource(R.drawable.repair_icon_05);
        }else if(model.getWONoBasicName().equals("报修")){
            viewHolder.sortImage.setBackgroundResource(R.drawable.repair_icon_01);
        }else if(model.getWONoBasicName().equals("房修")){
            viewHolder.sortImage.setBackgroundResource(R.drawable.repair_icon_02);
        }else if(model.getWONoBasicName().equals("其他")){
            viewHolder.sortImage.setBackgroundResource(R.drawable.repair_icon_03);
        }else if(model.getWONoBasicName().equals("求助")){
            viewHolder.sortImage.setBackgroundResource(R.drawable.repair_icon_04);
        }else if(model.getWONoBasicName().equals("客户新建")){
            viewHolder.sortImage.setBackgroundResource(R.drawable.repair_icon_06);
        }else if(model.getWONoBasicName().equals("意见受理")){
            viewHolder.sortImage.setBackgroundResource(R.drawable.repair_icon_07);
        }else if(model.getWONoBasicName().equals("咨询")){
            viewHolder.sortImage.setBackgroundResource(R.drawable.repair_icon_08);
        }

        // Maps six state codes to display labels; an unknown code sets no label text here.
        if (model.getWorkOrdState().equals("WOSta_Add")){
            viewHolder.text_state.setText("客户新建");
        }else if(model.getWorkOrdState().equals("WOSta_Sub")){
            viewHolder.text_state.setText("客服人员已提交");
        }else if (model.getWorkOrdState().equals("WOSta_Proc")){
            viewHolder.text_state.setText("责任人处理中");
        }else if(model.getWorkOrdState().equals("WOSta_Finish")){
            viewHolder.text_state.setText("责任人处理完工");
        }else if (model.getWorkOrdState().equals("WOSta_Visit")){
            viewHolder.text_state.setText("客服已回访");
        }else if (model.getWorkOrdState().equals("WOSta_Close")){
            viewHolder.text_state.setText("完成");
        }
        //根据WOSta_Close的状态来更改显示评价按钮
        if (model.getWorkOrdState().equals("WOSta_Close")){
            //如果为完成状态显示评价
                viewHolder.evaluateButton.setVisibility(View.VISIBLE);
                // "0" means not yet evaluated, and any other value shows the already-evaluated
                // label.
                if (model.getServiceValuation().equals("0")){
                    //如果未评价
                    viewHolder.evaluateButton.setText("评价");
                } else {
                    //如果已评价
                    viewHolder.evaluateButton.setText("已经评价");
                }
        }else {
            viewHolder.evaluateButton.setVisibility(View.GONE);
        }
        //设置评价按钮的点击事件
         viewHolder.evaluateButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if (model.getServiceValuation().equals("0")) {
                     //跳转评价的页面
                     Intent intent = new Intent(context, RepairEvaluateActivity.class);
                     intent.putExtra("WOID", model.getWOID());
                     context.startActivity(intent);
                 }

             }
         });


        return convertView;
    }
}
