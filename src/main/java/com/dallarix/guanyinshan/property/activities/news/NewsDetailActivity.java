/*
 * Shows one news item fetched by its id, with its HTML body in a WebView placed as a list header
 * above a paged comment list, and lets the user post a comment. onCreate reads the id, builds the
 * views, then starts the detail request and the first comment page separately, so either may
 * answer first. Comments are paged by cursor: the first page sends "-1", and each later page sends
 * the rid of the last loaded comment. Pull-to-refresh reloads the first page and replaces the
 * list, load-more appends to it, and a sent comment is inserted at the top locally. The comments
 * list object is shared with the adapter, so in-place changes appear after notifyDataSetChanged.
 */
package com.dallarix.guanyinshan.property.activities.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.circle.CircleUserCenterActivity;
import com.dallarix.guanyinshan.property.activities.common.reply.WriteReplyView;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.community2.CommunityNoticeRequestFactory;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.common2.ShareHelper;
import com.dallarix.guanyinshan.property.entities.CommentResponseEntity;
import com.dallarix.guanyinshan.property.entities.CommunityNoticeDetailEntity;
import com.dallarix.guanyinshan.property.entities.ConvenienceDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.ShareEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeCommentListRequestEnity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeDetailRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeSendCommentRequestEnity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives submitted reply text from WriteReplyView through onSubmit, which is registered as its
 * listener in initView.
 */
public class NewsDetailActivity extends BaseActivity implements WriteReplyView.ReplySubmitListener {
	private static final String TAG = NewsDetailActivity.class.getSimpleName();
	@Override
	public String setTag() {
		return TAG;
	}

	/**
	 * Id of the news item from the "rid" intent extra; it is used in the detail, comment-list and
	 * send-comment requests and as the share id.
	 */
	private String rid;
	private ListView commentListView;
	private CommentAdapter commentAdapter;
	/**
	 * Backing list for the comment rows; the first page replaces this reference, while load-more
	 * and a sent comment change it in place.
	 */
	private List<ConvenienceDetailResponseEntity.ConvenienceDetailResponse> comments = new ArrayList<>();
	private WriteReplyView replyView;
	private InputMethodManager inputMethodManager;
	private TextView titleText;
	private TextView timeText;
	private TextView commentCountText;

	private UserInfoEntity userInfo;

	/**
	 * Comment count as text, set only by the detail response; onSubmit parses and increments it,
	 * so it stays null until the detail arrives.
	 */
	private String commentCountValue;

