/*
 * Shows a paged list of justice records with pull-to-refresh and load-more, after first fetching
 * the list of justice types. Only a non-empty type list leads to initialize(), which wires the
 * views and requests the first page. listRequest is shared paging state: each path sets pidt (an
 * anchor row id, or "-1") and ptarget ("first", "refresh" or "load") before calling obtainData.
 * The response callback branches on the ptarget value captured when the request was sent. The
 * adapter labels each row by matching its type code against the type list, and opens a detail
 * screen; a RESULT_OK from that screen reloads the first page.
 */
package com.dallarix.guanyinshan.property.activities.justice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.RepairView;
import com.dallarix.guanyinshan.property.adapters.TypedListAdapter;
import com.dallarix.guanyinshan.property.repair.RepairApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.JusticeTypeListEntity;
import com.dallarix.guanyinshan.property.entities.JusticeTypeListEntity.JusticeTypeBean;
import com.dallarix.guanyinshan.property.entities.RepairEntity;
import com.dallarix.guanyinshan.property.entities.RepairListEntity;
import com.dallarix.guanyinshan.property.entities.request.BaseListRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 执法在线记录
 *
 */
public class JusticeHistoryActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "JusticeHistoryActivity";

	private PtrClassicFrameLayout mPtrFrameLayout;
	private ListView listView;
	private JusticeTypeAdapter adapter;
	private LoadMoreListViewContainer mLoadMoreListViewContainer;
	/**
	 * repository builds the requests; listRequest is mutated in place by every paging path;
	 * justiceTypes is replaced once the types arrive and is then handed to the adapter.
	 */
	private RepairApi repository = new RepairApi();
	private BaseListRequestEntity listRequest = new BaseListRequestEntity();
	private List<JusticeTypeBean> justiceTypes = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setXTContentView(R.layout.activity_repair_history);
		// Only the types are requested here, so the list views stay unwired until the types
		// arrive.
		loadJusticeTypes();
	}

	/**
	 * 加载所有执法类型
	 */
	private void loadJusticeTypes() {
		performRequest(repository.getJusticeTypes(this, new GSonRequest.Callback() {
			@Override
			public void onResponse(Object response) {
				handleJusticeTypes((JusticeTypeListEntity) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				showErrorMsg(error);
				showToast("类型初始化失败！", Toast.LENGTH_LONG);
			}

			protected void handleJusticeTypes(JusticeTypeListEntity entity) {
				// A null or empty type list ends silently: initialize() is not called and, unlike
				// the error path, no toast is shown.
				if (entity != null && entity.getList() != null && entity.getList().size() > 0) {
					justiceTypes = entity.getList();
					initialize();
				}
			}
		}));
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Sends a module-click statistic with key "repairlistapi" each time the activity starts.
		ClickStatistics.sendModuleClick(JusticeHistoryActivity.this, "repairlistapi", null, null);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public String setTag() {
		return TAG;
	}

	/**
	 * 初始化activity
	 */
	private void initialize() {
		// The first page uses anchor "-1", target "first" and page size "15"; the has-more check
		// in handleRepairList compares against the same 15.
		listRequest.setPidt("-1");
		listRequest.setPtarget("first");
		listRequest.setPnum("15");
		getXTActionBar().setTitleText("执法在线记录");
		adapter = new JusticeTypeAdapter(this, justiceTypes);

		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		// 获取控件引用
		mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
		mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		mLoadMoreListViewContainer.useDefaultFooter();
		mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
		// 下拉刷新
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh is allowed only when listView itself cannot scroll further up, so the
				// user must be at the top of the list.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				mPtrFrameLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						// A refresh anchors on the top row's rid so that only newer rows come
						// back; e.g. top rid "88" gives pidt "88" and target "refresh". With an
						// empty list, a full first load is sent instead.
						if (adapter.getCount() != 0) {
							listRequest.setPidt(adapter.getItem(0).getRid());
							listRequest.setPtarget("refresh");
						} else {
							listRequest.setPidt("-1");
							listRequest.setPtarget("first");
						}
						obtainData();
						// refreshComplete runs right after the request is sent, so the header
						// closes without waiting for the response.
						mPtrFrameLayout.refreshComplete();
					}
				}, 100);
			}
		});
		// 上拉加载更多
		mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				mLoadMoreListViewContainer.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Load-more anchors on the last row's rid; with no rows, no request is
						// sent. Either way loadMoreFinish(false, true) is reported at once, and a
						// later empty "load" response reports no more data.
						if (adapter.getCount() != 0) {
							listRequest.setPidt(adapter.getItem(adapter.getCount() - 1).getRid());
							listRequest.setPtarget("load");
							obtainData();
						}
						mLoadMoreListViewContainer.loadMoreFinish(false, true);
					}
				}, 500);
			}
		});
		obtainData();
	}

	/**
	 * 加载数据
	 */
	private void obtainData() {
		if ("first".equals(listRequest.getPtarget())) {
			onShowLoadingView();
		}
		// The target is copied because a later refresh or load can change listRequest before this
		// response arrives.
		final String target = listRequest.getPtarget();
		performRequest(repository.getRepairList(this, listRequest, new GSonRequest.Callback() {
			@Override
			public void onResponse(Object response) {
				handleRepairList((RepairListEntity) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				showErrorMsg(error);
				if ("first".equals(target)) {
					// Only a failed first load shows the error view with a retry; a failed refresh
					// or load only shows the message. Retry resends whatever listRequest holds at
					// that moment.
					onShowErrorView(error, new Reloadable() {
						@Override
						public void onReload() {
							obtainData();
						}
					});
				}
			}

			protected void handleRepairList(RepairListEntity entity) {
				if ("first".equals(target)) {
					onLoadingComplete();
				}
				// entity is used without a null check, so the response must always carry an
				// entity.
				List<RepairEntity> list = entity.getList();
				if (list == null || list.size() == 0) {
					if ("first".equals(target)) {
						onShowEmptyView(new Reloadable() {
							@Override
							public void onReload() {
								obtainData();
							}
						});
					} else if ("load".equals(target)) {
						mLoadMoreListViewContainer.loadMoreFinish(false, false);
					}
				} else {
					// A refresh brings only the rows newer than the top one, newest first: they go
					// in front, and load-more stays as it was. A first load replaces the rows, and
					// load-more appends them. The list is cleared only when new rows actually
					// arrived.
					if ("refresh".equals(target)) {
						adapter.addFirstItems(list);
						return;
					}
					if ("first".equals(target)) {
						adapter.clear();
					}
					// A full page means more may follow: 15 rows gives true, 9 rows gives false.
					mLoadMoreListViewContainer.loadMoreFinish(false, list.size() >= Integer.parseInt("15"));
					adapter.addAllItems(list);
				}
			}
		}));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code 1001 must match the one used by the adapter's row click. The re-request
		// reloads the newest page from the start.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			// 从detail activity回来，需刷新列表
			listRequest.setPidt("-1");
			listRequest.setPtarget("first");
			obtainData();
		}
	}

	/**
	 * 执法记录列表item
	 * TypedListAdapter
	 */
	private static class JusticeTypeAdapter extends TypedListAdapter<RepairEntity> {
		/**
		 * Holds the same list object the activity passed in, not a copy.
		 */
		private List<JusticeTypeBean> justiceTypes = new ArrayList<>();
		private JusticeHistoryActivity activity;

		public JusticeTypeAdapter(JusticeHistoryActivity activity, List<JusticeTypeBean> justiceTypes) {
			super(activity);
			this.activity = activity;
			this.justiceTypes = justiceTypes;
		}

		@Override
		public View newView(LayoutInflater inflater, int position, ViewGroup container) {
			return inflater.inflate(R.layout.row_repair_item, container, false);
		}

		@Override
		public void bindView(final RepairEntity en, int position, View view) {
			String typeLabel = "";
			// Every type is checked and the last matching code wins; with no match the label stays
			// "". E.g. types {code "2", value "X"} and rtype "2" give "X".
			for (JusticeTypeBean bean : justiceTypes) {
				typeLabel = bean.getCode().equals(en.getRtype()) ? bean.getValue() : typeLabel;
			}
			((RepairView) view).bindEntityWithTypeLabel(en, true, false, typeLabel);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the detail screen for this row's rid with request code 1001, so a
					// RESULT_OK return reloads the list.
					activity.startActivityForResult(JusticeDetailActivity.createIntent(getContext(), en.getRid()), 1001);
				}
			});
		}
	}
}
