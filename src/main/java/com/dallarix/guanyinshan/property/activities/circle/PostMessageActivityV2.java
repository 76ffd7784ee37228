/*
 * Lets the user write a circle post with a chosen tag, optional @-mentioned contacts, and either
 * up to a set number of photos or one video. The launching intent supplies the tag list, an
 * optional first photo path and an optional video path; a non-empty video path switches the screen
 * into video mode, where the photo grid and its adapter are never set up. Photos and contacts come
 * back through onActivityResult. Pressing the post action uploads the media first with
 * OSSFileHelper, then a background task waits until the uploads report and sends the post request
 * built from the shared postRequest. A successful post broadcasts locally, bumps the cached send
 * count and closes the screen.
 */
package com.dallarix.guanyinshan.property.activities.circle;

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
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.alibaba.sdk.android.oss.ServiceException;
import com.android.volley.VolleyError;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.ViewPagerActivity;
import com.dallarix.guanyinshan.property.activities.easemob.PickContactsActivity;
import com.dallarix.guanyinshan.property.adapters.CircleTagAdapter;
import com.dallarix.guanyinshan.property.adapters.PostImageAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.common2.ImageUtil;
import com.dallarix.guanyinshan.property.entities.AtHeadImageEntity;
import com.dallarix.guanyinshan.property.entities.CircleTagResponseEntity;
import com.dallarix.guanyinshan.property.entities.EaseMobUser;
import com.dallarix.guanyinshan.property.entities.PostMessageResponseEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.PostMessageRequestEntity;
import com.dallarix.guanyinshan.property.request.community.PostMessageRequestFactory;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.OSSFileHelper;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;
import com.dallarix.guanyinshan.property.widgets.gallery.GalleryActivity;
import com.dallarix.guanyinshan.property.widgets.photoview.PullToHorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Text limit, mention names, tag and media keys are all collected into postRequest before the
 * final request is sent.
 */
