/*
 * Provides two ways to tie a user to a community: type 1 enters or scans a 10-character house
 * code, and type 2 picks a community and attaches property certificate and ID card photos. The
 * segmented control switches the type, shows the matching panel, and reports the checked button to
 * OnTypeChangeListener. Camera, gallery and scan requests go out to the host through
 * OnPickListener with a request code, and the host must hand each result back to
 * handleActivityResult with that same code. pickTarget records which photo grid asked, so the
 * returned picture lands there. The host then calls validate and reads the values through the
 * getters for the active type.
 */
package com.dallarix.guanyinshan.property.activities.common;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.PhotoAdapter;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.entities.CommunityResponseEntity;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BindCommunityWidget extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * These codes go out through OnPickListener and are matched again in handleActivityResult, so
     * the host must pass them back unchanged.
     */
    private static final int REQUEST_SCAN = 10011;
    private static final int REQUEST_CAMERA = 10012;
    private static final int REQUEST_IMAGES = 10013;
    /**
     * Changed only in onCheckedChanged; it decides which inputs validate checks.
     */
    private int type = 1; //1-验证码绑定，2-证明房产

    private SegmentedGroup segmentedGroup;
    private EditText houseCodeEdit;
    private DialogPlus dialog;
    private Spinner communitySpinner;

    private PhotoAdapter estateAdapter;
    private PhotoAdapter idCardAdapter;

    private String communityId;
    /**
     * 1 selects the property certificate grid and 2 the ID card grid; set in showPickDialog and
     * read when a picture comes back.
     */
    private int pickTarget;
    /**
     * Maps community name to id in insertion order, so the spinner lists communities in response
     * order; when two communities share a name, the later id replaces the earlier one.
     */
    private Map<String, String> communities = new LinkedHashMap<>();
    private OnPickListener listener;
    private OnTypeChangeListener changeListener;

    public BindCommunityWidget(Context context) {
        this(context, null);
    }

    public BindCommunityWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BindCommunityWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_bind_community, this);
        initialize();
    }

    private void initialize() {
        segmentedGroup = (SegmentedGroup) findViewById(R.id.segment_text);
        segmentedGroup.setTintColor(getResources().getColor(R.color.gl_btn_color_pressed));
        communityText = (TextView) findViewById(R.id.select_communite);
        houseCodeEdit = (EditText) findViewById(R.id.verification_code_edit);
        communitySpinner =(Spinner) findViewById(R.id.prove_community_spinner);
        GridView estateGrid = (GridView) findViewById(R.id.estate_album_gv);
        GridView idCardGrid = (GridView) findViewById(R.id.idcard_album_gv);
        segmentedGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.scan_image_view).setOnClickListener(this);

        // The map must be filled before the spinner names are copied from it. The copy is made
        // here and refreshed by reloadCommunities.
        loadCommunities();
        final List<String> names = new ArrayList<String>();
        if (communities != null && communities.size() > 0) {
            for (String key : communities.keySet()) {
                names.add(key);
            }
        }
        final CommunityNameAdapter adapter = new CommunityNameAdapter(getContext(), names);
        communitySpinner.setAdapter(adapter);
        communitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner's items are names, so the selected name is looked up to get the id;
                // communityId stays null until a selection is reported.
                communityId = communities.get(parent.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Both grids share one placeholder bitmap, shown as the add-picture cell.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_focused);
        estateAdapter = new PhotoAdapter(getContext(), defaultBitmap);
        idCardAdapter = new PhotoAdapter(getContext(), defaultBitmap);
        estateGrid.setAdapter(estateAdapter);
        estateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // type 1: the "add picture" placeholder
                if (1 == estateAdapter.getItemAt(i).getType()) {
                    showPickDialog(1);
                } else {
                    // Any other cell is a picked photo, so tapping it asks to remove that photo.
                    confirmRemoveAlbum(estateAdapter, i);
                }
            }
        });
        idCardGrid.setAdapter(idCardAdapter);
        idCardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (1 == idCardAdapter.getItemAt(i).getType()) {
                    showPickDialog(2);
                } else {
                    confirmRemoveAlbum(idCardAdapter, i);
                }
            }
        });

    }

    public void setListener(OnPickListener listener) {
        this.listener = listener;
    }

    public void setChangeListener(OnTypeChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Only the segmented group drives the type switch.
        if (radioGroup == segmentedGroup) {
            if (changeListener != null) {
                // The listener gets the checked button's view id, not 1 or 2, and it is called
                // before type is updated.
                changeListener.onTypeChanged(checkedId);
            }

            switch (checkedId) {
                case R.id.btn_binding_estate:
                    this.type = 1;
                    findViewById(R.id.ly_bind_estate).setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_prove_estate).setVisibility(View.GONE);
                    break;
                case R.id.btn_prove_estate:
                    this.type = 2;
                    findViewById(R.id.ly_prove_estate).setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_bind_estate).setVisibility(View.GONE);
                    break;
            }

        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.from_camera:
                if (listener != null) {
                    // The file is named and placed under the image directory, and its Uri goes to
                    // the host so the camera can write there.
                    String fileName = DensityUtils.createFileName(AppConstants.FileType.FILE_TYPE_IMAGE);
                    listener.onCameraRequest(REQUEST_CAMERA, Uri.fromFile(createPhotoFile(fileName)));
                }
                break;
            case R.id.from_images:
                if (listener != null) {
                    listener.onImagesRequest(REQUEST_IMAGES);
                }
                break;
            case R.id.from_cancel:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.scan_image_view:
                if (listener != null) {
                    listener.onScanRequest(REQUEST_SCAN);
                }
                break;
        }
    }

    /**
     * Closes the pick dialog first, then fills the matching input. data is read in every known
     * branch, so it must not be null; unknown codes are ignored.
     */
    public void handleActivityResult(int requestCode, Intent data) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (REQUEST_SCAN == requestCode) {
            String value = data.getStringExtra("zxing_result_value");
            houseCodeEdit.setText(value);
        } else if (REQUEST_CAMERA == requestCode) {
            // The camera branch reads the file path from the "temp_path" extra rather than from
            // the Uri it sent out.
            String tempPath = data.getStringExtra("temp_path");
            if (pickTarget == 1) {
                estateAdapter.addPhoto(BitmapFactory.decodeFile(tempPath), tempPath);
            } else if (pickTarget == 2) {
                idCardAdapter.addPhoto(BitmapFactory.decodeFile(tempPath), tempPath);
            }
        } else if (REQUEST_IMAGES == requestCode) {
            Uri selectedImageUri = data.getData();
            // A Uri without an authority is skipped, because it cannot be resolved through the
            // content resolver.
            if (!TextUtils.isEmpty(selectedImageUri.getAuthority())) {

                String selectedImagePath = getImagePath(selectedImageUri);

                if (pickTarget == 1) {
                    estateAdapter.addPhoto(BitmapFactory.decodeFile(selectedImagePath), selectedImagePath);
                } else if (pickTarget == 2) {
                    idCardAdapter.addPhoto(BitmapFactory.decodeFile(selectedImagePath), selectedImagePath);
                }
            }
        }
    }

    /**
     * Type 1 passes only for a non-empty code of exactly 10 characters, so a 9-character code gets
     * the format error. Type 2 needs a chosen community and at least one real photo in each grid.
     * A failure shows an error or a toast and returns false.
     */
    public boolean validate() {
        boolean validated = false;
        if (this.type == 1) {
            String code = houseCodeEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                houseCodeEdit.requestFocus();
                houseCodeEdit.setError("房产验证码不能为空");
            } else if (!TextUtils.isEmpty(code) && code.length() != 10) {
                houseCodeEdit.requestFocus();
                houseCodeEdit.setError("房产验证码格式不正确");
            } else {
                validated = true;
            }
        } else {
            //提交信息
            int estateSize = estateAdapter.getCount();
            int idCardSize = idCardAdapter.getCount();
            if (TextUtils.isEmpty(this.communityId)) {
                Toast.makeText(getContext(), "请选择社区", Toast.LENGTH_SHORT).show();
            } else if (estateSize == 1 && estateAdapter.getItemAt(0).getType() == 1) {
                Toast.makeText(getContext(), "请上传房产证图片", Toast.LENGTH_SHORT).show();
            } else if (idCardSize == 1 && idCardAdapter.getItemAt(0).getType() == 1) {
                Toast.makeText(getContext(), "请上传身份证图片", Toast.LENGTH_SHORT).show();
            } else {
                validated = true;
            }

        }
        return validated;
    }

    public int getType() {
        return this.type;
    }

    public String getHouseValidateCode() {
        return houseCodeEdit.getText().toString();
    }

    public String getCommunityId() {
        return this.communityId;
    }

    /**
     * Returns a new list holding only picked photos, leaving out the placeholder cell.
     */
    public List<PhotoAdapter.PhotoItem> getHousecerPhotos () {
        int size = estateAdapter.getCount();
        List<PhotoAdapter.PhotoItem> photoItems = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            PhotoAdapter.PhotoItem photoItem = estateAdapter.getItemAt(i);
            // type 0: a picked picture
            if(photoItem.getType() == 0){
                photoItems.add(photoItem);
            }
        }
        return  photoItems;
    }

    public List<PhotoAdapter.PhotoItem> getIdCardPhotos () {
        int size = idCardAdapter.getCount();
        List<PhotoAdapter.PhotoItem> photoItems = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            PhotoAdapter.PhotoItem photoItem = idCardAdapter.getItemAt(i);
            if(photoItem.getType() == 0){
                photoItems.add(photoItem);
            }
        }
        return  photoItems;
    }

    /**
     * Captures the tapped position and removes that cell only when the user confirms.
     */
    private void confirmRemoveAlbum(final PhotoAdapter adapter, final int pos) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext());
        sweetAlertDialog.setTitleText("确认移除已添加图片吗？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        adapter.remove(pos);
                        sDialog.dismiss();
                    }
                })
                .showCancelButton(true)
                .show();
    }

    /**
     * Builds the dialog once and reuses it, but sets pickTarget on every call, so a result goes to
     * the grid tapped last. Its three buttons route into onClick.
     */
    private void showPickDialog(int target) {
        pickTarget = target;
        if (dialog == null) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_take_pic_dialog, null));
            dialog = DialogPlus.newDialog(getContext())
                    .setContentHolder(holder)
                    .setCancelable(true)
                    .create();

            View rootView = dialog.getHolderView();
            rootView.findViewById(R.id.from_camera).setOnClickListener(this);
            rootView.findViewById(R.id.from_images).setOnClickListener(this);
            rootView.findViewById(R.id.from_cancel).setOnClickListener(this);
        }
        dialog.show();
    }

    /**
     * Looks up the file path in the media store's DATA column. It returns null when the query
     * gives no cursor, no rows or no such column, and the finally block closes the cursor in every
     * case.
     */
    private String getImagePath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContext().getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index >= 0) {
                    path = cursor.getString(column_index);
                }
            }
        } finally {
            cursor.close();
        }
        return path;
    }

    /**
     * Reads the community response cached by the application. The map is never cleared here, so a
     * reload adds new names and overwrites ids for existing names, while names missing from the
     * new response stay.
     */
    private void loadCommunities() {
        CommunityResponseEntity communityResponseEntity = MyApplication.getInstance().getCommunityResponse();
        if (communityResponseEntity != null) {
            for (CommunityResponseEntity.CommunityEntity e : communityResponseEntity.getCommunitys()) {
                String id = e.getCommunityid();
                String name = e.getCommunityname();
                communities.put(name, id);
            }
        }
    }

    /**
     * Refills, in place, the list the adapter was built with and redraws the spinner; it needs
     * initialize to have set the adapter first.
     */
    public void reloadCommunities() {
        loadCommunities();
        CommunityNameAdapter adapter = (CommunityNameAdapter) communitySpinner.getAdapter();
        adapter.names.clear();
        adapter.names.addAll(communities.keySet());
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds the same name list that reloadCommunities edits. getView inflates a new row on every
     * call and does not reuse convertView.
     */
    public class CommunityNameAdapter extends BaseAdapter {

        private Context mContext;
        private Map<String, String> nameMap = new LinkedHashMap<>();
        List<String> names = new ArrayList<>();

        /**
         * 构造函数
         */
        public CommunityNameAdapter(Context context, List<String> names) {
            this.mContext = context;
            this.names = names;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (nameMap != null && nameMap.size() > 0) {
                for (String key : nameMap.keySet()) {
                    names.add(key);
                }
            }
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, null);
            if (convertView != null) {
                TextView textView = (TextView) convertView.findViewById(R.id.tv_tinted_spinner);
                textView.setText(names.get(position));
            }

            return convertView;
        }
    }

        TextView communityText;

    /**
     * 创建图片路径
     */
    private File createPhotoFile(String fileName) {
        // Builds the directory path under external storage and creates missing parent folders. The
        // returned File is not created on disk, so the camera app writes it.
        File directory = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.IMAGE_DIR);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, fileName);
    }

    /**
     * The host implements this to start the camera, gallery or scanner with the given code, and
     * then forwards the result to handleActivityResult.
     */
    public interface OnPickListener {
        void onCameraRequest(int requestCode, Uri imgUri);

        void onScanRequest(int requestCode);

        void onImagesRequest(int requestCode);
    }

    /**
     * Receives the checked button's view id from the segmented group.
     */
    public interface OnTypeChangeListener {
        void onTypeChanged(int type);
    }
}