	private LoadMoreListViewContainer loadMoreListViewContainer;
	private CommunityNoticeDetailEntity noticeDetail;
	private CommunityNoticeCommentListRequestEnity commentListRequest;
	private WebView mWebView;
	private ImageView shareImageView;
	/**
	 * Cursor sent for the first page; later pages send the rid of the last loaded comment instead.
	 */
	private String pidt = "-1";
	/**
	 * Mode strings sent to the server and compared in the callbacks to tell first-page answers
	 * from load-more answers.
	 */
	private String firstPageMode = "first";
	private String refreshMode = "refresh";
	private String loadMoreMode = "load";
	private PtrClassicFrameLayout mPtrFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setXTContentView(R.layout.activity_community_notice_detail);
		userInfo = MyApplication.getInstance().getUserInfo();
		// The steps run in this order: rid must be read before initView checks it and before
		// either request is built, and the views must exist before any callback writes into them.
		readIntentExtras();
		initActionBar();
		initView();
		loadNoticeDetail();
		// The first comment page asks for 15 items, the same page size used by refresh and
		// load-more.
		loadComments(pidt, firstPageMode, "15");
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			rid = intent.getStringExtra("rid");
		}
	}

	private void initActionBar() {
		getXTActionBar().setTitleText("新闻详情");
	}

	private void initView() {
		if (TextUtils.isEmpty(rid)) {
			finish();
		}
		replyView = (WriteReplyView)findViewById(R.id.write_community_reply);
		commentListView = (ListView)findViewById(R.id.community_notice_detail_comment_list);
		replyView.setListener(this);
		// The header is inflated against the list without attaching it, so its layout params fit
		// the list; it then scrolls as list position 0 above the comments.
		View comminityNoticeDetailHeader = LayoutInflater.from(this).inflate(R.layout.view_community_detail_header, commentListView, false);
		titleText = (TextView)comminityNoticeDetailHeader.findViewById(R.id.community_notice_detail_title);
		titleText.setVisibility(View.GONE);
		timeText = (TextView)comminityNoticeDetailHeader.findViewById(R.id.community_notice_detail_time);
		commentCountText = (TextView)comminityNoticeDetailHeader.findViewById(R.id.community_notice_detail_comment_count);
		mWebView = (WebView) comminityNoticeDetailHeader.findViewById(R.id.community_notice_web);
		// The cache is cleared and JavaScript is enabled before content is loaded; the plain
		// WebViewClient keeps link navigation inside this WebView.
		mWebView.clearCache(true);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		shareImageView = (ImageView) comminityNoticeDetailHeader.findViewById(R.id.notice_share_img);
		commentListView.addHeaderView(comminityNoticeDetailHeader,null,true);

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		loadMoreListViewContainer = (LoadMoreListViewContainer)findViewById(R.id.load_more_list_view_container);
		commentAdapter = new CommentAdapter(this, comments);
		commentListView.setAdapter(commentAdapter);

		initRefreshView();
	}

	/**
	 * 初始化刷新View
	 */
	private void initRefreshView(){
		// 下拉刷新
		mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_list_view_container);

		// more view show
		loadMoreListViewContainer.initDefaultFooter();

		// Shows the load-more footer's loading state for the first page too, and keeps the
		// pull-to-refresh header visible for at least 1000 ms.
		loadMoreListViewContainer.setShowLoadingForFirstPage(true);
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh is allowed only when the comment list, not the frame's own content
				// view, is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, commentListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh asks for the first page in "first" mode, so appendComments replaces
				// the list rather than adding to it.
				loadComments(pidt, firstPageMode, "15");
			}
		});

		// load more
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// With no comments loaded there is no cursor, so load-more sends no request;
				// otherwise the last comment's rid is the cursor for the next 15.
				if (comments.size() != 0){
					String pidtLast = comments.get(comments.size()-1).getRid();
					Log.d("pidtmmm",pidtLast);
					loadComments(pidtLast, loadMoreMode, "15");
				}
			}
		});
	}

	/**
	 * Shows the screen-level loading view, then requests the detail; on success the body, date and
	 * count are filled in and sharing is enabled, and on failure an error message is shown.
	 */
	public void loadNoticeDetail() {
		onShowLoadingView();
		CommunityNoticeDetailRequestEntity request = new CommunityNoticeDetailRequestEntity(rid);
		CommunityNoticeRequestFactory factory = new CommunityNoticeRequestFactory();
		GSonRequest gSonRequest = factory.getCommunityNoticeDetail(this, request, new GSonRequest.Callback<CommunityNoticeDetailEntity>() {
			@Override
			public void onResponse(CommunityNoticeDetailEntity response) {
				showNoticeDetail(response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				showErrorMsg(error);
			}

			public void showNoticeDetail(CommunityNoticeDetailEntity response) {
				if (response != null) {
					onLoadingComplete();
					noticeDetail = response;
					// The HTML body is loaded with no base URL, so relative links and images in it
					// have nothing to resolve against.
					mWebView.loadDataWithBaseURL(null,noticeDetail.getNcontent(), "text/html", "UTF-8",null);

					timeText.setText(noticeDetail.getNnoticedate());
					// Stored as well as shown, so a later sent comment can increment it.
					commentCountValue = noticeDetail.getNcommentnum();
					commentCountText.setText(commentCountValue);

					// The share listener is attached only after the detail arrives, because it
					// reads the title, content and picture from noticeDetail.
					shareImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ShareEntity shareEntity = new ShareEntity();
							shareEntity.setId(rid);
							shareEntity.setTitle(noticeDetail.getNdetail());
							shareEntity.setContent(noticeDetail.getNdetail());
							shareEntity.setImagePath(noticeDetail.getNoticepic());

							ShareHelper.share(NewsDetailActivity.this, shareEntity, 1);
						}
					});
				}else {
					onShowEmptyView(new Reloadable() {
						@Override
						public void onReload() {

						}
					});
				}
			}
		});
		performRequest(gSonRequest);
	}

	/**
	 * Builds and sends one comment-page request. pidt is the cursor, moudle is "first" or "load",
	 * and pagesize is the number of items. The final copies let the callbacks and the retry
	 * closure see the values this request was made with.
	 */
	public void loadComments( String pidt,String moudle, String pagesize) {
		final String pid = pidt;
		final String mode = moudle;
		commentListRequest = new CommunityNoticeCommentListRequestEnity(rid, pid,mode,pagesize);
		CommunityNoticeRequestFactory factory = new CommunityNoticeRequestFactory();
		GSonRequest gSonRequest = factory.getCommunityNoticeComments(this, commentListRequest, new GSonRequest.Callback<ConvenienceDetailResponseEntity>() {
			@Override
			public void onResponse(ConvenienceDetailResponseEntity response) {
				appendComments(response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				showErrorMsg(error);
				// On a failed first page outside a pull refresh the whole screen switches to an
				// error view whose reload retries with the same pid.
				if (mode.equals(firstPageMode)) {
					onLoadingComplete();
					showErrorMsg(error);
					// When the failed first page came from a pull-to-refresh, only the refresh
					// header is closed and the current list stays on screen.
					if (mPtrFrameLayout.isRefreshing()) {
						mPtrFrameLayout.refreshComplete();
						return;
					}
					onShowErrorView(error, new Reloadable() {
						@Override
						public void onReload() {
							loadComments(pid,firstPageMode, "15");
						}
					});
				}
				// A failed load-more ends the footer's loading state and marks that no more items
				// follow.
				if (mode.equals(loadMoreMode)){
					loadMoreListViewContainer.loadMoreFinished(false, false);
					showErrorMsg(error);
				}
			}

			// Handles a successful page. A non-empty first page replaces the list and adapter and
			// closes the refresh. A non-empty load page appends. Both report that more may follow.
			// An empty page reports that no more follow.
			public void appendComments(ConvenienceDetailResponseEntity response) {
				if (response.getList().size() > 0){
					if (mode.equals("first")) {
						// The response list itself becomes the backing list, and a new adapter is
						// set so that it holds the same object that later appends will change.
						comments = response.getList();
						commentAdapter = new CommentAdapter(NewsDetailActivity.this, comments);
						commentListView.setAdapter(commentAdapter);
						mPtrFrameLayout.refreshComplete();
						loadMoreListViewContainer.loadMoreFinished(false, true);
					} else if (mode.equals("load")) {
						// addAll changes the list the adapter already holds, so
						// notifyDataSetChanged below is enough to show the new rows.
						comments.addAll(response.getList());
						loadMoreListViewContainer.loadMoreFinished(false, true);
					}
					if (commentAdapter != null){
						commentAdapter.notifyDataSetChanged();
					}else {
						commentAdapter = new CommentAdapter(NewsDetailActivity.this, comments);
						commentListView.setAdapter(commentAdapter);
					}
				}else {
					// An empty first page ends the loading view and the refresh header, and tells
					// the footer that nothing more follows.
					if (mode.equals(firstPageMode)) {
						onLoadingComplete();
						mPtrFrameLayout.refreshComplete();
						loadMoreListViewContainer.loadMoreFinished(false, false);
					}
					if (mode.equals(loadMoreMode)){
						loadMoreListViewContainer.loadMoreFinished(false, false);
					}
				}
			}
		});
		performRequest(gSonRequest);
	}

	@Override
	public void onSubmit(final String content) {
		showProgressDialog("请稍等");
		String uid = userInfo.getUid();
		CommunityNoticeSendCommentRequestEnity request=new CommunityNoticeSendCommentRequestEnity(
				rid, uid, content
		);
		CommunityNoticeRequestFactory factory = new CommunityNoticeRequestFactory();

		GSonRequest gSonRequest = factory.sendCommunityNoticeComment(this, request, new GSonRequest.Callback<CommentResponseEntity>() {
			@Override
			public void onResponse(CommentResponseEntity response) {
				appendSentComment(response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				showErrorMsg(error);
				removeProgressDialog();
			}

			public void appendSentComment(CommentResponseEntity response) {
				removeProgressDialog();
				if (response != null) {
					// The timestamp is the local device time when the response arrives, formatted
					// like "2020-01-31 14:05:09".
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String time = sdf.format(new Date(System.currentTimeMillis()));
					ConvenienceDetailResponseEntity.ConvenienceDetailResponse comment=new ConvenienceDetailResponseEntity.ConvenienceDetailResponse();
					comment.setRid(response.getRid());
					comment.setSuserid(userInfo.getUid());
					comment.setSnickname(userInfo.getNickname());
					comment.setSheadphoto(userInfo.getHeadphoto());
					comment.setSconent(content);
					comment.setStime(time);
					// Inserting at index 0 keeps newest-first order without reloading. The adapter
					// shares this list, so notifyDataSetChanged is enough.
					comments.add(0,comment);
					commentAdapter.notifyDataSetChanged();
					// Position 1 is the first comment, because the detail header occupies list
					// position 0.
					commentListView.setSelection(1);
					// This needs the count from the detail request and a numeric comment count.
					// If the detail has not arrived yet, the count is left alone, and a non-numeric
					// count makes parseInt throw.
					if (commentCountValue != null) {
						int commentCount = Integer.parseInt(commentCountValue);
						commentCount++;
						commentCountValue = String.valueOf(commentCount);
						commentCountText.setText(commentCountValue);
					}
				}
			}
		});
		performRequest(gSonRequest);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that reaches the activity hides the soft keyboard of any focused view that
		// has a window token; the event is then passed on as usual.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * A client that loads every requested URL inside the same WebView and reports the navigation
	 * as handled.
	 */
	private class NoticeWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Adapter for the comment rows; it keeps the list reference it was given, so changes made
	 * through the activity's comments field show up on refresh.
	 */
	public class CommentAdapter extends BaseAdapter {

		private List<ConvenienceDetailResponseEntity.ConvenienceDetailResponse> list = new ArrayList<>();

		Context mContext;
		private LayoutInflater mInflater;

		public CommentAdapter(Context context, List<ConvenienceDetailResponseEntity.ConvenienceDetailResponse> data) {
			this.mContext = context;
			this.list = data;
			mInflater = LayoutInflater.from(this.mContext);
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position is used as the row id, so ids follow list order rather than comment
			// identity.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder2 viewHolder;
			final ConvenienceDetailResponseEntity.ConvenienceDetailResponse item = list.get(i);
			// Rows are inflated only when no recycled view is passed in. The holder caches child
			// lookups, and the floor number and photo grid are hidden once at inflation.
			if (view == null) {
				view = mInflater.inflate(R.layout.view_circle_detail_list_item, null);
				viewHolder = new ViewHolder2();
				viewHolder.headPhotoImage = (ImageView) view.findViewById(R.id.head_photo_img);
				viewHolder.nicknameText = (TextView) view.findViewById(R.id.nickname_text);
				viewHolder.titleTimeText = (TextView) view.findViewById(R.id.title_time);
				viewHolder.contentText = (TextView) view.findViewById(R.id.title_text);
				viewHolder.photoGridView = (NoScrollGridView) view.findViewById(R.id.photo_gridview);
				viewHolder.floorNumText = (TextView) view.findViewById(R.id.floor_num);
				viewHolder.floorNumText.setVisibility(View.GONE);
				viewHolder.photoGridView.setVisibility(View.GONE);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder2) view.getTag();
			}
			// Floor text is "1楼" for the first row and so on, though the view stays hidden.
			viewHolder.floorNumText.setText(String.valueOf(i + 1) + "楼");
			ImageView headPhotoImage = viewHolder.headPhotoImage;
			String headPhotoUrl = item.getSheadphoto().trim();
			ImageDisplayHelper.displayAvatar(headPhotoImage, headPhotoUrl, 40.0F);
			headPhotoImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UserInfoEntity mInfo = MyApplication.getInstance().getUserInfo();

					// Tapping an avatar opens that user's circle page, except for the current
					// user's own comments.
					if (!item.getSuserid().equals(mInfo.getUid())) {
						Intent intent = new Intent(NewsDetailActivity.this, CircleUserCenterActivity.class);
						intent.putExtra("extra.uid", item.getSuserid());
						intent.putExtra("extra.nickname", item.getSnickname());
						startActivity(intent);
					}
				}
			});

			Log.d("getSnickname()" ,""+item.getSnickname());
			viewHolder.nicknameText.setText(item.getSnickname());
			viewHolder.titleTimeText.setText(item.getStime());

			// A comment with a non-empty reply-to nickname is shown as "回复", two spaces, the
			// nickname, a colon, two spaces, then the text, with the nickname part colored blue.
			if (!"".equals(item.getRnickname())&&item.getRnickname()!=null){
				String replyText =("回复" + " " + " " + item.getRnickname() + ":" + " " + " " + item.getSconent());
				SpannableStringBuilder builder = new SpannableStringBuilder(replyText);
				//ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));
				// The span starts at 3, the second space after "回复". For nickname "Amy" the end is
				// 3 + 3 + 1 + 1 = 8, so indices 3 to 7 (a space, "Amy" and ":") are blue.
				builder.setSpan(blueSpan, 3, 3 + item.getRnickname().length() + ":".length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.contentText.setText(builder);
			} else {
				viewHolder.contentText.setText(item.getSconent());
			}
			return view;
		}

		/**
		 * Holds the child views found when a row is inflated, so recycled rows skip findViewById.
		 */
		private class ViewHolder2{
			private ImageView headPhotoImage;
			private TextView nicknameText;
			private TextView titleTimeText;
			private TextView contentText;
			private NoScrollGridView photoGridView;
			private TextView floorNumText;
		}
	}
}
