/*
 * Lists a user's redeemed goods and lets them confirm receipt. newView caches a HistoryViewHolder
 * in each row's tag, and bindView rebinds it. bind fills the text, loads the photo through
 * Universal Image Loader and switches the status widgets. Tapping the confirm text opens a yes/no
 * dialog; its confirm marks the entity as status "02" and sends a confirm request through
 * IntegralShopApi, and success hides the button and refreshes the list. The adapter's context must
 * be a BaseActivity2, because progress dialogs and request dispatch go through it.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.url.integralshop.IntegralShopApi;
import com.dallarix.guanyinshan.property.base.BaseActivity2;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.IntegralShopEntity;
import com.dallarix.guanyinshan.property.entities.request.ConfirmGetGoodsRequestEntity;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.GSonRequest;

public class IntegralShopHistoryAdapter extends TypedListAdapter<IntegralShopEntity> {
    /**
     * Shared by every row: the same default shop image stands in while loading, for an empty URI
     * and on failure. Loaded images are cached in memory and on disk.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_shop_image) //资源文件ID
            .showImageForEmptyUri(R.drawable.default_shop_image)
            .showImageOnFail(R.drawable.default_shop_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public IntegralShopHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        View view = inflater.inflate(R.layout.row_integral_shop_history_item, container, false);
        view.setTag(new HistoryViewHolder(view));
        return view;
    }

    @Override
    public void bindView(IntegralShopEntity item, int position, View view) {
        HistoryViewHolder holder = (HistoryViewHolder) view.getTag();
        holder.bind(item);
    }

    public final class HistoryViewHolder {
        private final ImageView photoImage;
        private final TextView titleText;
        private final TextView isCommentText;
        private final TextView integralValueText;
        private final TextView dateText;
        private final TextView confirmGetGoodsText;

        public HistoryViewHolder(View view) {
            this.photoImage = (ImageView) view.findViewById(R.id.photo_img);
            this.isCommentText = (TextView) view.findViewById(R.id.iscomment_text);
            this.titleText = (TextView) view.findViewById(R.id.title_text);
            this.integralValueText = (TextView) view.findViewById(R.id.integralvalue_text);
            this.dateText = (TextView) view.findViewById(R.id.date_text);
            this.confirmGetGoodsText = (TextView) view.findViewById(R.id.confirm_get_goods);
        }

        public void bind(final IntegralShopEntity entity) {
            this.titleText.setText(entity.getTitle());
            this.integralValueText.setText(String.format("%s积分", entity.getIntegralvalue()));
            this.dateText.setText(entity.getDate());
            // The photo value is appended to ApiUrls.ossBucketUrl to form the address that is
            // loaded.
            ImageLoader.getInstance().displayImage(ApiUrls.ossBucketUrl + entity.getPhoto(),
                    photoImage,
                    displayOptions);

            // Status "01" shows only the confirm-receipt action, "02" shows the review state and
            // "00" shows the exchanged label. For any other code neither view is changed. Status
            // must be non-null, because equals is called on it.
            if (entity.getStatus().equals("01")) {
                isCommentText.setVisibility(View.GONE);
                confirmGetGoodsText.setVisibility(View.VISIBLE);
            } else if (entity.getStatus().equals("02")) {
                isCommentText.setVisibility(View.VISIBLE);
                // "N" shows the not-yet-reviewed label; any other value, including null, shows the
                // finished label.
                if ("N".equals(entity.getIscomment())) {
                    isCommentText.setText("未评价");
                } else {
                    isCommentText.setText("已完成");
                }
                confirmGetGoodsText.setVisibility(View.GONE);
            } else if (entity.getStatus().equals("00")) {
                isCommentText.setVisibility(View.VISIBLE);
                isCommentText.setText("已兑换");
                confirmGetGoodsText.setVisibility(View.GONE);
            }

            // The listener is attached on every bind, whatever the status. It captures this row's
            // entity, replacing the one from whatever item the row showed before.
            confirmGetGoodsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SweetAlertDialog(getContext())
                            .setTitleText("提示")
                            .setContentText("是否确认收货?")
                            .setConfirmText("是")
                            .setCancelText("否")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Setting the local status to "02" first means the
                                    // notifyDataSetChanged after a successful request rebinds this
                                    // row in its received state.
                                    entity.setStatus("02");
                                    confirmReceipt(entity.getOrderid(), confirmGetGoodsText);
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                }
            });
        }

        /**
         * Shows a progress dialog, builds a request with the order id as rid and status "02", and
         * hands it to the host activity to perform. Both the success and error callbacks remove
         * the dialog.
         */
        private void confirmReceipt(String rid, final TextView goodsText) {
            ((BaseActivity2) getContext()).showProgressDialog(R.string.gl_wait_msg);

            ConfirmGetGoodsRequestEntity entity = new ConfirmGetGoodsRequestEntity();
            entity.setRid(rid);
            entity.setStatus("02");
            Request request = new IntegralShopApi().confirmGetGoods(getContext(), entity,
                    new GSonRequest.Callback<BaseResponseWrapper.EmptyEntity>() {
                        @Override
                        public void onResponse(BaseResponseWrapper.EmptyEntity response) {
                            handleResponse(response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ((BaseActivity2) getContext()).removeProgressDialog();
                            // On failure the progress dialog is removed and a short toast asks the
                            // user to try again later.
                            Toast.makeText(getContext(), "服务器异常，请稍后再试!", Toast.LENGTH_SHORT).show();
                        }

                        public void handleResponse(BaseResponseWrapper.EmptyEntity response) {
                            // Hides the button that was passed in directly; notifyDataSetChanged
                            // then redraws rows from the updated entities before the progress
                            // dialog is removed.
                            goodsText.setVisibility(View.GONE);
                            notifyDataSetChanged();
                            ((BaseActivity2) getContext()).removeProgressDialog();
                        }
                    });
            ((BaseActivity2) getContext()).performRequest(request);
        }
    }
}
