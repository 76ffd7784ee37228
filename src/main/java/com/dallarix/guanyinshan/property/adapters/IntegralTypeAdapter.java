/*
 * RecyclerView adapter that shows integral-shop exchange types as rows with a label and an icon.
 * onCreateViewHolder inflates a row, and TypeViewHolder looks up its two child views once.
 * onBindViewHolder takes the type at that position, sets its value as the label, and loads its
 * icon through ImageLoader from a CDN URL that carries a size suffix; a type with no icon shows
 * the launcher icon instead. If a click listener has been registered, each bound row passes its
 * type and position to it.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.entities.IntegralShopTypeEntity;

import java.util.List;

//积分兑换类型
public class IntegralTypeAdapter extends RecyclerView.Adapter {
    private List<IntegralShopTypeEntity.Type> types;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Read at bind time, so it must be set before rows are bound to reach them.
     */
    private OnItemClickListener2 listener;
    /**
     * Built once in the constructor and shared by every row's image load.
     */
    private DisplayImageOptions options;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((TypeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public IntegralTypeAdapter(List<IntegralShopTypeEntity.Type> types, Context context) {
        this.types = types;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // The same default category image is shown while loading, on failure and for an empty URI,
        // and loaded icons are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_category_image)
                .showImageForEmptyUri(R.drawable.default_category_image)
                .showImageOnLoading(R.drawable.default_category_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Swaps the list reference without notifying observers, so the caller decides when to refresh
     * the rows.
     */
    public void setTypes(List<IntegralShopTypeEntity.Type> types) {
        this.types = types;
    }

    public TypeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.view_integral_type_item, parent, false);
        return new TypeViewHolder(view);
    }

    public void bindItemViewHolder(TypeViewHolder holder, final int position) {
        final IntegralShopTypeEntity.Type type = types.get(position);
        holder.tagText.setText(type.getValue());

        // A null or empty icon skips the network load entirely.
        String taskUrl = type.getIcon();
        if(!TextUtils.isEmpty(taskUrl)) {
            // Width and height are both 40dp converted to pixels; if dip2px returns 80, the suffix
            // is "@80w_80h_2e.png".
            String urlFormat = String.format("@%sw_%sh_2e.png", DensityUtils.dip2px(mContext, 40), DensityUtils.dip2px(mContext, 40));
            taskUrl = ApiUrls.cdnBaseUrl + "/" +taskUrl + urlFormat;
            ImageLoader.getInstance().displayImage(taskUrl, holder.iconView, options);
        } else {
            holder.iconView.setImageResource(R.mipmap.ic_launcher);
        }

        // When no listener is set, no click handler is attached to this row.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when the row was bound.
                    listener.onItemClick(type, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so types must not be null here.
        return types.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener){
        this.listener = listener;
    }

    public interface OnItemClickListener2 {
        void onItemClick(IntegralShopTypeEntity.Type tag, int position);
    }

    /**
     * Caches the label and icon views so each bind skips the findViewById lookups.
     */
    class TypeViewHolder extends  RecyclerView.ViewHolder {
        TextView tagText;
        ImageView iconView;
        public TypeViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            tagText = (TextView) view.findViewById(R.id.def_tag);
            iconView = (ImageView)view.findViewById(R.id.img_integraltype);
        }
    }

}