public class PostMessageActivityV2 extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "PostMessageActivityV2";

	/**
	 * Request codes that onActivityResult uses to route each returned result to its handler.
	 */
	private static final int REQUEST_IMAGES = 10013;
	private static final int REQUEST_CAMERA = 10012;
	private static final int REQUEST_PICK_CONTACTS = 10014;

	/**
	 * Action of the local broadcast sent after a successful post, for listeners in the same
	 * process.
	 */
	public static final String SEND_HOME_PAGE_UPLOAD_ACTION = "send_home_page_upload_data";

	private DialogPlus takePicDialog;
	private DialogPlus videoDialog;

	private CircleTagAdapter typeAdapter;
	private PostImageAdapter photoAdapter;
	private UserInfoEntity userInfoEntity;

	private LinearLayout headPhotoLayout;
	private EditText messageEdit;
	private TextView addImgText, writeNumText;

	private ImageView videoCoverView;
	private FrameLayout videoContainer;
	/**
	 * Thumbnail taken from the video when the screen opens; it is shown as the cover and later
	 * saved and uploaded as the video frame.
	 */
	private Bitmap videoThumbnail;
	/**
	 * When non-empty, the screen is in video mode and posting goes through uploadVideoAndPost
	 * instead of the photo path.
	 */
	private String videoPath;

	private InputMethodManager inputMethodManager;

	private PostMessageRequestFactory postHelper = new PostMessageRequestFactory();
	private List<AtHeadImageEntity> atHeadImages = new ArrayList<AtHeadImageEntity>();
	/**
	 * Shared request body; the tag handlers, both upload paths and their callbacks write into it
	 * before it is sent.
	 */
	private PostMessageRequestEntity postRequest = new PostMessageRequestEntity();

	/**
	 * Comma-joined names of the mentioned contacts, passed back to the contact picker so it can
	 * show the current choice.
	 */
	private String atNames = "";
	// 临时的照相所需参数
	private String cameraFileName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setXTContentView(R.layout.activity_post_message);
		initialize();

		// The action-bar back button deletes the local video file, if any, before closing the
		// screen.
		getXTActionBar().setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(videoPath)) {
					new File(videoPath).delete();
				}
				PostMessageActivityV2.this.finish();
			}
		});
	}

	@Override
	public String setTag() {
		return TAG;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_request:
			// Video mode and photo mode are told apart only by whether videoPath is empty.
			if (TextUtils.isEmpty(videoPath)) {
				uploadImagesAndPost();
			} else {
				uploadVideoAndPost();
			}
			break;
		case R.id.jump_chat:
		case R.id.head_photo_linear:
			startActivityForResult(PickContactsActivity.createIntent(this, atNames),
					REQUEST_PICK_CONTACTS);
			break;
		case R.id.from_camera: {
			// 生成文件名
			cameraFileName = DensityUtils
					.generateFileName(AppConstants.FileType.FILE_TYPE_IMAGE);
			Intent iCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定图片存储路径
			iCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(getImageFile(cameraFileName)));
			startActivityForResult(iCamera, REQUEST_CAMERA);
			break;
		}
		case R.id.from_images: {
			Intent intent = new Intent(this, GalleryActivity.class);
			// The limit shrinks as the grid fills; for example a maximum of 9 with 4 grid cells
			// gives the gallery a limit of 6.
			intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT",
					AppConstants.MAX_IMAGE_SIZE - photoAdapter.getCount() + 1);
			startActivityForResult(intent, REQUEST_IMAGES);
			break;
		}
		case R.id.from_cancel:
			if (takePicDialog != null) {
				takePicDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned result closes the photo source dialog, whether or not a photo was chosen.
		if (takePicDialog != null) {
			takePicDialog.dismiss();
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_IMAGES:
				handlePickedPhotos(data);
				break;
			case REQUEST_CAMERA:
				loadCapturedPhoto();
				break;
			case REQUEST_PICK_CONTACTS:
				handlePickedContacts(data);
				break;
			}
		} else if (resultCode == 17) {
			atHeadImages.clear();
			refreshAtHeadViews(atHeadImages);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onEvent(this, "sendcircle");
	}

	@SuppressWarnings("unchecked")
	private void initialize() {
		// Precondition: the intent must carry a non-empty "types" list, since its first entry is
		// read without a check.
		List<CircleTagResponseEntity.CircleTagEntity> list = getIntent().getParcelableArrayListExtra(
				"types");
		String photo = getIntent().getStringExtra("photo");
		videoPath = getIntent().getStringExtra("video");
		getXTActionBar().setTitleText(R.string.activity_title_post_message_circle);

		TextView action = new TextView(this);
		action.setText(R.string.action_post_message);
		action.setTextSize(15f);
		action.setTextColor(getResources().getColor(R.color.white));
		action.setGravity(Gravity.CENTER);
		action.setId(R.id.action_request);
		getXTActionBar().addRightView(action, this);

		PullToHorizontalListView typeGrid = (PullToHorizontalListView) findViewById(R.id.post_type_list);
		messageEdit = (EditText) findViewById(R.id.message_title_text);
		NoScrollGridView photoGridView = (NoScrollGridView) findViewById(R.id.show_photos_gridview);
		writeNumText = (TextView) findViewById(R.id.write_num_text);
		addImgText = (TextView) findViewById(R.id.add_img);
		headPhotoLayout = (LinearLayout) findViewById(R.id.head_photo_linear);
		videoCoverView = (ImageView) findViewById(R.id.video_cover);
		videoContainer = (FrameLayout) findViewById(R.id.video_view);

		typeAdapter = new CircleTagAdapter(this, list);
		// 默认选中第一个
		list.get(0).setIsSelect("true");
		// The first tag is selected by default, so postRequest always has a type even if the user
		// never taps one.
		postRequest.setTypecode(list.get(0).getCode());
		postRequest.setTypeid(list.get(0).getRid());
		typeAdapter.notifyDataSetChanged();

		// 设置文本限制字数
		messageEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart, selectionEnd; // 光标
			// The counter and the cut-off both go by the length of temp, the text captured in
			// beforeTextChanged.
			private final int maxLength = 1000;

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
				selectionStart = messageEdit.getSelectionStart();
				selectionEnd = messageEdit.getSelectionEnd();
				writeNumText.setText(String.valueOf(temp.length()) + " / 1000");
				if (temp.length() > maxLength) {
					Toast.makeText(getApplicationContext(),
							R.string.error_max_text_ling, Toast.LENGTH_LONG)
							.show();
					// Over the limit, the character just before the cursor is removed, the text is
					// set again and the cursor is put back at its earlier start.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					messageEdit.setText(s);
					messageEdit.setSelection(tempSelection);
				}

			}
		});

		findViewById(R.id.jump_chat).setOnClickListener(this);
		findViewById(R.id.head_photo_linear).setOnClickListener(this);

		typeGrid.setAdapter(typeAdapter);
		typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CircleTagAdapter adapter = (CircleTagAdapter) parent.getAdapter();
				List<CircleTagResponseEntity.CircleTagEntity> list = adapter.getList();
				// Exactly one tag ends up selected: the tapped one is marked and copied into
				// postRequest, every other one is unmarked.
				for (int i = 0; i < list.size(); i++) {
					if (position == i) {
						list.get(i).setIsSelect("true");
						postRequest.setTypecode(list.get(i).getCode());
						postRequest.setTypeid(list.get(i).getRid());
					} else {
						list.get(i).setIsSelect("false");
					}
					typeAdapter.notifyDataSetChanged();
				}
			}
		});

		if (!TextUtils.isEmpty(videoPath)) {
			videoContainer.setVisibility(View.VISIBLE);
			photoGridView.setVisibility(View.GONE);

			// The thumbnail is made once here and reused by the cover view and by the upload in
			// uploadVideoAndPost.
			videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath,
					MediaStore.Images.Thumbnails.MINI_KIND);
			videoCoverView.setImageBitmap(videoThumbnail);
			videoContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPlayVideoDialog(videoPath);
				}
			});
		} else {
			videoContainer.setVisibility(View.GONE);
			photoGridView.setVisibility(View.VISIBLE);

			photoAdapter = new PostImageAdapter(this);

			// A photo passed in by the caller is loaded into the grid as the first photo.
			if (!TextUtils.isEmpty(photo)) {
				loadPhoto(photo);
			}

			photoGridView.setAdapter(photoAdapter);
			photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long l) {
					hideMySoftKeyboard();
					// A cell of type 1 opens the camera or gallery choice; any other cell opens a
					// full-screen viewer over all photo paths, starting at the tapped position.
					if (1 == photoAdapter.getPhotoAt(position).getType()) {
						showTakePicDialog();
					} else {
						ArrayList<String> imgUris = new ArrayList<>();
						for (String path : photoAdapter.getPhotos()) {
							imgUris.add(Uri.fromFile(new File(path)).toString());
						}
						Intent intent = ViewPagerActivity.createLocalIntent(
								PostMessageActivityV2.this, imgUris, position);
						PostMessageActivityV2.this.startActivity(intent);
					}
				}
			});

			photoGridView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							boolean consumed = false;
							// Only cells of type 0 can be removed; long-pressing any other cell is
							// not consumed.
							if (photoAdapter.getPhotoAt(position).getType() == 0) {
								confirmRemovePhoto(position);
								consumed = true;
							}
							return consumed;
						}
					});
		}
	}

	/**
	 * 隐藏键盘
	 */
	void hideMySoftKeyboard() {
		// The keyboard is hidden only when the window is not already in the hidden input state and
		// some view has focus, since the focused view supplies the window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 拍照或者选择相册dialog
	 */
	private void showTakePicDialog() {
		// The dialog is built once and reused; its three buttons route to this activity's onClick.
		if (takePicDialog == null) {
			takePicDialog = DialogPlus.newDialog(this)
					.setContentHolder(new ViewHolder(R.layout.layout_take_pic_dialog))
					.setCancelable(true).create();
			View dialogView = takePicDialog.getHolderView();
			dialogView.findViewById(R.id.from_camera).setOnClickListener(this);
			dialogView.findViewById(R.id.from_images).setOnClickListener(this);
			dialogView.findViewById(R.id.from_cancel).setOnClickListener(this);
		}
		takePicDialog.show();
	}

	/**
	 * Starts two uploads at once, the video and its saved thumbnail, then posts once both succeed.
	 * Each success stores its object key in postRequest and adds one to count, so count reaches 2
	 * only when both finish well; any failure sets failed, which ends the wait with a toast and no
	 * post.
	 */
	private void uploadVideoAndPost() {
		String msg = messageEdit.getText().toString();
		// Empty text stops the post before anything is uploaded or any progress dialog is shown.
		if (TextUtils.isEmpty(msg)) {
			showToast(R.string.error_no_text_ling,
					Toast.LENGTH_LONG);
			return;
		}

		showProgressDialog(R.string.gl_wait_msg);

		postRequest.setContent(msg);
		// Mention names are copied from the avatar list at the moment of posting.
		postRequest.setReminds(getImageNames(atHeadImages));
		final AtomicInteger count = new AtomicInteger(0);
		final AtomicBoolean failed = new AtomicBoolean(false);

		// 上传视频
		OSSFileHelper.getInstance().asyncUpload(
				2,
				videoPath,//本地地址
				new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
					@Override
					public void onSuccess(PutObjectRequest request,
							PutObjectResult result) {
						postRequest.setVideo(request.getObjectKey());
						count.addAndGet(1);
					}

					@Override
					public void onFailure(PutObjectRequest request,
							com.alibaba.sdk.android.oss.ClientException clientException,
							ServiceException serviceException) {
						failed.set(true);
					}
				});

		File file = null;
		// 保存视频缩略图到本地
		String imgName = DensityUtils
				.generateFileName(AppConstants.FileType.FILE_TYPE_TMP);
		try {
			file = DensityUtils.getTempFile(imgName);
			ImageUtil.saveBitmap(videoThumbnail, file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 上传缩略图
		OSSFileHelper.getInstance().asyncUpload(
				2,
				file.getPath(), //本地地址
				new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
					@Override
					public void onSuccess(PutObjectRequest request,
										  PutObjectResult result) {
						postRequest.setVideoframe(request.getObjectKey());
						count.addAndGet(1);
					}

					@Override
					public void onFailure(PutObjectRequest request,
			  				com.alibaba.sdk.android.oss.ClientException clientException,
							ServiceException serviceException) {
						failed.set(true);
					}
				});

		// 异步等待上传完成，发送发表帖子请求
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// 等待上传任务结束
				while (count.get() != 2 && !failed.get()) {
				}
				// Failure takes priority: if one upload failed, the post is never sent even if the
				// other succeeded.
				if (failed.get()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							removeProgressDialog();
							showToast("上传失败", Toast.LENGTH_SHORT);
						}
					});
					return null;
				}

				// 请求发送
				com.android.volley.Request request = postHelper.createPostMessageRequest(
						PostMessageActivityV2.this, postRequest,
						new GSonRequest.Callback<PostMessageResponseEntity>() {
							@Override
							public void onResponse(
									PostMessageResponseEntity response) {
								removeProgressDialog();
								sendUploadBroadcast();
								increaseSendCount();
								finish();
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								removeProgressDialog();
								showErrorMsg(error);
							}
						});
				performRequest(request);
				return null;
			}
		}.execute();
	}

	/**
	 * Compresses and uploads every photo in the grid, then posts with the object keys of those
	 * that succeeded. Both success and failure add one to count, so the wait ends once every
	 * upload has reported; failed photos simply leave no key in names and the post goes out
	 * without them.
	 */
	private void uploadImagesAndPost() {
		String msg = messageEdit.getText().toString();
		if (TextUtils.isEmpty(msg)) {
			showToast(R.string.error_no_text_ling, Toast.LENGTH_LONG);
			return;
		}

		showProgressDialog(R.string.gl_wait_msg);

		postRequest.setContent(msg);
		postRequest.setReminds(getImageNames(atHeadImages));
		final List<String> files = photoAdapter.getPhotos();
		final AtomicInteger count = new AtomicInteger(0);
		// Synchronized because the upload callbacks add to it while the background task later
		// reads it.
		final List<String> names = Collections.synchronizedList(new ArrayList<String>());

		// 发送上传多张图片的请求
		for (String file : files) {
			// Each photo is compressed first, with 1024 as the argument, and the compressed file
			// is what gets uploaded.
			String path = ImageUtil.compressImage(file, 1024);
			OSSFileHelper.getInstance().asyncUpload(
					2,
					path, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
						@Override
						public void onSuccess(PutObjectRequest request, PutObjectResult result) {
							names.add(request.getObjectKey());
							count.addAndGet(1);
						}

						@Override
						public void onFailure(PutObjectRequest request,
								com.alibaba.sdk.android.oss.ClientException clientException,
								ServiceException serviceException) {
							count.addAndGet(1);
						}
					});
		}

		// 异步等待上传完成，发送发表帖子请求
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// 等待上传任务结束
				while (count.get() != files.size()) {
				}

				// 请求发送
				postRequest.setPhotos(names);
				com.android.volley.Request request = postHelper.createPostMessageRequest(
						PostMessageActivityV2.this, postRequest,
						new GSonRequest.Callback<PostMessageResponseEntity>() {
							@Override
							public void onResponse(
									PostMessageResponseEntity response) {
								removeProgressDialog();
								sendUploadBroadcast();
								increaseSendCount();
								finish();
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								removeProgressDialog();
								showErrorMsg(error);
							}
						});
				performRequest(request);
				return null;
			}
		}.execute();
	}

	/**
	 * Adds one to the cached user's send count, stored as a string; an empty value counts as 0, so
	 * "" becomes "1" and "5" becomes "6". The user info is written back to the application even
	 * when it was null.
	 */
	private void increaseSendCount() {
		userInfoEntity = MyApplication.getInstance().getUserInfo();
		if (userInfoEntity != null) {
			int count = Integer.parseInt(TextUtils.isEmpty(userInfoEntity
					.getSendcommentnum()) ? "0" : userInfoEntity
					.getSendcommentnum());
			userInfoEntity.setSendcommentnum(String.valueOf(count + 1));
		}
		MyApplication.getInstance().setUserInfo(userInfoEntity);
	}

	/**
	 * Builds the path under the external storage image folder, creating the folder first so the
	 * camera app can write into it.
	 */
	private File getImageFile(String filename) {
		File dir = new File(Environment.getExternalStorageDirectory()
				+ File.separator + AppConstants.IMAGE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return new File(dir, filename);
	}

	private void loadCapturedPhoto() {
		// Relies on cameraFileName set when the camera was launched; the camera wrote its photo to
		// this same file.
		final File file = getImageFile(cameraFileName);
		loadPhoto(file.getPath());
	}

	private void handlePickedPhotos(Intent data) {
		// Precondition: the gallery result must carry the path list; an empty list adds nothing.
		List<String> selectPhotoPaths = data
				.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");

		if (selectPhotoPaths.size() != 0) {
			loadPhotos(selectPhotoPaths);
		}
	}

	private void handlePickedContacts(Intent data) {
		// The old mentions are dropped first, so the picker's result replaces them rather than
		// adding to them.
		atHeadImages.clear();
		Parcelable[] contacts = data.getParcelableArrayExtra("result_pick_contacts");
		// The avatar row is rebuilt only when at least one contact came back.
		if (contacts != null && contacts.length > 0) {
			for (Parcelable contact : contacts) {
				AtHeadImageEntity headImage = new AtHeadImageEntity();
				EaseMobUser easeMobUser = (EaseMobUser) contact;
				headImage.setImageBitmap(easeMobUser.getAvatar());
				headImage.setImageName(easeMobUser.getUsername());
				atHeadImages.add(headImage);
			}
			refreshAtHeadViews(atHeadImages);
		}
	}

	/**
	 * Decodes every path on a worker thread, scales each to a 50 dp square thumbnail and frees the
	 * full bitmap. If any path fails the whole batch is dropped with a toast; otherwise all
	 * thumbnails and paths are added to the grid together on the UI thread.
	 */
	private void loadPhotos(final List<String> paths) {
		showProgressDialog("图片处理中");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Bitmap> bitmaps = new ArrayList<>();
				for (String path : paths) {
					Bitmap thumbnail;
					try {
						Bitmap bitmap = BitmapFactory.decodeFile(path);
						int size = DensityUtils.dip2px(
								PostMessageActivityV2.this, 50);
						thumbnail = ImageUtil.scaleBitmap(bitmap, size, size);
						bitmap.recycle();
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								removeProgressDialog();
								showToast("图片处理失败",
										Toast.LENGTH_SHORT);
							}
						});
						return;
					}
					bitmaps.add(thumbnail);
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
	 * Single-path form of loadPhotos: same decoding, scaling and error handling, then adds one
	 * thumbnail and its path to the grid on the UI thread.
	 */
	private void loadPhoto(final String path) {
		showProgressDialog("图片处理中");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap thumbnail;
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					int size = DensityUtils.dip2px(
							PostMessageActivityV2.this, 50);
					thumbnail = ImageUtil.scaleBitmap(bitmap, size, size);
					bitmap.recycle();
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							removeProgressDialog();
							showToast("图片处理失败",
									Toast.LENGTH_SHORT);
						}
					});
					return;
				}
				final Bitmap finalThumbnail = thumbnail;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						removeProgressDialog();
						photoAdapter.addPhoto(finalThumbnail, path);
					}
				});
			}
		}).start();
	}

	/**
	 * Looks up the file path stored in the media DATA column for the uri; returns null when the
	 * query yields no row.
	 */
	private String getFilePathFromUri(Uri uri) {
		String[] projection = {MediaStore.Images.Media.DATA};
		@SuppressWarnings("deprecation")
		Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);
		String fileName = null;
		if (cursor.moveToFirst()) {
			int columnIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			fileName = cursor.getString(columnIdx);
		}
		cursor.close();
		return fileName;
	}

	/**
	 * Asks before removing; the position is captured when the dialog opens and removed from the
	 * adapter only on confirm.
	 */
	private void confirmRemovePhoto(final int position) {
		new SweetAlertDialog(this)
				.setTitleText("确认移除已添加图片吗？")
				.setCancelText("取消")
				.setConfirmText("确定")
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog dialog) {
								photoAdapter.remove(position);
								dialog.dismiss();
							}
						}).showCancelButton(true).show();
	}

	/**
	 * Rebuilds the avatar row from scratch and recomputes atNames. For names a and b the loop
	 * builds "a,b," and the trailing comma is cut to give "a,b"; an empty list clears atNames and
	 * restores the plain icon.
	 */
	private void refreshAtHeadViews(List<AtHeadImageEntity> images) {
		headPhotoLayout.removeAllViews();
		if (images.size() > 0) {
			addImgText.setBackgroundResource(R.drawable.ic_circle_a_green);
			String ats = "";
			for (int i = 0; i < images.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						DensityUtils.dip2px(this, 30),
						DensityUtils.dip2px(this, 30)));
				ImageDisplayHelper.displayAvatar(
						imageView, images.get(i).getImageBitmap(), 40f);
				headPhotoLayout.addView(imageView);
				// Names are read from the atHeadImages field, which is the list every caller
				// passes in as images.
				ats += atHeadImages.get(i).getImageName().concat(",");
			}
			atNames = ats.substring(0, ats.length() - 1);
		} else {
			atNames = "";
			addImgText.setBackgroundResource(R.drawable.ic_circle_a);
		}
	}

	/**
	 * Collects the mention names in order; a null or empty list gives an empty list, never null.
	 */
	private List<String> getImageNames(List<AtHeadImageEntity> atHeadImageList) {
		List<String> nams = new ArrayList<String>();

		if (null != atHeadImageList && !atHeadImageList.isEmpty()) {
			for (int i = 0; i < atHeadImageList.size(); i++) {
				nams.add(atHeadImageList.get(i).getImageName());
			}
		}

		return nams;
	}

	private void sendUploadBroadcast() {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(SEND_HOME_PAGE_UPLOAD_ACTION));
	}

	/**
	 * The dialog and its layout are created once and reused; each call sets a new media
	 * controller, loads the given path and starts playback from the start.
	 */
	private void showPlayVideoDialog(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (videoDialog == null) {
				View view = LayoutInflater.from(this).inflate(R.layout.layout_video_play_dialog, null);
				videoDialog = DialogPlus.newDialog(this)
						.setContentHolder(new ViewHolder(view))
						.setGravity(Gravity.CENTER)
						.setCancelable(true)
						.create();
			}
			VideoView videoView = (VideoView) videoDialog.getHolderView().findViewById(R.id.video_view);
			videoView.setMediaController(new MediaController(this));
			videoView.setVideoURI(Uri.parse(url));
			videoView.start();
			videoDialog.show();
		}
	}

}
