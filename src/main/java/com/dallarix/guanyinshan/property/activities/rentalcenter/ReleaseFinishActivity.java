/*
 * Drives the second step of publishing a listing whose form differs for the "二手房" house type and
 * for every other type. It receives the first step's answers as a map keyed by view ids and fills
 * the spinners and two option pickers from string arrays. Photos come from the camera or a
 * multi-photo gallery and are decoded and scaled to thumbnails on worker threads before going into
 * a PostImageAdapter. On submit it validates the form, copies the fields into a
 * RentalCenterReleaseRequestEntity and starts an OSS upload for each local photo. A background
 * task then waits until every upload callback has fired before sending the listing request, and on
 * success returns the user to RentalCenterActivity.
 */
package com.dallarix.guanyinshan.property.activities.rentalcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.ViewPagerActivity;
import com.dallarix.guanyinshan.property.adapters.PostImageAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageUtil;
import com.dallarix.guanyinshan.property.entities.request.RentalCenterReleaseRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.OSSFileHelper;
import com.dallarix.guanyinshan.property.rentalcenter.RentalCenterRequestFactory;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;
import com.dallarix.guanyinshan.property.views.nicespinner.NiceSpinner;
import com.dallarix.guanyinshan.property.views.pickerview.OptionsPickerView;
import com.dallarix.guanyinshan.property.widgets.gallery.GalleryActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ReleaseFinishActivity extends BaseActivity {
    private static final String TAG = "ReleaseFinishActivity";
    /**
     * The two request codes let onActivityResult tell a camera capture from a gallery selection;
     * any other code is ignored there.
     */
    private static final int REQUEST_TAKE_PHOTO = 10012;
    private static final int REQUEST_IMAGES = 10013;
    @Bind(R.id.editText_building)
    EditText editTextBuilding;
    @Bind(R.id.editText_unit)
    EditText editTextUnit;
    @Bind(R.id.editText_room_number)
    EditText editTextRoomNo;
    @Bind(R.id.editText_area)
    EditText editTextArea;
    @Bind(R.id.button_apartment)
    Button buttonApartment;
    @Bind(R.id.editText_floor)
    EditText editTextFloor;
    @Bind(R.id.editText_floor_total)
    EditText editTextFloorTotal;
    @Bind(R.id.spinner_face)
    NiceSpinner spinnerFace;
    @Bind(R.id.spinner_decoration)
    NiceSpinner spinnerDecoration;
    @Bind(R.id.editText_building_year)
    EditText editTextBuildingYear;
    @Bind(R.id.spinner_property_type)
    NiceSpinner spinnerPropertyType;
    @Bind(R.id.spinner_property_year)
    NiceSpinner spinnerPropertyYear;
    @Bind(R.id.linearLayout_property)
    LinearLayout linearLayoutProperty;

    @Bind(R.id.checkBox_furniture)
    CheckBox checkBoxFurniture;
    @Bind(R.id.checkBox_heater)
    CheckBox checkBoxHeater;
    @Bind(R.id.checkBox_gas)
    CheckBox checkBoxGas;
    @Bind(R.id.checkBox_hot_water)
    CheckBox checkBoxHotWater;
    @Bind(R.id.checkBox_broadband)
    CheckBox checkBoxBroadband;
    @Bind(R.id.checkBox_tv)
    CheckBox checkBoxTv;
    @Bind(R.id.checkBox_washing)
    CheckBox checkBoxWashing;
    @Bind(R.id.checkBox_conditioner)
    CheckBox checkBoxConditioner;
    @Bind(R.id.checkBox_refrigerator)
    CheckBox checkBoxRefrigerator;

    @Bind(R.id.spinner_rental_type)
    NiceSpinner spinnerRentalType;
    @Bind(R.id.editText_rent)
    EditText editTextRent;
    @Bind(R.id.button_payment)
    Button buttonPayment;
    @Bind(R.id.linearLayout_rent)
    LinearLayout linearLayoutRent;

    @Bind(R.id.editText_selling_price)
    EditText editTextSellingPrice;
    @Bind(R.id.linearLayout_selling_price)
    LinearLayout linearLayoutSellingPrice;

    @Bind(R.id.editText_description)
    EditText editTextDescription;
    @Bind(R.id.show_photos_gridview)
    NoScrollGridView photosList;
    @Bind(R.id.button_finish)
    Button buttonFinish;


    /**
     * Rebuilt on each submit and read by that submit's background task, which also sets its photo
     * list.
     */
    private RentalCenterReleaseRequestEntity releaseEntity;
    /**
     * Created on first use by showPhotoDialog and reused afterwards; onActivityResult dismisses it
     * whenever any result comes back.
     */
    private DialogPlus photoDialog;

    /**
     * Kept as fields so submitRelease can map a spinner's selected index back to its label, as it
     * does for face and property year.
     */
    private List<String> faceList;
    private List<String> decorationList;
    private List<String> propertyTypeList;
    private List<String> propertyYearList;

    private OptionsPickerView apartmentPicker;
    /**
     * These lists back both the apartment picker's columns and the index lookups in
     * apartmentPickerListener; each selected value stays null until the user confirms the picker
     * once and is sent as it stands.
     */
    private ArrayList<String> roomList;
    private String selectedRoom = null;
    private ArrayList<String> parlorList = new ArrayList<>();
    private String selectedParlor = null;
    private ArrayList<String> washroomList = new ArrayList<>();
    private String selectedWashroom = null;

    private List<String> rentalTypeList;

    private OptionsPickerView paymentPicker;
    /**
     * initPaymentPicker replaces both lists, and the payment listener concatenates one entry from
     * each.
     */
    private ArrayList<String> mortgageList = new ArrayList<>();
    private ArrayList<String> payingList = new ArrayList<>();

    private PostImageAdapter photoAdapter;
    /**
     * Holds the file name for the pending camera capture. onSaveInstanceState keeps it across
     * recreation while the camera app is in front, because handleCameraResult needs the same name
     * to find the photo.
     */
    private String cameraImagePath = "";

    private RentalCenterRequestFactory rentalRequestHelper = new RentalCenterRequestFactory();
    private Calendar calendar = Calendar.getInstance();
    private String houseType;
    /**
     * First-step answers keyed by that step's view ids, for example R.id.spinner_city. initView
     * reads the house type from it, and submitRelease reads city, community, owner name, sex and
     * phone.
     */
    private HashMap<Integer, String> intentData;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_release_second);
        // Restoring the name here, before any result is delivered, lets a camera result that
        // arrives after recreation still resolve its file; without a saved value the name falls
        // back to "".
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath", "");
        }

        initActionBar();
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.lease_center_title);
    }

    private void initView() {
        // Binding must follow setXTContentView in onCreate, because the binder looks up views in
        // the inflated layout and fails on a missing id.
        ButterKnife.bind(this);

        faceList = Arrays.asList(getResources().getStringArray(R.array.lease_center_release_face));
        spinnerFace.attachDataSource(faceList);
        spinnerFace.setSelectedIndex(0);

        decorationList = Arrays.asList(getResources().getStringArray(R.array.lease_center_release_decoration));
        spinnerDecoration.attachDataSource(decorationList);
        spinnerDecoration.setSelectedIndex(0);

        // 住宅类型
        propertyTypeList = Arrays.asList(getResources().getStringArray(R.array.lease_center_release_property_type));
        spinnerPropertyType.attachDataSource(propertyTypeList);
        spinnerPropertyType.setSelectedIndex(0);

        // 产权年限
        propertyYearList = Arrays.asList(getResources().getStringArray(R.array.lease_center_release_property_year));
        spinnerPropertyYear.attachDataSource(propertyYearList);

        // 出租类型
        rentalTypeList = Arrays.asList(getResources().getStringArray(R.array.lease_center_release_rent_type));
        spinnerRentalType.attachDataSource(rentalTypeList);
        spinnerRentalType.setSelectedIndex(0);

        // 弹出层
        apartmentPicker = new OptionsPickerView(this);
        this.initApartmentPicker();
        apartmentPicker.setTitle(getString(R.string.lease_center_item_apartment_hint));
        apartmentPicker.setCyclic(false);
        apartmentPicker.setSelectOptions(0, 0, 0);
        apartmentPicker.setLabels(
                getString(R.string.lease_center_item_apartment_room),
                getString(R.string.lease_center_item_apartment_parlor),
                getString(R.string.lease_center_item_apartment_washroom));
        apartmentPicker.setOnOptionsSelectListener(apartmentPickerListener);

        // 弹出层
        paymentPicker = new OptionsPickerView(this);
        this.initPaymentPicker();
        paymentPicker.setTitle(getString(R.string.lease_center_item_payment_hint));
        paymentPicker.setCyclic(false);
        paymentPicker.setSelectOptions(0, 0, 0);
        paymentPicker.setOnOptionsSelectListener(paymentPickerListener);

        photoAdapter = new PostImageAdapter(this);
        photosList.setAdapter(photoAdapter);
        photosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hideKeyboard(view);

                // An item of type 1 opens the camera-or-gallery dialog; any other item opens
                // ViewPagerActivity over all adapter photos, converted to file URIs, starting at
                // the tapped position i.
                if (1 == photoAdapter.getPhotoAt(i).getType()) {
                    showPhotoDialog();
                } else {
                    ArrayList<String> images = new ArrayList<String>();
                    List<String> loadedPhotos = photoAdapter.getPhotos();
                    for (String imageUrl : loadedPhotos) {
                        Uri uri = Uri.fromFile(new File(imageUrl));
                        images.add(uri.toString());
                    }
                    Intent intent = ViewPagerActivity.createLocalIntent(ReleaseFinishActivity.this, images, i);
                    startActivity(intent);
                }
            }
        });
        photosList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
                // Only type 0 items can be deleted; for any other item false is returned, leaving
                // the long press unconsumed.
                if (photoAdapter.getPhotoAt(position).getType() == 0) {
                    confirmDeletePhoto(position);
                    return true;
                }
                return false;
            }
        });

        // houseType decides which sections show: for "二手房" the rent section is hidden, otherwise
        // the property and selling-price sections are hidden. submitRelease branches on the same
        // value to pick which price it validates.
        intentData = (HashMap) getIntent().getSerializableExtra("first");
        houseType = intentData.get(R.id.spinner_type);
        getXTActionBar().setTitleText(getString(R.string.lease_center_item_type) + houseType);
        if("二手房".equals(houseType)){
            linearLayoutRent.setVisibility(View.GONE);
        } else {
            linearLayoutProperty.setVisibility(View.GONE);
            linearLayoutSellingPrice.setVisibility(View.GONE);
        }
    }

    /**
     * The photo is removed only after the user confirms, and the removal uses the position
     * captured when the dialog opened.
     */
    private void confirmDeletePhoto(final int position) {
        new SweetAlertDialog(this)
                .setTitleText(getString(R.string.lease_center_item_photo_del_prompt))
                .setCancelText(getString(R.string.lease_center_item_photo_del_cancel))
                .setConfirmText(getString(R.string.lease_center_item_photo_del_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        photoAdapter.remove(position);
                        sweetAlertDialog.dismiss();
                    }

                })
                .showCancelButton(true)
                .show();
    }

    /**
     * First hides the keyboard through the clicked view's window token if the input method is
     * active. Then, unless the window's soft-input mode is the hidden state, it hides it again
     * through the focused view with HIDE_NOT_ALWAYS.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The dialog and its three click hookups are built only once, all sharing
     * photoDialogClickListener; later calls just show the cached instance.
     */
    private void showPhotoDialog() {
        if (this.photoDialog == null) {
            this.photoDialog = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(R.layout.layout_take_pic_dialog))
                    .setCancelable(true)
                    .create();
            View view = this.photoDialog.getHolderView();
            view.findViewById(R.id.from_camera).setOnClickListener(this.photoDialogClickListener);
            view.findViewById(R.id.from_images).setOnClickListener(this.photoDialogClickListener);
            view.findViewById(R.id.from_cancel).setOnClickListener(this.photoDialogClickListener);
        }
        this.photoDialog.show();
    }

    /**
     * Builds a path under AppConstants.IMAGE_DIR on external storage, creating the directory if it
     * is missing but not the file itself. The same name always yields the same File, which is how
     * the camera output and its later lookup meet.
     */
    private File createPhotoFile(String photoName) {
        File dir = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + AppConstants
                .IMAGE_DIR);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File photoFile = new java.io.File(dir, photoName);
        return photoFile;
    }

    /**
     * Reached from the binder's debounced listeners for the three buttons, and the keyboard is
     * hidden before any branch runs.
     */
    @OnClick({R.id.button_finish, R.id.button_apartment, R.id.button_payment})
    public void onMyClick(View button) {
        hideKeyboard(button);
        if (button.getId() == R.id.button_finish) {
            submitRelease();
        } else if (button.getId() == R.id.button_apartment) {
            apartmentPicker.show();
        } else if (button.getId() == R.id.button_payment) {
            paymentPicker.show();
        }
    }

    /**
     * Validation stops at the first failing check and shows a Snackbar. The room number must be
     * present, a building year, if given, must not exceed the current year, and then the selling
     * price is required for "二手房" and the rent for any other type. Only the required price is
     * reformatted with "#.00", so "1500" becomes "1500.00" and "0.5" becomes ".50".
     */
    private void submitRelease() {
        DecimalFormat format = new DecimalFormat("#.00");
        String price = editTextSellingPrice.getText().toString().trim();
        String rent = editTextRent.getText().toString().trim();
        String buildingNo = editTextRoomNo.getText().toString().trim();
        String buildingFloor = editTextFloor.getText().toString().trim();
        String buildingStorey = editTextFloorTotal.getText().toString().trim();
        String area = editTextArea.getText().toString().trim();
        String buildingYear = editTextBuildingYear.getText().toString().trim();
        if (TextUtils.isEmpty(buildingNo)) {
            Snackbar.make(editTextRoomNo, getString(R.string.lease_center_detail_room_no_prompt), Snackbar
                    .LENGTH_SHORT).show();
            return;
        } else if (!TextUtils.isEmpty(buildingYear) && Integer.parseInt(buildingYear) > calendar.get(Calendar.YEAR)) {
            Snackbar.make(editTextRoomNo, getString(R.string.lease_center_item_year_prompt), Snackbar.LENGTH_SHORT)
                    .show();
            return;
        } else if (("二手房".equals(houseType))) {
            if(TextUtils.isEmpty(price)) {
                Snackbar.make(editTextSellingPrice, getString(R.string.lease_center_item_selling_price_prompt), Snackbar.LENGTH_SHORT).show();
                return;
            } else {
                price = format.format(Double.parseDouble(price));
            }

        }else if (TextUtils.isEmpty(rent)) {
            Snackbar.make(editTextRent, getString(R.string.lease_center_item_selling_rent_prompt), Snackbar
                    .LENGTH_SHORT).show();
            return;
        } else {
            rent = format.format(Double.parseDouble(rent));
        }

        showProgressDialog("请稍等", false);

        releaseEntity = new RentalCenterReleaseRequestEntity();

        // Rental type and property type are sent as 1-based positions, so the first spinner entry
        // becomes "1"; property year is sent as the label itself.
        String renttype = String.valueOf((spinnerRentalType.getSelectedIndex() + 1));
        String propertyType = String.valueOf((spinnerPropertyType.getSelectedIndex() + 1));
        String propertyYear = propertyYearList.get(spinnerPropertyYear.getSelectedIndex());


        // For "二手房" the release type is "1", with the property fields and the selling price. Any
        // other house type sends "0", its rental mode, blank property fields and the rent in the
        // same price slot.
        if ("二手房".equals(houseType)) {
            releaseEntity.setReleasetype("1");
            releaseEntity.setRentalmode("");
            releaseEntity.setPropertytype(propertyType);
            releaseEntity.setPropertyyear(propertyYear);
            releaseEntity.setPrice(price);
        } else {
            releaseEntity.setReleasetype("0");
            releaseEntity.setRentalmode(renttype);
            releaseEntity.setPropertytype("");
            releaseEntity.setPropertyyear("");
            releaseEntity.setPrice(rent);
        }

        releaseEntity.setFloor(buildingFloor);
        releaseEntity.setStorey(buildingStorey);
        releaseEntity.setArea(area);
        releaseEntity.setBuildingyear(buildingYear);

        // These values come from the first step's map, not from this screen.
        String city = intentData.get(R.id.spinner_city);
        releaseEntity.setCity(city);
        String xiaoquID = intentData.get(R.id.spinner_community);
        releaseEntity.setCommunityid(xiaoquID);
        String ownerName = intentData.get(R.id.editText_owner_name);
        releaseEntity.setOwnername(ownerName);
        String ownerSex = intentData.get(R.id.switch_sex);
        releaseEntity.setSex(ownerSex);
        String ownerTel = intentData.get(R.id.editText_owner_tel);
        releaseEntity.setTel(ownerTel);

        String building = editTextBuilding.getText().toString().trim();
        releaseEntity.setBuilding(building);
        String unit = editTextUnit.getText().toString().trim();
        releaseEntity.setUnit(unit);
        releaseEntity.setRoomno(buildingNo);

        // Room, parlor and washroom come from the apartment picker's last confirmation and are
        // null if it was never confirmed.
        String room = selectedRoom;
        releaseEntity.setRoom(room);
        String parlor = selectedParlor;
        releaseEntity.setParlor(parlor);
        String washroom = selectedWashroom;
        releaseEntity.setWashroom(washroom);
        // The face label is looked up by selected index and passed through convertFaceToEnglish,
        // so "东" is sent as "east".
        String face = faceList.get(spinnerFace.getSelectedIndex());
        convertFaceToEnglish(face);
        face = convertFaceToEnglish(face);
        releaseEntity.setFace(face);

        // 装修类型
        String decoration = String.valueOf(spinnerDecoration.getSelectedIndex() + 1);
        // Like the rental type, decoration is sent as a 1-based position rather than a label.
        releaseEntity.setDecoration(decoration);

        // 配套设施
        StringBuffer fixtures = new StringBuffer();
        // Each checkbox appends "1" or "0" in this fixed order, giving a nine-character string;
        // with only furniture and TV checked the result is "100001000".
        appendCheckState(checkBoxFurniture, fixtures);
        appendCheckState(checkBoxHeater, fixtures);
        appendCheckState(checkBoxGas, fixtures);
        appendCheckState(checkBoxHotWater, fixtures);
        appendCheckState(checkBoxBroadband, fixtures);
        appendCheckState(checkBoxTv, fixtures);
        appendCheckState(checkBoxWashing, fixtures);
        appendCheckState(checkBoxConditioner, fixtures);
        appendCheckState(checkBoxRefrigerator, fixtures);
        releaseEntity.setAllocation(fixtures.toString());

        // The payment mode is the button's current text: the mortgage-plus-paying pair written by
        // paymentPickerListener, or the button's initial text if the picker was never used.
        String payment = buttonPayment.getText().toString().trim();
        releaseEntity.setPaymentmode(payment);
        String describes = editTextDescription.getText().toString().trim();
        releaseEntity.setDescribes(describes);

        // The background task reads this list's size to know how many upload callbacks to wait
        // for.
        List<String> localPhotos = this.photoAdapter.getPhotos();

        // Upload callbacks may run on other threads, so completions are counted atomically and
        // successful object keys go into a synchronized list. A failure is counted too but adds no
        // key, and keys appear in completion order rather than adapter order.
        final AtomicInteger finishedUploads = new AtomicInteger(0);
        final List<String> uploadedPhotos = Collections.synchronizedList(new ArrayList<String>());
        for (String photoUri : localPhotos) {
            OSSFileHelper.getInstance().asyncUpload(2,
                    photoUri, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            uploadedPhotos.add(request.getObjectKey());
                            finishedUploads.addAndGet(1);
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientException, ServiceException serviceException) {
                            finishedUploads.addAndGet(1);
                        }
                    });
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // wait until every upload has either succeeded or failed
                while (true) {
                    // Both callbacks increment the counter, so equality means every upload has
                    // reported; with no photos the size is 0 and the loop exits at once.
                    if (finishedUploads.get() == localPhotos.size()) {
                        break;
                    }
                }

                // Only the keys of successful uploads reach the entity.
                ReleaseFinishActivity.this.releaseEntity.setPhotos(uploadedPhotos);

                Log.i("dbg", "params==" + releaseEntity);
                // The request is built and queued from the background thread; its callbacks remove
                // the progress dialog that was shown before the uploads began.
                Request request = ReleaseFinishActivity.this.rentalRequestHelper.releaseRentalListing(
                        ReleaseFinishActivity.this, ReleaseFinishActivity.this.releaseEntity,
                        new GSonRequest.Callback() {
                            @Override
                            public void onResponse(Object object) {
                                // The response is cast to RentalCenterReleaseRequestEntity, and
                                // handleSuccess ignores its content: it only confirms and
                                // navigates.
                                handleSuccess((RentalCenterReleaseRequestEntity) object);
                            }

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // On error the progress dialog is removed and the error is shown,
                                // leaving the user on this screen with the form intact.
                                ReleaseFinishActivity.this.removeProgressDialog();
                                ReleaseFinishActivity.this.showErrorMsg(volleyError);
                            }

                            public void handleSuccess(RentalCenterReleaseRequestEntity responseEntity) {
                                ReleaseFinishActivity.this.removeProgressDialog();
                                Toast.makeText(ReleaseFinishActivity.this, "发布成功！", Toast.LENGTH_SHORT).show();
                                ReleaseFinishActivity.this.gotoRentalCenter();
                            }
                        });

                ReleaseFinishActivity.this.performRequest(request);
                return null;
            }
        }.execute();
    }

    /**
     * Maps the eight direction labels to English words. Any other label is returned unchanged, as
     * is every label while faceList is still null.
     */
    private String convertFaceToEnglish(String face) {
        if (faceList != null) {
            if ("东".equals(face))
                face = "east";
            else if ("南".equals(face))
                face = "south";
            else if ("西".equals(face))
                face = "west";
            else if ("北".equals(face))
                face = "north";
            else if ("东南".equals(face))
                face = "southeast";
            else if ("西南".equals(face))
                face = "southwest";
            else if ("东北".equals(face))
                face = "northeast";
            else if ("西北".equals(face))
                face = "northwest";
        }
        return face;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities stacked above an existing
     * RentalCenterActivity in the task, including this one; if none exists, a new one is started.
     */
    public void gotoRentalCenter() {
        Intent jumpTo = new Intent();
        jumpTo.setClass(this, RentalCenterActivity.class);
        jumpTo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(jumpTo);
    }

    private void appendCheckState(CheckBox b, StringBuffer s) {
        if (b.isChecked()) s.append("1");
        else s.append("0");
    }

    /**
     * Every mortgage option gets the same payingList as its second column, so the two columns are
     * independent; for example, 3 mortgage entries produce 3 references to one list.
     */
    private void initPaymentPicker() {
        mortgageList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array
                .lease_center_release_rent_mortgage)));
        payingList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array
                .lease_center_release_rent_paying)));
        ArrayList<ArrayList<String>> paymentOptions = new ArrayList<ArrayList<String>>();

        for (int i = 0; i < mortgageList.size(); i++) {
            paymentOptions.add(payingList);
        }
        paymentPicker.setPicker(mortgageList, paymentOptions, false);
    }

    /**
     * Builds the nested lists that the three-column picker expects. Each room option gets the same
     * parlorList, and each room-and-parlor pair gets the same washroomList, so the columns behave
     * independently. With 5 rooms and 4 parlors, washroomListAll holds 5 lists of 4 references to
     * washroomList.
     */
    private void initApartmentPicker() {
        roomList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array
                .lease_center_release_rent_room)));
        parlorList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array
                .lease_center_release_rent_parlor)));
        washroomList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array
                .lease_center_release_rent_washroom)));

        ArrayList<ArrayList<String>> parlorListAll = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<ArrayList<String>>> washroomListAll = new ArrayList<ArrayList<ArrayList<String>>>();

        for (int i = 0; i < roomList.size(); i++) {
            parlorListAll.add(parlorList);
        }

        for (int i = 0; i < roomList.size(); i++) {
            ArrayList<ArrayList<String>> options2 = new ArrayList<ArrayList<String>>();
            for (int j = 0; j < parlorList.size(); j++) {
                options2.add(washroomList);
            }
            washroomListAll.add(options2);
        }
        apartmentPicker.setPicker(roomList, parlorListAll, washroomListAll, false);
    }

    /**
     * The photo dialog is dismissed before the result code is checked, so cancelling the camera or
     * gallery also closes it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.photoDialog != null) {
            this.photoDialog.dismiss();
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                this.handleCameraResult();
                break;
            case REQUEST_IMAGES:
                this.handleGalleryResult(data);
                break;
            default:
                break;
        }
    }

    /**
     * The photo is found through cameraImagePath, the same name that was passed to the camera as
     * EXTRA_OUTPUT.
     */
    private void handleCameraResult() {
        String photoPath = createPhotoFile(this.cameraImagePath).getPath();
        compressPhoto(photoPath);
    }

    /**
     * Paths come back under the gallery's PHOTO_PATHS extra; an empty list adds nothing and shows
     * no progress dialog.
     */
    private void handleGalleryResult(Intent data) {
        ArrayList<String> result = data
                .getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
        if (result.size() == 0)
            return;

        compressPhotos(result);
    }

    private View.OnClickListener photoDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.from_camera:
                    // A fresh file name is generated for each capture and stored before the camera
                    // is launched, so the result handler can rebuild the same path.
                    cameraImagePath = DensityUtils.getImageFile(AppConstants.FileType.FILE_TYPE_IMAGE);
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createPhotoFile(cameraImagePath)));
                    startActivityForResult(intentCamera, REQUEST_TAKE_PHOTO);
                    break;
                case R.id.from_images:
                    Intent intent = new Intent(ReleaseFinishActivity.this, GalleryActivity.class);
                    // The limit is AppConstants.MAX_IMAGE_SIZE minus the adapter's item count plus
                    // one; if the constant were 9 and the adapter held 4 items, the gallery could
                    // return 6.
                    intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", (AppConstants.MAX_IMAGE_SIZE -
                            photoAdapter.getCount()) + 1);
                    startActivityForResult(intent, REQUEST_IMAGES);
                    break;
                case R.id.from_cancel:
                    if (photoDialog != null) {
                        photoDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private OptionsPickerView.OnOptionsSelectListener apartmentPickerListener = new OptionsPickerView
            .OnOptionsSelectListener() {
        // [options1, options2, options3]
        @Override
        public void onOptionsSelect(int options1, int options2, int option3) {
            // These indexes are valid in these lists because initApartmentPicker built the picker
            // columns from the very same lists; the button then shows each value followed by its
            // unit label.
            selectedRoom = roomList.get(options1);
            selectedParlor = parlorList.get(options2);
            selectedWashroom = washroomList.get(option3);
            String tx = selectedRoom
                    + getString(R.string.lease_center_item_apartment_room)
                    + selectedParlor
                    + getString(R.string.lease_center_item_apartment_parlor)
                    + selectedWashroom
                    + getString(R.string.lease_center_item_apartment_washroom);

            buttonApartment.setText(tx);
        }
    };

    private OptionsPickerView.OnOptionsSelectListener paymentPickerListener = new OptionsPickerView
            .OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int option3) {
            // Concatenates the mortgage and paying labels with no separator, and submitRelease
            // later sends this button text as the payment mode.
            buttonPayment.setText(mortgageList.get(options1) + payingList.get(options2));
        }
    };

    /**
     * Decodes each path, scales it to a thumbnail sized by DensityUtils.dip2px for 50, and
     * recycles the decoded bitmap, with adapter updates posted to the UI thread. If any file
     * throws, the whole batch ends with a failure toast and none of the thumbnails already scaled
     * are added.
     */
    private void compressPhotos(final List<String> photoPaths) {
        showProgressDialog(getString(R.string.lease_center_item_photo_processing));

        new Thread(new Runnable() {

            @Override
            public void run() {
                final List<Bitmap> result = new ArrayList<>();
                for (String pp : photoPaths) {
                    Bitmap bm, bm2;
                    try {
                        bm = BitmapFactory.decodeFile(pp);

                        int expectSize = DensityUtils.dip2px(ReleaseFinishActivity.this, 50);
                        bm2 = ImageUtil.scaleBitmap(bm, expectSize, expectSize);

                        bm.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();

                        ReleaseFinishActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ReleaseFinishActivity.this.removeProgressDialog();
                                ReleaseFinishActivity.this.showToast(ReleaseFinishActivity.this
                                        .getString(R
                                                .string.lease_center_item_photo_processing_failed), 0);
                            }
                        });
                        return;
                    }
                    // Thumbnails and paths stay index-aligned, because each path adds exactly one
                    // thumbnail and the loop returns on the first failure.
                    result.add(bm2);
                }

                ReleaseFinishActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReleaseFinishActivity.this.removeProgressDialog();
                        ReleaseFinishActivity.this.photoAdapter
                                .addPhotos(result, photoPaths);
                    }
                });
            }
        }).start();
    }

    /**
     * Single-photo counterpart of compressPhotos, used for camera captures. On success the adapter
     * receives the thumbnail together with the original path; on failure the progress dialog is
     * removed and a toast is shown.
     */
    private void compressPhoto(final String photoPath) {
        showProgressDialog(getString(R.string.lease_center_item_photo_processing));

        new Thread(new Runnable() {

            @Override
            public void run() {
                Bitmap bm, bm2;
                try {
                    bm = BitmapFactory.decodeFile(photoPath);

                    int expectSize = DensityUtils.dip2px(ReleaseFinishActivity.this, 50);
                    bm2 = ImageUtil.scaleBitmap(bm, expectSize, expectSize);

                    bm.recycle();
                } catch (Exception e) {
                    e.printStackTrace();

                    ReleaseFinishActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReleaseFinishActivity.this.removeProgressDialog();
                            ReleaseFinishActivity.this.showToast(ReleaseFinishActivity.this
                                    .getString(R
                                            .string.lease_center_item_photo_processing_failed), 0);
                        }
                    });
                    return;
                }

                final Bitmap result = bm2;
                ReleaseFinishActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReleaseFinishActivity.this.removeProgressDialog();
                        ReleaseFinishActivity.this.photoAdapter
                                .addPhoto(result, photoPath);
                    }
                });
            }
        }).start();
    }
}
