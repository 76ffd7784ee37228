/*
 * Shows a community's convenience-service listing: a pull-to-refresh, load-more ListView of shops,
 * topped by a swipeable header of category grids. onCreate wires the views, then sends two
 * independent requests: one for the first page of shops and one for the category types, which
 * buildCategoryGrids lays out eight per page. A category tap or a pull reloads page one, scrolling
 * to the end fetches the page counted by pageNo, and the search box filters the loaded rows by
 * title through ConvenienceAdapter. The activity, the adapter and its filter all share
 * convenienceList as the adapter's backing list, while adapter.allItems keeps the unfiltered rows.
 * Tapping a call count logs the call on the server before the dialer opens, and onActivityResult
 * updates the shown counts on return.
 */
package com.dallarix.guanyinshan.property.activities.convenience;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.activities.common.DecoratorViewPager;
import com.dallarix.guanyinshan.property.activities.common.FixRequestDisallowTouchEventPtrFrameLayout;
import com.dallarix.guanyinshan.property.adapters.CategoryAdapter3;
import com.dallarix.guanyinshan.property.adapters.PagerViewAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.convenience.CallTelApi;
import com.dallarix.guanyinshan.property.convenience.ConvenienceFilterTypeApi;
import com.dallarix.guanyinshan.property.convenience.ConvenienceMainApi;
import com.dallarix.guanyinshan.property.entities.ConvenienceFilterTypeResponseEntity;
import com.dallarix.guanyinshan.property.entities.ConvenienceResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.CallTelRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ConvenienceMainRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.views.ExpandGridView;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConvenienceMainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = ConvenienceMainActivity.class.getSimpleName();
    /**
     * Next page number for load-more. Page 1 comes from the first load or a refresh, so this
     * starts at 2, is reset to 2 whenever page 1 is fetched again, and rises by one only after a
     * load that returned rows.
     */
    private int pageNo = 2;
    /**
     * This is an index into the adapter's rows, which are also convenienceList. It is set when a
     * call count is tapped and read in onActivityResult under request code 2 to bump that row's
     * count.
     */
    private int clickedPosition; //点击拨打电话的位置
    /**
     * Built anew for each phone dialog; the dialog's click handler reads the chosen number back
     * from this field.
     */
    private ArrayAdapter<String> telAdapter;
    private ArrayList<ConvenienceFilterTypeResponseEntity.TopType> topTypes = new ArrayList<>();
    private PagerViewAdapter categoryPagerAdapter;
    private CategoryAdapter3 gridAdapter;
    /**
     * Holds the displayed rows and is the very list passed to ConvenienceAdapter, so
     * adapter.clear, adapter.add and the filter's publishResults change it too.
     */
    private List<ConvenienceResponseEntity.ConvenienceResponse> convenienceList = new ArrayList<>();
    private int totalPages;
    private FixRequestDisallowTouchEventPtrFrameLayout ptrFrame;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private DialogPlus telDialog;

    private ListView listView;

    public static final String EXTRA_CHANGE = "change";
    public static final String EXTRA_RID = "rid";

    /**
     * Kept as a string because the request entity takes strings; pageCount and the load-more check
     * parse it, so it must stay a decimal number above zero.
     */
    private String pageSize = "15";
    /**
     * Replaced in onActivityResult by the row the detail screen reports back on.
     */
    private ConvenienceResponseEntity.ConvenienceResponse currentItem = new ConvenienceResponseEntity.ConvenienceResponse();

    //第一级标示
    private String[] type = new String[]{};
    //第二级标示
    private String[] seq = new String[]{};

    //查找
    private EditText searchEditText;
    private String[] selectionArray = new String[]{};
    private ImageView clearButton;
    private ConvenienceAdapter adapter;
    private ConvenienceMainApi listRequester = new ConvenienceMainApi();
    private ConvenienceFilterTypeApi   typeRequester = new ConvenienceFilterTypeApi();
    private CallTelApi callTelRequester = new CallTelApi();
    private DecoratorViewPager categoryPager;
    private LinearLayout pointLayout;
    RelativeLayout  searchLayout;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView must find the views before uiAction attaches listeners to them.
        // Both requests go out only once listView, ptrFrame and pointLayout exist for their
        // callbacks to use.
        setXTContentView(R.layout.activity_convenience);
        initActionBar();
        initView();
        uiAction();
        // Requests page 1 with the empty type and seq arrays and the "first" action, which shows
        // the loading view and, on failure, swaps in an error row.
        loadConvenienceList(type, seq, "1", "first", pageSize);
        requestFilterTypes();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from the detail screen or the dialer logs the module
        // again.
        ClickStatistics.sendModuleClick(this, "conveniencelistapi", null,null);
    }

    private void requestFilterTypes() {
        performRequest(typeRequester.getConvenienceFilterTypes(this, new GSonRequest.Callback<ConvenienceFilterTypeResponseEntity>() {
            @Override
            public void onResponse(ConvenienceFilterTypeResponseEntity response) {
                // Replaces the whole type list. On failure only a message shows, and the header
                // pager stays without pages.
                topTypes = (ArrayList<ConvenienceFilterTypeResponseEntity.TopType>) response.getTypes();
                buildCategoryGrids();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        }));
    }

    /**
     * Splits topTypes into pages of at most eight, each shown as a four-column grid of two rows,
     * with one indicator dot per page. Example: 19 types give pages of 8, 8 and 3. Exactly 16
     * types give two pages, because the page closed at the sixteenth item never reaches the
     * last-item branch, so no empty page is added.
     */
    private void buildCategoryGrids() {
        List<List<ConvenienceFilterTypeResponseEntity.TopType>> pagerViews = new ArrayList<>();
        List<ConvenienceFilterTypeResponseEntity.TopType> perPageGridItemDatas = new ArrayList<>();
        for (int i = 0; i < topTypes.size(); i++) {
            perPageGridItemDatas.add(topTypes.get(i));
            if (perPageGridItemDatas.size() % 8 == 0 && i != 0) {
                pagerViews.add(perPageGridItemDatas);
                perPageGridItemDatas = new ArrayList<>();
            } else if (i == topTypes.size() - 1) {
                pagerViews.add(perPageGridItemDatas);
            }
        }

        // With no types, the pager and the dots are left untouched.
        if (pagerViews.size() == 0) {
            return;
        }
        // Old dots are removed so that a rebuild does not add to them. Dots and pages are added in
        // the same loop, so each dot's index equals its page's index, which onPageSelected relies
        // on.
        pointLayout.removeAllViews();
        final List<View> gridViews = new ArrayList<>();
        for (List<ConvenienceFilterTypeResponseEntity.TopType> perPageViews : pagerViews) {
            ExpandGridView gridView = new ExpandGridView(this);
            gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            gridView.setNumColumns(4);
            // Each page gets its own adapter. The field ends up holding the last page's adapter,
            // so the click listener reads the adapter from the clicked grid instead.
            gridAdapter = new CategoryAdapter3(perPageViews, this);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(gridItemClickListener);
            gridViews.add(gridView);
            View point = new View(this);
            // Each dot is a 6dp square with 5dp on each side, converted to pixels for the screen
            // density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils
                    .dip2px(this, 6.0F), DensityUtils.dip2px(this, 6.0F));
            params.setMargins(DensityUtils.dip2px(this, 5.0F), 0,
                    DensityUtils.dip2px(this, 5.0F), 0);
            point.setLayoutParams(params);
            point.setBackgroundResource(R.drawable.ic_scoring);
            pointLayout.addView(point);
        }
        categoryPagerAdapter = new PagerViewAdapter(gridViews);
        categoryPager.setAdapter(categoryPagerAdapter);
        // The first dot starts highlighted to match page 0; pagerViews is non-empty here, so child
        // 0 exists.
        pointLayout.getChildAt(0).setBackgroundResource(R.drawable.home_badge_bg);
    }

    /**
     * Fetches one page of shops and merges it according to actionType: "first" replaces the list
     * behind a loading view, "refresh" replaces it after a pull, and "load" appends the next page.
     * The pageNo parameter is the requested page as a string and shadows the int field, which is
     * why the field is reached through ConvenienceMainActivity.this.
     */
    private void loadConvenienceList(String[] type, String[] seq, final String pageNo, final String actionType, final String pageSize) {
        if (actionType.equals("first")) {
            onShowLoadingView();
        }
        ConvenienceMainRequestEntity requestEntity = new ConvenienceMainRequestEntity();
        //根据一级分类拿出分类列表
        requestEntity.setType(type);
        requestEntity.setSeq(seq);
        requestEntity.setPageno(pageNo);
        requestEntity.setActiontype(actionType);
        requestEntity.setPnum(pageSize);


        performRequest(listRequester.getConvenienceMain(this, requestEntity, new GSonRequest.Callback<ConvenienceResponseEntity>() {
            @Override
            public void onResponse(ConvenienceResponseEntity response) {
                // The footer is shown on every success and hidden again below when the first load
                // is empty.
                loadMoreListViewContainer.showFooter();
                // Ceiling division of the total row count by the page size; see pageCount.
                totalPages = pageCount(response.getAllnum());
                if (actionType.equals("first")) {
                    onLoadingComplete();
                }

                if (response.getList().size() != 0) {
                    if (actionType.equals("first")) {
                        convenienceList.clear();
                        convenienceList.addAll(response.getList());

                    } else if (actionType.equals("refresh")) {
                        // The old rows are saved before clearing. With the page "1" that every
                        // refresh call in this file passes, they are not re-added, so a refresh
                        // leaves page 1 alone in the list.
                        List<ConvenienceResponseEntity.ConvenienceResponse> saveList = new ArrayList<>();
                        saveList.addAll(convenienceList);
                        convenienceList.clear();
                        convenienceList.addAll(response.getList());
                        if (!"1".equals(pageNo)) {
                            convenienceList.addAll(saveList);
                        }
                        ptrFrame.refreshComplete();
                    } else if (actionType.equals("load")) {
                        // The field advances only after rows arrive, so an empty or failed load
                        // asks for the same page next time.
                        ConvenienceMainActivity.this.pageNo += 1;
                        convenienceList.addAll(response.getList());
                        // The second argument is whether the page came back full: 15 rows on a
                        // 15-row page give true, and 9 rows give false.
                        loadMoreListViewContainer.loadMoreFinish(false, response.getList().size() >= Integer.parseInt(pageSize));
                    }
                    // The adapter is created once over convenienceList, on the first non-empty
                    // result or placeholder; later results only notify it.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new ConvenienceAdapter(ConvenienceMainActivity.this, R.layout.view_convenience_iten, convenienceList);
                        listView.setAdapter(adapter);
                    }
                    // A load extends the old allItems instead of copying convenienceList. While a
                    // search is active, the filter has replaced convenienceList's contents with
                    // the matches, so copying it would drop the hidden rows.
                    if (actionType.equals("load")) {
                        List<ConvenienceResponseEntity.ConvenienceResponse> all = new ArrayList<>(adapter.allItems);
                        all.addAll(response.getList());
                        adapter.allItems = all;
                    } else {
                        // After a first load or a refresh, the list holds unfiltered page data, so
                        // it becomes the new search base.
                        adapter.allItems = new ArrayList<>(convenienceList);
                    }
                } else {
                    if (actionType.equals("first")) {
                        if (response.getList().size() == 0) {
                            if (adapter == null) {
                                adapter = new ConvenienceAdapter(ConvenienceMainActivity.this, R.layout.view_convenience_iten, convenienceList);
                                listView.setAdapter(adapter);
                            }
                            // Clearing the adapter also clears convenienceList, which then holds a
                            // single placeholder with view type 1 that getItemViewType maps to the
                            // empty view. allItems then holds that placeholder, so an empty search
                            // brings it back.
                            adapter.clear();
                            ConvenienceResponseEntity.ConvenienceResponse data = new ConvenienceResponseEntity.ConvenienceResponse();
                            data.setViewType(1);
                            adapter.add(data);
                            adapter.allItems = new ArrayList<>(convenienceList);
                            adapter.notifyDataSetChanged();
                            loadMoreListViewContainer.hideFooter();
                        }
                    } else if (actionType.equals("load")) {
                        // An empty further page ends load-more with nothing more to fetch.
                        loadMoreListViewContainer.loadMoreFinish(false, false);
                    } else if (actionType.equals("refresh")) {
                        ptrFrame.refreshComplete();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed first load shows a one-row error placeholder (view type 2) and hides
                // the footer. Any other failure shows the message and ends both the load-more and
                // the refresh indicators, whichever was active, leaving load-more able to fire
                // again.
                if (actionType.equals("first")) {
                    onLoadingComplete();
                    if (adapter == null) {
                        adapter = new ConvenienceAdapter(ConvenienceMainActivity.this, R.layout.view_convenience_iten, convenienceList);
                        listView.setAdapter(adapter);
                    }
                    adapter.clear();
                    ConvenienceResponseEntity.ConvenienceResponse data = new ConvenienceResponseEntity.ConvenienceResponse();
                    data.setViewType(2);
                    adapter.add(data);
                    adapter.notifyDataSetChanged();
                    loadMoreListViewContainer.hideFooter();
                } else {
                    showErrorMsg(error);
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                    ptrFrame.refreshComplete();
                }
            }
        }));
    }

    /**
     * Filters the shop list by the tapped category: type becomes a one-element array of that
     * category's rid, the check mark moves to the tapped cell within its own page, and page 1 is
     * reloaded as a first load. seq is never reassigned in this file, so it stays an empty array.
     */
    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            type = new String[]{((CategoryAdapter3) parent.getAdapter()).getList().get(position).getRid()};
            List<ConvenienceFilterTypeResponseEntity.TopType> data = ((CategoryAdapter3) parent.getAdapter()).getList();
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    // Only the clicked grid's list is updated, so a checked cell on another page
                    // keeps its flag.
                    if (position == i) {
                        data.get(i).setChecked(true);
                    } else {
                        data.get(i).setChecked(false);
                    }
                }
            }
            ((CategoryAdapter3) parent.getAdapter()).notifyDataSetChanged();
            // Paging restarts because page 1 of the new category replaces the list.
            pageNo = 2;
            loadConvenienceList(type, seq, "1", "first", pageSize);

        }
    };

    /**
     * Finds the views and attaches the category header to the list. Adding a header shifts every
     * list position by one, which the item click and onActivityResult account for.
     */
    private void initView() {
        searchEditText = (EditText) findViewById(R.id.find_text);
        clearButton = (ImageView) findViewById(R.id.deleter_img);
        listView = (ListView) findViewById(R.id.listView);
        searchLayout = (RelativeLayout)findViewById(R.id.search_layout);

        initRefreshView();
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_convenience_header, null);
        categoryPager = (DecoratorViewPager) headerView.findViewById(R.id.category_gridView_viewpager);
        ViewGroup parent = (ViewGroup) categoryPager.getParent();
        categoryPager.setNestedpParent(parent);
        pointLayout = (LinearLayout) headerView.findViewById(R.id.home_viewpager_point);
        categoryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                // Resets every dot, then highlights the one at the selected page's index.
                resetPointIndicators();
                pointLayout.getChildAt(position).setBackgroundResource(R.drawable.home_badge_bg);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Position 0 of listView is now the header, so a shop at adapter index n sits at list
        // position n + 1.
        listView.addHeaderView(headerView);
    }

    private void resetPointIndicators() {
        int count = pointLayout.getChildCount();
        for (int index = 0; index < count; index++) {
            pointLayout.getChildAt(index).setBackgroundResource(R.drawable.ic_scoring);
        }
    }

    /**
     * Sets up pull-to-refresh on ptrFrame and the load-more footer of the list container.
     */
    private void initRefreshView() {
        ptrFrame = (FixRequestDisallowTouchEventPtrFrameLayout) findViewById(R.id.ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

        // modify some properties on your demand
        loadMoreListViewContainer.useDefaultFooter();
        loadMoreListViewContainer.setShowLoadingForFirstPage(true);
        // Keeps the refresh header visible for at least 1000 ms, even when the response comes back
        // sooner.
        ptrFrame.setLoadingMinTime(1000);
        ptrFrame.setLastUpdateTimeRelateObject(this);

        ptrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when listView itself cannot scroll further up, that is, when
                // it shows its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (convenienceList.size() != 0) {

                    pageNo = 2;
                    loadConvenienceList(type, seq, "1", "refresh", pageSize);
                } else {
                    // Both branches reset paging. In both branches page 1 is
                    // re-fetched through the "refresh" path.
                    pageNo = 2;
                    loadConvenienceList(type, seq, "1", "refresh", pageSize);
                }
            }
        });

        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Load-more is ignored while the list is empty. Otherwise it asks for the page in
                // pageNo, for example "2" after a first load.
                if (convenienceList.size() != 0) {
                    loadConvenienceList(type, seq, "" + pageNo, "load", pageSize);
                }
            }
        });
    }

    /**
     * Wires the search box, its clear button and the row taps.
     */
    private void uiAction() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only a real Enter key event is consumed and closes the keyboard. IME actions
                // delivered without a KeyEvent return false and get the default handling.
                if (null != event &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager inputManager = (InputMethodManager) ConvenienceMainActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    handled = true;
                }
                return handled;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (adapter != null) {
                    // Each keystroke re-filters the current rows by title. Before the first
                    // response there is no adapter, so the text is not applied.
                    adapter.getFilter().filter(charSequence);
                }

                if (charSequence.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    ptrFrame.setEnabled(false);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    ptrFrame.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty query, which restores
                // allItems and re-enables pull-to-refresh before the button is hidden here.
                searchEditText.getText().clear();
                clearButton.setVisibility(View.GONE);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition counts the header, and for the header it returns null because
                // the header was added without data; the null check skips it.
                ConvenienceResponseEntity.ConvenienceResponse data = (ConvenienceResponseEntity.ConvenienceResponse) parent.getItemAtPosition(position);
                // Only real shops (view type 0) react; the empty and error placeholders carry 1
                // and 2.
                if (data != null && data.getViewType() == 0) {
                    String rid = data.getRid();
                    if ("Y".equals(data.getIsdrill())) {
                        Intent intent = new Intent(ConvenienceMainActivity.this, ConvenienceDetailActivity.class);
                        intent.putExtra(EXTRA_RID, rid);
                        // The list position, header included, goes to the detail screen as a
                        // string. onActivityResult expects it back and subtracts one to reach the
                        // adapter index.
                        intent.putExtra(EXTRA_CHANGE, position+"");
                        // Request code 8001 ties the detail screen's result to the branch in
                        // onActivityResult that refreshes this row's counts.
                        startActivityForResult(intent, 8001);
                    } else {
                        showNoDetailDialog();
                    }
                }

            }
        });
    }

    /**
     * Tells the user the row has no detail information; the single button only dismisses the
     * dialog.
     */
    private void showNoDetailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("该条记录没有明细信息");
        builder.setNegativeButton(getResources().getString(R.string.action_sure_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_convenience);
    }

    /**
     * Turns each long into its decimal string, for example {3, 10} gives {"3", "10"}. A null or
     * empty array yields null rather than an empty array.
     */
    private String[] toStringArray(long[] array) {
        if (array == null || array.length < 1) {
            return null;
        }
        String[] dest = new String[array.length];
        for (int i = 0; i < dest.length; i++) {
            dest[i] = String.valueOf(array[i]);
        }
        return  dest;
    }


    /**
     * This adapter backs the shop list, including the empty and error placeholder rows. It filters
     * by title against allItems, the rows of the last load.
     */
    public class ConvenienceAdapter extends ArrayAdapter<ConvenienceResponseEntity.ConvenienceResponse> {
        /**
         * Same list object as convenienceList (see the constructor); the filter writes its results
         * into it.
         */
        List<ConvenienceResponseEntity.ConvenienceResponse> items = new ArrayList<>();
        private Context mContext;
        private int itemLayoutRes;
        private LayoutInflater inflater;
        private DisplayImageOptions options;
        /**
         * These are adapter view types for recycling. They differ from the entity viewType values
         * (0 shop, 1 empty, 2 error), which getItemViewType translates.
         */
        private static final int VIEW_TYPE_EMPTY = 0;
        private static final int VIEW_TYPE_ERROR = 1;
        private static final int VIEW_TYPE_ITEM = 2;
        private static final int VIEW_TYPE_RESERVED = 3;
        /**
         * This is a copy of the rows of the current category, taken anew on each first load or
         * refresh and extended by each further page. The search
         * filters this copy, and an empty query restores it.
         */
        List<ConvenienceResponseEntity.ConvenienceResponse> allItems = new ArrayList<>();//查询的数据

        /**
         * ArrayAdapter keeps objects itself as its backing list, and items points at it too, so
         * adding to or clearing the adapter changes the activity's list. allItems starts as a copy
         * of the rows present at construction.
         */
        public ConvenienceAdapter(Context context,
                                  int textViewResourceId, List<ConvenienceResponseEntity.ConvenienceResponse> objects) {
            super(context, textViewResourceId, objects);
            this.mContext = context;
            this.itemLayoutRes = textViewResourceId;
            this.items = objects;
            this.allItems = new ArrayList<>();
            allItems.addAll(objects);
            inflater = LayoutInflater.from(context);
            // Shops whose photo is missing, still loading or failed show the default image.
            // Rounded corners of radius 2 and memory and disk caching are applied.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_convenience_image)
                    .showImageForEmptyUri(R.drawable.default_convenience_image)
                    .showImageOnFail(R.drawable.default_convenience_image)
                    .displayer(new RoundedBitmapDisplayer(2))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Placeholder rows get a plain inflated layout with no holder; only shop rows create
            // or reuse a ViewHolder2 stored in the view's tag. Recycled views arrive with a
            // matching type because getItemViewType and getViewTypeCount tell ListView which views
            // are interchangeable.
            ViewHolder2 viewHolder = null;
            int type = getItemViewType(position);
            if (convertView == null) {
                switch (type) {
                    case VIEW_TYPE_EMPTY:
                        convertView = inflater.inflate(R.layout.empty_view, null);
                        break;
                    case VIEW_TYPE_ERROR:
                        convertView = inflater.inflate(R.layout.error_view, null);
                        break;
                    case VIEW_TYPE_ITEM:
                        viewHolder = new ViewHolder2();

                        convertView = inflater.inflate(
                                itemLayoutRes, null);
                        viewHolder.shopPhoto = (ImageView) convertView.findViewById(R.id.shop_photo);
                        viewHolder.shopName = (TextView) convertView.findViewById(R.id.shop_name);
                        viewHolder.openTime = (TextView) convertView.findViewById(R.id.open_time);
                        viewHolder.address = (TextView) convertView.findViewById(R.id.address_text);
                        viewHolder.historyCallNum = (TextView) convertView.findViewById(R.id.history_call_num);
                        viewHolder.evaluateNum = (TextView) convertView.findViewById(R.id.evaluate_num);
                        convertView.setTag(viewHolder);
                        break;
                }
            } else {
                switch (type) {
                    case VIEW_TYPE_ITEM:
                        viewHolder = (ViewHolder2) convertView.getTag();
                        break;
                    default:
                        break;
                }
            }
            switch (type) {
                case VIEW_TYPE_EMPTY:
                    break;
                case VIEW_TYPE_ERROR:
                    break;
                case VIEW_TYPE_ITEM:
                    ConvenienceResponseEntity.ConvenienceResponse item = getItem(position);
                    if (item != null) {
                        ImageView imagehead = viewHolder.shopPhoto;
                        // The image URL is the bucket base from ApiUrls plus the row's photo path.
                        ImageLoader.getInstance().displayImage(ApiUrls.ossBucketUrl
                                        + item.getPhoto(),
                                imagehead, options);
                        viewHolder.shopName.setText(item.getTitle());
                        viewHolder.openTime.setText("工作时间:" + item.getDescpt());
                        viewHolder.address.setText("地址:" + item.getAddress());
                        viewHolder.evaluateNum.setText(item.getCommentnum());
                        String telnum = "";

                        // An empty count reads as 0: "" shows "0人拨打 ", and "12" shows "12人拨打 ".
                        if ("".equals(item.getTelnum())) {
                            telnum = 0 + "人拨打 ";
                        } else {
                            telnum = item.getTelnum() + "人拨打 ";
                        }
                        // A string's index of itself is 0, so the grey background span covers the
                        // whole label.
                        int start_index = telnum.indexOf(telnum);
                        int end_index = telnum.length();
                        SpannableStringBuilder spanTel = new SpannableStringBuilder(telnum);
                        spanTel.setSpan(new BackgroundColorSpan(0xfff2f2f2), start_index, end_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.historyCallNum.setText(spanTel);
                        // The row's adapter index travels in the tag. The click stores it in
                        // clickedPosition for onActivityResult and opens that row's phone list.
                        viewHolder.historyCallNum.setTag(Integer.valueOf(position));
                        viewHolder.historyCallNum.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickedPosition = position;
                                int i = (Integer) v.getTag();
                                showTelDialog(i);
                            }
                        });
                    }
                    break;
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Three types: the empty placeholder, the error placeholder and the shop row.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Maps the entity's viewType to an adapter type: 1 to VIEW_TYPE_EMPTY, 2 to
            // VIEW_TYPE_ERROR, and anything else, such as 0, to VIEW_TYPE_ITEM.
            return getItem(position).getViewType() == 1 ? VIEW_TYPE_EMPTY : getItem(position).getViewType() == 2 ? VIEW_TYPE_ERROR : VIEW_TYPE_ITEM;
        }
        private class ViewHolder2 {
            ImageView shopPhoto;
            TextView shopName;
            TextView openTime;
            TextView address;
            TextView historyCallNum;
            TextView evaluateNum;
        }

        @Override
        public Filter getFilter() {
            // One filter is created lazily and reused. It is bound to items, the list it rewrites
            // on each result.
            if (filter == null) {
                filter = new ConvenienceFilter(items);
            }
            return filter;
        }

        private ConvenienceFilter filter;
        private boolean notifyingFilter;

        /**
         * Shows the row's comma-separated phone numbers, for example "123-4567,890" as two
         * choices. Choosing one first reports the call for the row's rid. Only when that request
         * succeeds does the dialer open with the hyphen-free number, for example tel:1234567,
         * under request code 2, so onActivityResult bumps the count. A failure shows the error,
         * and no dialer opens.
         */
        private void showTelDialog(int position) {
            String telList = getItem(position).getTel();
            final String rid = getItem(position).getRid();
            if (!TextUtils.isEmpty(telList)) {
                List<String> telNumbers = Arrays.asList(telList.split(","));
                telAdapter = new ArrayAdapter<String>(mContext, R.layout.row_telphone, R.id.phoneNumber, telNumbers);
                ListHolder listHolder = new ListHolder();
                telDialog = DialogPlus.newDialog(mContext)
                        .setAdapter(telAdapter)
                        .setContentHolder(listHolder)
                        .setFooter(R.layout.row_cancel_view)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                String tel = telAdapter.getItem(position);
                                if (!TextUtils.isEmpty(tel)) {
                                    final Uri telUri = Uri.parse("tel:" + tel.replace("-", ""));
                                    CallTelRequestEntity callTelRequestEntity = new CallTelRequestEntity();
                                    callTelRequestEntity.setRid(rid);
                                    Request request = callTelRequester.callTel(mContext, callTelRequestEntity, new GSonRequest.Callback<Object>() {
                                        @Override
                                        public void onResponse(Object reseponse) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.DIAL");
                                            intent.setData(telUri);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivityForResult(intent, 2);
                                        }

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            showErrorMsg(error);
                                        }
                                    });
                                    performRequest(request);
                                }
                                // The dialog closes on any pick, before the report request
                                // answers.
                                dialog.dismiss();
                            }
                        })
                        .create();
                // The cancel button lives in the footer layout, so it is found through the
                // dialog's holder view after create.
                telDialog.getHolderView().findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        telDialog.dismiss();
                    }
                });
                telDialog.show();
            } else {
                // A row with no numbers gets a toast instead of a dialog.
                Toast.makeText(mContext, R.string.error_no_tel, Toast.LENGTH_SHORT).show();
            }
        }

        private class ConvenienceFilter extends Filter {
            List<ConvenienceResponseEntity.ConvenienceResponse> items = null;

            public ConvenienceFilter(List<ConvenienceResponseEntity.ConvenienceResponse> items) {
                this.items = items;
            }

            @Override
            synchronized protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                if (items == null) {
                    items = new ArrayList<ConvenienceResponseEntity.ConvenienceResponse>();
                }
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.values = allItems;
                    filterResults.count = allItems.size();
                } else {
                    String prefix = charSequence.toString();// 关键字

                    final int count = allItems.size();
                    final ArrayList<ConvenienceResponseEntity.ConvenienceResponse> Items = new ArrayList<ConvenienceResponseEntity.ConvenienceResponse>();

                    for (int i = 0; i < count; i++) {
                        final ConvenienceResponseEntity.ConvenienceResponse value = allItems.get(i);
                        if (!TextUtils.isEmpty(value.getTitle())) {
                            if (value.getTitle().contains(prefix)) {
                                Items.add(value);
                            }

                        }
                    }

                    filterResults.values = Items;
                    filterResults.count = Items.size();
                }
                return filterResults;
            }

            @Override
            synchronized protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                ConvenienceAdapter.this.items.clear();
                ConvenienceAdapter.this.items.addAll((List<ConvenienceResponseEntity.ConvenienceResponse>) filterResults.values);
                if (filterResults.count > 0) {
                    notifyingFilter = true;
                    ConvenienceAdapter.this.notifyDataSetChanged();
                    notifyingFilter = false;
                } else {
                    ConvenienceAdapter.this.notifyDataSetInvalidated();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            int numTel = 0;
            if (!TextUtils.isEmpty(convenienceList.get(clickedPosition).getTelnum())) {
                numTel = Integer.valueOf(convenienceList.get(clickedPosition).getTelnum());
            }
            convenienceList.get(clickedPosition).setTelnum(String.valueOf(++numTel));
            adapter.notifyDataSetChanged();
        } else if (requestCode == 8001) {
            String changPosition = data.getStringExtra(ConvenienceMainActivity.EXTRA_CHANGE);
            if (changPosition != null) {
                // The stored position counts the list header, so one is subtracted to get the
                // adapter index; for example, list position 3 is adapter row 2.
                currentItem = adapter.getItem(Integer.valueOf(changPosition) -1);
                String callTel = data.getStringExtra("retPhoneNum");
                String evaluateNum = data.getStringExtra("retCommentNum");
                // The returned count is a label such as "12人拨打"; the text before "人" becomes the
                // new count, "12".
                String[] callTelParts = callTel.split("人");
                currentItem.setCommentnum(evaluateNum);
                currentItem.setTelnum(callTelParts[0]);
                adapter.notifyDataSetChanged();
            }else {
                // When the result carries no position, the first page is reloaded with the current
                // category.
                loadConvenienceList(type, seq, "1", "first", pageSize);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRefresh() {
    }


    /**
     * Rounds up: 30 rows at 15 per page give 2 pages, 31 give 3, and 0 gives 0. A non-numeric
     * total makes Integer.parseInt throw NumberFormatException.
     */
    private int pageCount(String allNum) {
        int count = 0;
        int num = Integer.parseInt(allNum);
        int length = Integer.parseInt(pageSize);
        if (num % length == 0) {
            count = num / length;
        } else {
            count = num / length + 1;
        }
        return count;
    }
}
