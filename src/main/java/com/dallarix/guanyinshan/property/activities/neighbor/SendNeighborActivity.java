/*
 * Lets the user write a neighbor-circle post with text and up to a set number of photos, or with a
 * video path supplied by the launching intent, then uploads the photos and sends the post.
 * onCreate reads the intent extras, initialize picks the title and photo limit, and setupTitle
 * wires either the video preview or the photo grid. Photos arrive from the camera or gallery
 * through showTakePicDialog, onClick and onActivityResult, then are decoded off the UI thread into
 * photoAdapter. Posting runs rightClickListener, then submitPost: each photo goes to OSS, a
 * background task waits until every upload has reported back, and then it sends the request and
 * broadcasts ACTION_UPLOAD_DATA on success.
 */
package com.dallarix.guanyinshan.property.activities.neighbor;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.ViewPagerActivity;
import com.dallarix.guanyinshan.property.activities.easemob.PickContactsActivity;
import com.dallarix.guanyinshan.property.adapters.SendPhotoAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageUtil;
import com.dallarix.guanyinshan.property.entities.AtHeadImageEntity;
import com.dallarix.guanyinshan.property.entities.PostMessageResponseEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.SendNeighborRequestEntity;
import com.dallarix.guanyinshan.property.neighbor.NeighborRequestFactory;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.OSSFileHelper;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;
import com.dallarix.guanyinshan.property.widgets.gallery.GalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 邻里
 */
