/*
 * Shows one travel live post with its comment thread, and lets the user comment on the post or
 * reply to a single comment. onCreate fetches the post detail, and only a non-null response copies
 * it into circleInfo and calls initialize, which wires the header, the reply bars, pull-to-refresh
 * and load-more. Paging is driven by the shared commentListRequest, whose pidt and ptarget fields
 * are rewritten before each loadComments call. After a reply or photo comment is posted, the new
 * row is prepended locally and the new comment count is broadcast to the screen that opened this
 * one. A layout listener detects the soft keyboard hiding and switches back to the photo reply
 * bar.
 */
package com.dallarix.guanyinshan.property.activities.travel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.CircleCommentView;
import com.dallarix.guanyinshan.property.activities.common.TravelView;
import com.dallarix.guanyinshan.property.activities.common.reply.WriteReplyPhotoView;
import com.dallarix.guanyinshan.property.activities.common.reply.WriteReplyView;
import com.dallarix.guanyinshan.property.adapters.TypedListAdapter;
import com.dallarix.guanyinshan.property.travel.TravelApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.DrillNavigator;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.CircleCommentEntity;
import com.dallarix.guanyinshan.property.entities.CircleCommentListEntity;
import com.dallarix.guanyinshan.property.entities.CircleInfoEntity;
import com.dallarix.guanyinshan.property.entities.ContentDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.MessageDetailsEntity;
import com.dallarix.guanyinshan.property.entities.TravelDetailLiveResponse;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.CircleSendRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ConvenienceReplyRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ISCommentListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.TravelListRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.OSSFileHelper;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class TravelCommDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, WriteReplyPhotoView.PhotoActionListener, WriteReplyView.ReplySubmitListener, Drillable {
	/**
	 * Intent extra keys that createIntent and makeDrillIntent fill and that onCreate and
	 * initialize read back.
	 */
	public static final String EXTRA_RID = "extra.rid";
	public static final String EXTRA_FROM = "extra.from";
	public static final String EXTRA_POSITION = "extra_position";
	
	private final static String TAG="TravelCommDetailActivity";
	/**
	 * Adapter index of the comment being replied to; a row click sets it and onSubmit reads it.
	 */
	private int								selectedIndex			= 0;
	private String							rid						= "";
	private TravelView travelView;
	private TravelView.PostSource fromSource;
	private int mPosition;
	private LinearLayout rootLayout;
	/**
	 * Drill flag and type from the launching intent; onStart adds rid and drill type to the click
	 * statistic only when the flag is "Y".
	 */
	private String							isDrill				= "";
    private String                          drillType			= "";
	private WriteReplyPhotoView photoReplyView;
	private WriteReplyView textReplyView;
	private LoadMoreListViewContainer mLoadMoreListViewContainer;
    /**
     * Formats the local timestamp given to comments added after a successful post, before the
     * server list is reloaded.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	
	private TravelApi requestService = new TravelApi();
	/**
	 * Shared paging state: pidt "-1" with ptarget "first" asks for the first page, while a comment
	 * rid with "load" asks for the page after that comment.
	 */
	private ISCommentListRequestEntity commentListRequest = new ISCommentListRequestEntity();
	private TravelCommDetailActivity.CommentAdapter commentAdapter;
	/**
	 * Filled from the detail response in loadDetail and bound to the header view in initialize.
	 */
	private CircleInfoEntity circleInfo	= new CircleInfoEntity();
	
	/**
	 * Packs the post rid, the source screen and its list position; the last two decide where
	 * broadcastCommentCount sends the updated count.
	 */
	public static Intent createIntent(Context context, String rid, TravelView.PostSource from, int pos) {
		Intent intent = new Intent(context, TravelCommDetailActivity.class);
		intent.putExtra(TravelCommDetailActivity.EXTRA_RID, rid);
		intent.putExtra(TravelCommDetailActivity.EXTRA_FROM, from);
		intent.putExtra(TravelCommDetailActivity.EXTRA_POSITION, pos);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setXTContentView(R.layout.activity_circle_detail_v2);
		
		rid = getIntent().getStringExtra(TravelCommDetailActivity.EXTRA_RID);
		isDrill = getIntent().getStringExtra("isdrill");
		drillType = getIntent().getStringExtra("drill_type");
		
		// The rest of the screen is built only after the detail response arrives, because
		// initialize is called from handleDetail.
		loadDetail();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if ("Y".equals(isDrill)) {
			ClickStatistics.sendModuleClick(this, "tourliveinfoapi", rid, drillType);
		} else {
			ClickStatistics.sendModuleClick(this, "tourliveinfoapi", null, null);
		}
	}
	
	//=============请求内容详情数据================
	public void loadDetail() {
		TravelListRequestEntity entity = new TravelListRequestEntity();
		entity.setLiveid(rid);

		performRequest(requestService.getTravelLiveCommentList(this, entity, new GSonRequest.Callback() {
			@Override
			public void onResponse(Object response) {
				TravelDetailLiveResponse.CommentList entity = (TravelDetailLiveResponse.CommentList) response;
				handleDetail(entity);
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				showErrorMsg(error);
			}
			
			// Copies the response fields into circleInfo field by field; a null response does
			// nothing, so initialize never runs and no views are wired.
			public void handleDetail(TravelDetailLiveResponse.CommentList entity) {
				if (entity != null) {
					circleInfo.setRid(entity.getLiveid());
					circleInfo.setUserid(entity.getUserid());
					circleInfo.setNickname(entity.getPublisher());
					circleInfo.setHeadphoto(entity.getHeadpic());
					circleInfo.setCommunityname(entity.getCommunityname());
					circleInfo.setPublishdate(entity.getPubtime());
					circleInfo.setContent(entity.getContent());
					circleInfo.setReadnum(entity.getViews());
					circleInfo.setCmmtnum(entity.getComments());
					circleInfo.setPraisenum(entity.getPraises());
					circleInfo.setIspraise(entity.getIspraise());
					circleInfo.setPhotos(entity.getLiveattachs());
					circleInfo.setVideo(entity.getVideo());
					circleInfo.setVideoframe(entity.getVideoframe());
					circleInfo.setPointlevel(entity.getUserlevel());
					initialize();
				}
			}
		}));
	}
	
	@Override
	public String setTag() {
		return TAG;
	}
	
	/**
	 * Static nested adapter that keeps an explicit activity reference, so a row click can reach
	 * the reply views and selectedIndex.
	 */
	private static class CommentAdapter extends TypedListAdapter<CircleCommentEntity> {
		private TravelCommDetailActivity activity;
		
		public CommentAdapter(TravelCommDetailActivity activity) {
			super(activity);
			this.activity = activity;
		}
		
		@Override
		public View newView(LayoutInflater inflater, int position, ViewGroup container) {
			return inflater.inflate(R.layout.row_circle_comment_item, container, false);
		}
		
		@Override
		public void bindView(CircleCommentEntity item, int position, View view) {
			((CircleCommentView) view).bind(item, 0);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A row click remembers the comment, hides the photo bar, shows the text bar
					// with a hint naming the comment's author, and opens the keyboard.
					if (activity.isCommentEnabled()) {
						activity.selectedIndex = position;
						CircleCommentEntity entity = (CircleCommentEntity) activity.commentAdapter.getItem(activity.selectedIndex);
						
						activity.photoReplyView.setVisibility(View.GONE);
						activity.textReplyView.setVisibility(View.VISIBLE);
						activity.textReplyView.setHint(String.format("回复 %s:", entity.getSnickname()));
						activity.textReplyView.focusAndShowKeyboard();
					}
				}
			});
		}
	}
	
	/**
	 * Runs once per successful detail load, and must finish before onSubmit, onSend or the
	 * keyboard listener touch the reply views.
	 */
	private void initialize() {
		fromSource = (TravelView.PostSource)getIntent().getSerializableExtra(EXTRA_FROM);
		mPosition = getIntent().getIntExtra(EXTRA_POSITION, -1);
		// An empty rid finishes the activity; the calls below still run during this pass.
		if (TextUtils.isEmpty(rid)) {
			finish();
		}
		// First-page request with a page size of 15, the same number handleComments compares
		// against to decide whether more pages exist.
		commentListRequest.setPidt("-1");
		commentListRequest.setPtarget("first");
        //每页加载的评论数
		commentListRequest.setPnum("15");
		commentListRequest.setLiveid(rid);
		
		getXTActionBar().setTitleText("详情");
		
		rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private final int baseThresholdDp = 150;
			// The keyboard counts as shown when the visible frame is at least 150dp shorter than
			// the root view, plus 48dp on API 21 and up.
			private final int thresholdDp = (Build.VERSION.SDK_INT >= 21 ? 48 : 0) + baseThresholdDp;
			private final Rect displayFrame = new Rect();
			
			private boolean keyboardVisible;
			
			@Override
			public void onGlobalLayout() {
				int thresholdPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thresholdDp, rootLayout.getResources()
					.getDisplayMetrics());
				
				rootLayout.getWindowVisibleDisplayFrame(displayFrame);
				// Root height minus visible frame height. At density 2.0 on API 21 the threshold
				// is 198dp, or 396px; a 1920px root with a 1000px frame gives 920, which counts as
				// visible.
				int heightDiff = rootLayout.getRootView().getHeight() - (displayFrame.bottom - displayFrame.top);
				
				Log.d("keyboardHeightDiff", String.format("rootView.bottom=%1$s\n displayView.bottom=%2$s \n heightDiff=%3$s",
					rootLayout.getRootView().getHeight(), displayFrame.bottom, heightDiff));
				boolean isVisible = heightDiff >= thresholdPixels;
				// Only a change between hidden and shown reaches visibilityListener, so repeated
				// layout passes in the same state are ignored.
				if (isVisible == keyboardVisible) {
					Log.d("Keyboard state", "Ignoring global layout change...");
				} else {
					keyboardVisible = isVisible;
					visibilityListener.onVisibilityChanged(isVisible);
				}
			}
		});
		
		photoReplyView = (WriteReplyPhotoView) findViewById(R.id.write_reply_photo);
		photoReplyView.setListener(this);
		// isCommentEnabled returns true, so the photo bar starts visible and the post's comment
		// button is wired below.
		photoReplyView.setVisibility(isCommentEnabled() ? View.VISIBLE : View.GONE);
		
		textReplyView = (WriteReplyView) findViewById(R.id.write_reply);
		textReplyView.setListener(this);
		
		travelView = new TravelView(this);
		travelView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		if (isCommentEnabled()) {
			// Tapping the post's comment control targets the post itself, so it shows the photo
			// bar rather than the per-comment text bar.
			travelView.setCommentClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textReplyView.setVisibility(View.GONE);
					photoReplyView.setVisibility(View.VISIBLE);
					photoReplyView.focusAndShowKeyboard();
				}
			});
		}
		
		this.commentAdapter = new TravelCommDetailActivity.CommentAdapter(this);
		final ListView listView = (ListView) findViewById(R.id.comment_list);
		listView.setOnItemClickListener(this);
		// The post view is added as the list header so it scrolls with the comments; it must be
		// added before setAdapter.
		listView.addHeaderView(travelView);
		listView.setAdapter(commentAdapter);
		
		final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
		ptrFrame.setLoadingMinTime(1000);
		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull is allowed only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// After 100 ms, resets paging to the first page and reloads. refreshComplete is
				// called right after the request is queued, not when the response arrives, and the
				// 1000 ms minimum loading time set above keeps the indicator on screen.
				ptrFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						// A pull-to-refresh resets paging to the first page, so the clear in
						// handleComments applies.
						commentListRequest.setPidt("-1");
						commentListRequest.setPtarget("first");
						loadComments();
						ptrFrame.refreshComplete();
					}
				}, 100);
			}
		});
		
		// 上拉加载
		mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		mLoadMoreListViewContainer.useDefaultFooter();
		mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
		mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				TravelCommDetailActivity.this.mLoadMoreListViewContainer.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Load-more pages from the last loaded comment's rid. With no rows there
						// is no anchor, so nothing is requested.
						if (commentAdapter.getCount() != 0) {
							commentListRequest.setPidt(commentAdapter.getItem(commentAdapter.getCount() - 1).getRid());
							commentListRequest.setPtarget("load");
							loadComments();
						}
					}
				}, 500);
			}
		});
		
		// The header is bound before the first comment page is requested, because circleInfo is
		// already filled at this point.
		travelView.bind(circleInfo, true, fromSource, mPosition);
		loadComments();
	}
	
	private void loadComments() {
		// Captures ptarget now, because a later pull or load-more can rewrite the shared request
		// before this response arrives.
		final String target = commentListRequest.getPtarget();
		performRequest(requestService.getCircleCommentList(this, commentListRequest, new GSonRequest.Callback() {
			@Override
			public void onResponse(Object response) {
				CircleCommentListEntity entity = (CircleCommentListEntity) response;
				handleComments(entity);
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				showErrorMsg(error);
				// Only a load-more request resets the footer on error; a first-page or refresh
				// error just shows the message.
				if ("load".equals(target)) {
					mLoadMoreListViewContainer.loadMoreFinish(false, true);
				}
			}
			
			public void handleComments(CircleCommentListEntity entity) {
				List<CircleCommentEntity> newItems = entity.getList();
				if (newItems != null && !newItems.isEmpty()) {
					// Only a first or refresh page replaces the rows; a "load" page is appended.
					if ("refresh".equals(target) || "first".equals(target)) {
						commentAdapter.clear();
					}
					// A full page means more may follow. For example, 15 items keep load-more on,
					// while 7 items turn it off.
					mLoadMoreListViewContainer.loadMoreFinish(false, newItems.size() >= Integer.parseInt("15"));
					commentAdapter.addAllItems(newItems);
				} else {
					// A null or empty page turns load-more off and leaves the existing rows
					// unchanged.
					mLoadMoreListViewContainer.loadMoreFinish(false, false);
				}
			}
		}));
	}
	
	@Override
	public void onSubmit(String text) {
		// Replies go to the comment at selectedIndex, which the last row click set; the sender is
		// the logged-in user and the receiver is that comment's author.
		final CircleCommentEntity replyTarget = commentAdapter.getItem(selectedIndex);
		
		final ConvenienceReplyRequestEntity replyRequest = new ConvenienceReplyRequestEntity();
		replyRequest.setRid(replyTarget.getRid());
		replyRequest.setScontent(text);
		replyRequest.setSuserid(MyApplication.getInstance().getUserInfo().getUid());
		replyRequest.setRuserid(replyTarget.getSuserid());
		
		showProgressDialog(R.string.gl_wait_msg);
		performRequest(requestService.replyConvenience(this, replyRequest, new GSonRequest.Callback() {
			@Override
			public void onResponse(Object response) {
				ContentDetailResponseEntity entity = (ContentDetailResponseEntity) response;
				handleReply(entity);
			}
			
			// On failure the bars are restored just as on success, so the user lands back on the
			// photo bar.
			@Override
			public void onErrorResponse(VolleyError error) {
				showErrorMsg(error);
				removeProgressDialog();
				photoReplyView.setVisibility(View.VISIBLE);
				textReplyView.setVisibility(View.GONE);
			}
			
			public void handleReply(ContentDetailResponseEntity entity) {
				removeProgressDialog();
				photoReplyView.setVisibility(View.VISIBLE);
				textReplyView.setVisibility(View.GONE);
				
				// incrementCommentNum returns the new total, which is broadcast as a string so the
				// calling list can update its row.
				int commentCount = travelView.incrementCommentNum();
				broadcastCommentCount(fromSource, mPosition, ""+commentCount);
				
				UserInfoEntity user = MyApplication.getInstance().getUserInfo();
				CircleCommentEntity value = new CircleCommentEntity();
				value.setSconent(replyRequest.getScontent());
				value.setSnickname(user.getNickname());
				value.setSheadphoto(user.getHeadphoto());
				value.setRid(entity.getRid());
				value.setSuserid(replyRequest.getSuserid());
				value.setStime(DATE_FORMAT.format(new Date()));
				//回复中的昵称
				value.setRnickname(replyTarget.getSnickname());
				//被回复人的userid
				value.setRuserid(replyTarget.getSuserid());
				
				// Prepended locally instead of reloading the list.
				commentAdapter.addFirstItem(value);
			}
		}));
	}
	
	@Override
	public void onPickFromImages(int requestCode) {
		final Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onPickFromCamera(int requestCode) {
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onSend(final String sendContent, List<String> photoPaths) {
		showProgressDialog(R.string.gl_wait_msg);

		// Upload callbacks can run on other threads, so the key list is synchronized and finished
		// uploads are counted atomically. A failure counts toward the total but adds no key, so
		// photos holds only the uploaded keys.
		List<String> photos = Collections.synchronizedList(new ArrayList<String>());
		AtomicInteger count = new AtomicInteger(0);
		int size = 0;
		if (photoPaths != null && !photoPaths.isEmpty()) {
			for (String objPath : photoPaths) {
				size++;
				OSSFileHelper.getInstance().asyncUpload(2, objPath,
					new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
					
					@Override
					public void onSuccess(PutObjectRequest request, PutObjectResult result) {
						photos.add(request.getObjectKey());
						count.addAndGet(1);
					}
					
					@Override
					public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
						count.addAndGet(1);
					}
				});
			}
		}
		
		// Final copy of the number of uploads started, read by the background task below.
		final int finalSize = size;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// 等待所有图片上传结束
				while (finalSize != count.get());
		
				// Built only once the loop above sees every started upload finish, success or
				// failure; with no photos finalSize is 0 and the request is sent at once.
				final CircleSendRequestEntity sendRequest = new CircleSendRequestEntity();
				sendRequest.setContent(sendContent);
				sendRequest.setPhotos(photos);
				sendRequest.setLiveid(rid);
				sendRequest.setUserid(MyApplication.getInstance().getUserInfo().getUid());            //用户id创建内容
				performRequest(requestService.sendCircle(TravelCommDetailActivity.this, sendRequest, new GSonRequest.Callback() {
					@Override
					public void onResponse(Object response) {
						ContentDetailResponseEntity entity = (ContentDetailResponseEntity) response;
						handleSend(entity);
					}
			
					@Override
					public void onErrorResponse(VolleyError error) {
						removeProgressDialog();
						showErrorMsg(error);
					}
			
					// Like handleReply, but the new row also carries the uploaded photo keys and
					// has no reply-to user.
					public void handleSend(ContentDetailResponseEntity entity) {
						removeProgressDialog();
						photoReplyView.clearFocus();
				
						int commentCount = travelView.incrementCommentNum();
						broadcastCommentCount(fromSource, mPosition, ""+commentCount);
				
						UserInfoEntity user = MyApplication.getInstance().getUserInfo();
						CircleCommentEntity value = new CircleCommentEntity();
						value.setPhotos(sendRequest.getPhotos());
						value.setSconent(sendRequest.getContent());
						value.setSnickname(user.getNickname());
						value.setSheadphoto(user.getHeadphoto());
						value.setRid(entity.getRid());
						value.setSuserid(sendRequest.getUserid());
						value.setStime(DATE_FORMAT.format(new Date()));
						commentAdapter.addFirstItem(value);
					}
				}));
				return null;
			}
		}.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful picker or camera results reach the photo view, which matches them by
		// requestCode.
		if (resultCode == RESULT_OK) {
			photoReplyView.onActivityResult(requestCode, data);
		}
	}
	
	/**
	 * Maps the source screen to its broadcast action. Sources without a case, such as NONE, leave
	 * intent null, so nothing is sent.
	 */
	private void broadcastCommentCount(TravelView.PostSource from, int position, String commentNum) {
		Intent intent = null;
		switch (from) {
			case HOME:
				intent = new Intent("update_comment_num_for_list");
				break;
			case UC:
				intent = new Intent("update_comment_num_for_uc");
				break;
			case POST:
				intent = new Intent("update_comment_num_for_post");
				break;
			case THREAD:
				intent = new Intent("update_comment_num_for_thread");
				break;
		}
		if (intent != null) {
			intent.putExtra("ARGS_POSITION", position);
			intent.putExtra("ARGS_NUM", commentNum);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}
	
	@Override
	public Intent makeDrillIntent(String moduleId) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_RID, moduleId);
		intent.putExtra(EXTRA_FROM, TravelView.PostSource.NONE);
		intent.putExtra(EXTRA_POSITION, 0);
		return intent;
	}
	
	private boolean isCommentEnabled() {
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only items of the message type can drill; other items do nothing. Exceptions from the
		// dispatch are caught and ignored.
		if (!(parent.getItemAtPosition(position) instanceof MessageDetailsEntity.MessagesEntity)) return;
		MessageDetailsEntity.MessagesEntity message = (MessageDetailsEntity.MessagesEntity) parent.getItemAtPosition(position);
		if ("Y".equals(message.getIsdrill())) {
			try {
				DrillNavigator.dispatch(this, message.getModuletype(), message.getModulekind(), message.getModuleid());
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * When the keyboard hides, any per-comment reply is dropped back to the photo bar and focus
	 * moves to the root so no field keeps it.
	 */
	private VisibilityListener visibilityListener = new VisibilityListener() {
		@Override
		public void onVisibilityChanged(boolean visible) {
			if (!visible) {
				textReplyView.setVisibility(View.GONE);
				photoReplyView.setVisibility(View.VISIBLE);
				rootLayout.requestFocus();
			}
		}
	};
	
	/**
	 * Callback that the layout listener in initialize calls only when the keyboard's shown or
	 * hidden state changes.
	 */
	public static interface VisibilityListener {
		void onVisibilityChanged(boolean visible);
	}
}