public class SendNeighborActivity extends BaseActivity implements
		View.OnClickListener, Drillable {
	public static final String TAG = "SendNeighborActivity";

	/**
	 * Local broadcast action sent after a successful post, so listening screens can reload their
	 * list.
	 */
	public static final String ACTION_UPLOAD_DATA = "send_home_page_upload_data";

	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on them, and the
	 * contact-pick code has no branch there.
	 */
	private final static int REQUEST_CAMERA = 10012;
	private static final int REQUEST_IMAGES = 10013;
	private static final int REQUEST_PICK_CONTACT = 10014;

	private UserInfoEntity userInfoEntity;
	private SendPhotoAdapter photoAdapter;
	private EditText contentEdit;
	private TextView writeNumText;
	private TextView addImgText;
	private NeighborRequestFactory postPresenter;
	private SendNeighborRequestEntity requestEntity;
	/**
	 * Comma-free id string handed to the contact picker as the current selection; starts empty.
	 */
	private String selectedUserIds;
	private DialogPlus takePicDialog;
	private DialogPlus videoDialog;
	/**
	 * Name of the pending camera file, kept as a field because the same name must rebuild the file
	 * path when the camera result comes back.
	 */
	private String cameraFileName;
	private LinearLayout headPhotoLayout;

	// 传入判断状态
	private String title;
	private String type;
	private String id;
	/**
	 * Upper bound on photos; initialize lowers it to 1 when type is "1018", and it feeds the
	 * gallery pick limit.
	 */
	private int maxPhotoCount = 6;
	private ImageView videoCoverView;
	private FrameLayout videoViewContainer;
	/**
	 * Set only from the "video" intent extra; when non-empty the grid is hidden and the post
	 * button does nothing.
	 */
	private String videoPath;
	private Bitmap videoThumbnail;

	/**
	 * Presets the string fields to empty; onCreate then overwrites type and id from the intent.
	 */
	public SendNeighborActivity() {
		postPresenter = new NeighborRequestFactory();
		this.requestEntity = new SendNeighborRequestEntity();
		this.selectedUserIds = "";
		this.cameraFileName = "";
		this.title = "";
		this.type = "";
		this.id = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setXTContentView(R.layout.activity_send_neighbor);
		type = getIntent().getStringExtra("drill_type");
		// The rid comes from the extra that makeDrillIntent writes, and submitPost sends it as the
		// activity id.
		id = getIntent().getStringExtra(EXTRA_RID);
		initialize();

		getXTActionBar().setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving through the back button deletes the supplied video file before closing.
				if (!TextUtils.isEmpty(videoPath)) {
					File file = new File(videoPath);
					file.delete();
				}
				finish();
			}
		});
	}

	@Override
	public String setTag() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Both the avatar row and the chat button open the contact picker with the ids chosen so
		// far.
		case R.id.head_photo_linear:
		case R.id.jump_chat:
			startActivityForResult(
					PickContactsActivity.createIntent(this, selectedUserIds),
					REQUEST_PICK_CONTACT);
			break;
		case R.id.from_camera:
			// 拍照
			cameraFileName = DensityUtils
					.createFileName(AppConstants.FileType.FILE_TYPE_IMAGE);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(getPhotoFile(cameraFileName)));
			startActivityForResult(intent, REQUEST_CAMERA);
			break;
		case R.id.from_images:
			// native相册
			Intent intent1 = new Intent(this,
					GalleryActivity.class);
			// Limit is maxPhotoCount - adapter count + 1; with 6 and an adapter count of 3 the
			// gallery allows 4 picks.
			intent1.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", maxPhotoCount
					- photoAdapter.getCount() + 1);
			startActivityForResult(intent1, REQUEST_IMAGES);
			break;
		case R.id.from_cancel:
			if (takePicDialog != null) {
				takePicDialog.dismiss();
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);

		// The picker dialog is closed on any result, including a cancelled one, before the result
		// code is checked.
		if (takePicDialog != null) {
			takePicDialog.dismiss();
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				onCameraPhotoTaken();
				break;
			case REQUEST_IMAGES:
				handleImagesResult(i);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onEvent(this, "sendcircle");
	}

	private void initialize() {
		// 是否携带图片
		String photo = getIntent().getStringExtra("photo");
		videoPath = getIntent().getStringExtra("video");
		// Only "1017" and "1018" are matched; any other type falls back to the third title and
		// keeps the limit of 6.
		if (type.equals("1017")) {
			title = "发布心愿";
		} else if (type.equals("1018")) {
			title = "微服务";
			maxPhotoCount = 1;
		} else {
			title = "发布风采";
		}
		getXTActionBar().setTitleText(title);

		TextView rightView = new TextView(this);
		rightView.setText(R.string.action_post_message);
		rightView.setTextSize(15);
		rightView.setTextColor(getResources().getColor(R.color.white));
		rightView.setGravity(Gravity.CENTER);
		rightView.setId(R.id.action_request);
		rightView.setOnClickListener(rightClickListener);

		// The same listener is set on the view itself and passed to the action bar.
		getXTActionBar().setRightView(rightView, rightClickListener);
		setupTitle(photo);
	}

	private void setupTitle(String photo) {
		contentEdit = (EditText) findViewById(R.id.message_title_text);
		NoScrollGridView photoGrid = (NoScrollGridView) findViewById(R.id.show_photos_gridview);
		writeNumText = (TextView) findViewById(R.id.write_num_text);
		addImgText = (TextView) findViewById(R.id.add_img);
		headPhotoLayout = (LinearLayout) findViewById(R.id.head_photo_linear);
		videoCoverView = (ImageView) findViewById(R.id.video_cover);
		videoViewContainer = (FrameLayout) findViewById(R.id.video_view);

		contentEdit.addTextChangedListener(new MyTextWatch());

		findViewById(R.id.jump_chat).setOnClickListener(this);
		findViewById(R.id.head_photo_linear).setOnClickListener(this);

		// Video mode and photo mode exclude each other: photoAdapter is only built in the photo
		// branch, so code that reads it must only run when videoPath is empty.
		if (!TextUtils.isEmpty(videoPath)) {
			videoViewContainer.setVisibility(View.VISIBLE);
			photoGrid.setVisibility(View.GONE);

			videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
			videoCoverView.setImageBitmap(videoThumbnail);
			videoViewContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPlayVideoDialog(videoPath);
				}
			});
		} else {
			videoViewContainer.setVisibility(View.GONE);
			photoGrid.setVisibility(View.VISIBLE);
			photoAdapter = new SendPhotoAdapter(this);
			// A "photo" extra is added as the first picture, decoded in the background like any
			// other.
			if (!TextUtils.isEmpty(photo)) {
				addPhotoFromPath(photo);
			}
			photoGrid.setAdapter(photoAdapter);
			photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					hideMySoftKeyboard();
					// An item of type 1 opens the camera/gallery chooser; any other item opens a
					// full-screen viewer over all photo paths as file URIs, starting at the tapped
					// position.
					if (1 == photoAdapter.getPhotoAt(position).getType()) {
						showTakePicDialog();
					} else {
						ArrayList<String> imageUrls = new ArrayList<String>();

						for (String photoPath : photoAdapter.getPhotos()) {
							String uri = Uri.fromFile(new File(photoPath))
									.toString();
							imageUrls.add(uri);
						}

						Intent intent = ViewPagerActivity.createLocalIntent(
								SendNeighborActivity.this, imageUrls, position);
						startActivity(intent);
					}
				}
			});
			photoGrid
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							boolean handled = false;
							// Only type 0 items can be removed, so a long press on the type 1 item
							// returns false and is not consumed.
							if (photoAdapter.getPhotoAt(position).getType() == 0) {
								confirmRemovePhoto(position);
								handled = true;
							}
							return handled;
						}
					});
		}
	}

	private InputMethodManager inputMethodManager;

	/**
	 * 隐藏虚拟键盘
	 */
	void hideMySoftKeyboard() {
		// The keyboard is hidden only when the window's soft input mode is not already the hidden
		// state and some view holds focus, since the window token comes from that view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	private void showTakePicDialog() {
		// The dialog is built once and reused; its three buttons send clicks to this activity's
		// onClick.
		if (takePicDialog == null) {
			ViewHolder holder = new ViewHolder(R.layout.layout_take_pic_dialog);
			takePicDialog = DialogPlus.newDialog(this).setContentHolder(holder)
					.setCancelable(true).create();
			View holderView = takePicDialog.getHolderView();
			holderView.findViewById(R.id.from_camera).setOnClickListener(this);
			holderView.findViewById(R.id.from_images).setOnClickListener(this);
			holderView.findViewById(R.id.from_cancel).setOnClickListener(this);
		}
		takePicDialog.show();
	}

	private void submitPost() {
		String content = contentEdit.getText().toString();
		// Empty text stops the post with a toast; photos alone are not enough.
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.error_no_text_ling, Toast.LENGTH_LONG);
		} else {
			showProgressDialog(R.string.gl_wait_msg);
			requestEntity.setContent(content);
			requestEntity.setActivityid(id);
			List<String> photos = photoAdapter.getPhotos();
			// The counter goes up on both success and failure, so it reaches the photo count once
			// every upload has reported, while imageKeys only gains the keys that succeeded. With
			// 3 photos and one failure, count ends at 3 and two keys are sent.
			AtomicInteger count = new AtomicInteger(0);
			List<String> imageKeys = new ArrayList<String>();
			for (String photoPath : photos) {
				// Each photo is first compressed to a temp path, and that copy is what gets
				// uploaded.
				OSSFileHelper.getInstance().asyncUpload(2,
						ImageUtil.compressFileToTempPath(photoPath),
						new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
							@Override
							public void onSuccess(PutObjectRequest request, PutObjectResult result) {
								imageKeys.add(request.getObjectKey());
								count.addAndGet(1);
							}

							@Override
							public void onFailure(PutObjectRequest request,
									ClientException clientException, ServiceException serviceException) {
								count.addAndGet(1);
							}
						});
			}

			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// Spins on the background thread until all callbacks have fired; with no
					// photos the condition holds at once and the post goes out right away.
					do {
						// 等待所有上传完成
					} while (count.get() != photos.size());

					requestEntity.setPhotos(imageKeys);

					// The request is built and queued from the background thread after the keys
					// are set, so the server sees only successfully uploaded images.
					Request request = postPresenter
							.sendNeighborRequest(
									SendNeighborActivity.this,
									requestEntity,
									new GSonRequest.Callback<PostMessageResponseEntity>() {
										@Override
										public void onResponse(
												PostMessageResponseEntity response) {
											// On success the progress dialog is removed, the
											// list-refresh broadcast goes out, and the screen
											// closes.
											removeProgressDialog();
											Log.d("response", response.getRid());
											finish();
											sendUploadBroadcast();
											finish();
										}

										@Override
										public void onErrorResponse(VolleyError error) {
											removeProgressDialog();
											showErrorMsg(error);
										}
									}, type);
					performRequest(request);
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Treats an empty count as "0" and stores it back as a string one higher, so "5" becomes "6";
	 * the user info is written back even when it was null.
	 */
	private void incrementSendCommentNum() {
		userInfoEntity = MyApplication.getInstance().getUserInfo();
		if (userInfoEntity != null) {
			String num = userInfoEntity.getSendcommentnum();
			if (TextUtils.isEmpty(num))
				num = "0";
			int numInt = Integer.parseInt(num);
			numInt++;
			userInfoEntity.setSendcommentnum(String.valueOf(numInt));
		}
		MyApplication.getInstance().setUserInfo(userInfoEntity);
	}

	/**
	 * Photos live in AppConstants.IMAGE_DIR under external storage, and the folder is created on
	 * first use.
	 */
	private File getPhotoFile(String cameraFileName) {
		File dir = new File(
				Environment.getExternalStorageDirectory() + File.separator
						+ AppConstants.IMAGE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, cameraFileName);
	}

	private void onCameraPhotoTaken() {
		addPhotoFromPath(getPhotoFile(cameraFileName).getPath());
	}

	private void handleImagesResult(Intent data) {
		ArrayList<String> dataList = data
				.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
		// An empty selection is ignored, so no progress dialog is shown for it.
		if (dataList.size() != 0) {
			processSelectedPhotos(dataList);
		}
	}

	/**
	 * Decodes each picked file and scales it to a 50 dp square thumbnail on a worker thread. If
	 * any file fails, the whole batch is dropped with a toast; otherwise all thumbnails and paths
	 * are added together on the UI thread.
	 */
	private void processSelectedPhotos(final List<String> paths) {
		showProgressDialog("图片处理中");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
				for (String imagePath : paths) {
					Bitmap bitMap;
					try {
						Bitmap bmp = BitmapFactory.decodeFile(imagePath);
						int size = DensityUtils.dip2px(SendNeighborActivity.this,
								50);
						bitMap = ImageUtil.scaleBitmap(bmp, size, size);
						// The full-size decode is recycled once the scaled copy exists, so only
						// thumbnails stay in memory.
						bmp.recycle();
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								removeProgressDialog();
								showToast("图片处理失败", Toast.LENGTH_SHORT);
							}
						});
						return;
					}
					bitmaps.add(bitMap);
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						removeProgressDialog();
						photoAdapter.addPhotos(bitmaps, paths);
					}
				});
			}
		}).start();
	}

	/**
	 * Single-photo version of processSelectedPhotos, used for the camera result and the "photo"
	 * extra; the adapter is only touched on the UI thread.
	 */
	private void addPhotoFromPath(final String imagePath) {
		showProgressDialog("图片处理中");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitMap;
				try {
					Bitmap bmp = BitmapFactory.decodeFile(imagePath);
					int size = DensityUtils.dip2px(SendNeighborActivity.this, 50);
					bitMap = ImageUtil.scaleBitmap(bmp, size, size);
					bmp.recycle();
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							removeProgressDialog();
							showToast("图片处理失败", Toast.LENGTH_SHORT);
						}
					});
					return;
				}
				final Bitmap bitmap = bitMap;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						removeProgressDialog();
						photoAdapter.addPhoto(bitmap, imagePath);
					}
				});
			}
		}).start();
	}

	/**
	 * Reads the media DATA column for the URI and returns the first row's path, or null when the
	 * query yields no rows.
	 */
	private String getPathFromUri(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);

		String result = null;

		if (cursor.moveToFirst()) {
			int columnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			result = cursor.getString(columnIndex);
		}

		cursor.close();
		return result;
	}

	/**
	 * The position is fixed when the dialog opens, and the photo is removed only after the user
	 * confirms.
	 */
	private void confirmRemovePhoto(final int position) {
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
		sweetAlertDialog.setTitleText("确认移除已添加图片吗？").setCancelText("取消")
				.setConfirmText("确定")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						photoAdapter.remove(position);
						sweetAlertDialog.dismiss();
					}
				}).showCancelButton(true).show();
	}

	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("rightListener", "rightListener");
			// Posting is only possible in photo mode; in video mode this click does nothing.
			if (TextUtils.isEmpty(videoPath)) {
				submitPost();
			}
		}
	};

	/**
	 * Collects each entity's image name in order; null or empty input gives an empty list.
	 */
	private List<String> getImageNames(List<AtHeadImageEntity> data) {
		List<String> imageNames = new ArrayList<>();
		if (data != null && !data.isEmpty()) {
			for (int i = 0; i < data.size(); i++) {
				AtHeadImageEntity entity = data.get(i);
				imageNames.add(entity.getImageName());
			}
		}
		return imageNames;
	}

	@Override
	public Intent makeDrillIntent(String rid) {
		Intent i = new Intent();
		i.putExtra(EXTRA_RID, rid);
		return i;
	}

	public static final String EXTRA_RID = "extra.rid";

	/**
	 * 发送更新列表邻里圈广播
	 */
	private void sendUploadBroadcast() {
		// Uses a local broadcast, so only receivers in this app process see the refresh.
		LocalBroadcastManager manager = LocalBroadcastManager
				.getInstance(SendNeighborActivity.this);
		Intent intent = new Intent(ACTION_UPLOAD_DATA);
		manager.sendBroadcast(intent);
	}

	private void showPlayVideoDialog(String videoPath) {
		if (!TextUtils.isEmpty(videoPath)) {
			// The player dialog is inflated once and reused; each call sets a new media controller
			// and URI and starts playback before showing it.
			if (videoDialog == null) {
				View view = LayoutInflater.from(SendNeighborActivity.this)
						.inflate(R.layout.layout_video_play_dialog, null);
				ViewHolder holder = new ViewHolder(view);
				videoDialog = DialogPlus.newDialog(SendNeighborActivity.this)
						.setContentHolder(holder).setGravity(Gravity.CENTER)
						.setCancelable(true).create();
			}
			VideoView videoView = (VideoView) videoDialog.getHolderView()
					.findViewById(R.id.video_view);
			videoView.setMediaController(new MediaController(this));
			videoView.setVideoURI(Uri.parse(videoPath));
			videoView.start();

			videoDialog.show();
		}
	}

	private class MyTextWatch implements TextWatcher {
		/**
		 * Holds the sequence passed to beforeTextChanged; its length drives the counter and the
		 * 1000-character check in afterTextChanged.
		 */
		private CharSequence temp; // 监听前的文本

		private int editStart; // 光标开始位置

		private int editEnd; // 光标结束位置

		private final int MAX_LENGTH = 1000; // 最大字符数

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Selection bounds are read after the edit, so they mark where the newest input ended.
			editStart = contentEdit.getSelectionStart();
			editEnd = contentEdit.getSelectionEnd();
			// Shows the count as "length / 1000" after each edit.
			writeNumText
					.setText(String.valueOf(temp.length()) + " / " + MAX_LENGTH);
			// 大于最大字符数
			if (temp.length() > MAX_LENGTH) {
				Toast.makeText(getApplicationContext(),
						R.string.error_max_text_ling, Toast.LENGTH_LONG).show();
				// Over the limit, text from one before the selection start up to the selection end
				// is removed. Setting the text again runs this watcher once more, which refreshes
				// the counter.
				s.delete(editStart - 1, editEnd);
				int tempSelect = editStart;
				contentEdit.setText(s);
				contentEdit.setSelection(tempSelect);
			}
		}
	}

}
