/*
 * Routes a drill request to an Activity. ROUTES is filled once at class load and maps each type
 * code to a DrillTarget holding list and detail class-name suffixes. openFromJson parses method,
 * kind and id from JSON, checks them, calls dispatch and then sends click statistics. dispatch
 * handles the special cases (tab switch, neighbour posts, repair) before choosing the list or
 * detail suffix by kind. startDrillActivity then resolves the class by package name plus suffix,
 * asks a throwaway Drillable instance for the Intent, tags the Intent as a drill and starts it.
 */
package com.dallarix.guanyinshan.property.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.activities.MainActivity;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DrillNavigator {

    /**
     * Extras added to every drill Intent: "isdrill" is set to "Y" and "drill_type" carries the
     * method code, so the target screen can tell it was opened by a drill.
     */
    public static final String EXTRA_IS_DRILL = "isdrill";
    public static final String EXTRA_DRILL_TYPE = "drill_type";
    private static final String TAG = DrillNavigator.class.getSimpleName();

    /**
     * A public, mutable map keyed by DrillTypes codes. Non-empty class names start with a dot
     * because they are appended to the package name. Entries for 1009 and 1011 come from the
     * no-arg DrillTarget, so both of their names are null.
     */
    public static final Map<String, DrillTarget> ROUTES = new HashMap<>();
    private static final String METHOD_KEY = "method";
    private static final String KIND_KEY = "kind";
    private static final String ID_KEY = "id";

    static {
        // 1001, 小区公告
        ROUTES.put(DrillTypes.TYPE_1001,
                new DrillTarget(
                        ".activities.community.CommunityNoticeActivity",
                        ".activities.community.CommunityNoticeDetailActivity"));
        // 1002，管家服务
        ROUTES.put(DrillTypes.TYPE_1002,
                new DrillTarget(
                        ".activities.butler.ButlerActivity",
                        ".activities.butler.ButlerActivity"));
        // 1003, 报事报修
        ROUTES.put(DrillTypes.TYPE_1003,
                new DrillTarget(
                        ".activities.repair.RepairActivity",
                        ".activities.repair.RepairDetailActivity"));
        // 1004, 物业管理费
        ROUTES.put(DrillTypes.TYPE_1004,
                new DrillTarget(
                        ".activities.maintenance_fee.MaintenanceFeeActivity",
                        ".activities.maintenance_fee.MaintenanceFeeActivity"));
        // 1005, 便民服务
        ROUTES.put(DrillTypes.TYPE_1005,
                new DrillTarget(
                        ".activities.convenience.ConvenienceMainActivity",
                        ".activities.convenience.ConvenienceDetailActivity"));
        // 1006, 彩票
        ROUTES.put(DrillTypes.TYPE_1006,
                new DrillTarget(
                        ".activities.mine.LotteryListActivity",
                        ".activities.lottery.LotteryActivity"));
        // 1007, 积分商城
        ROUTES.put(DrillTypes.TYPE_1007,
                new DrillTarget(
                        ".activities.integralshop.IntegralShopActivity",
                        ".activities.integralshop.IntegralShopDetailActivity"));
        // 1008, 乐游特约
        ROUTES.put(DrillTypes.TYPE_1008,
                new DrillTarget(
                        ".activities.common.WebViewActivity",
                        ".activities.common.WebViewActivity"));
        // 1009，物业缴费
        ROUTES.put(DrillTypes.TYPE_1009, new DrillTarget());
        // 1010, 圈子
        ROUTES.put(DrillTypes.TYPE_1010,
                new DrillTarget(
                        ".activities.circle.CircleDetailActivityV2",
                        ".activities.circle.CircleDetailActivityV2"));
        // 1011, 乐家
        ROUTES.put(DrillTypes.TYPE_1011, new DrillTarget());
        // 1012, 调转html页面
        ROUTES.put(DrillTypes.TYPE_1012,
                new DrillTarget(
                        ".activities.common.WebViewActivity",
                        ".activities.common.WebViewActivity"));
        // 1013, 探房
        ROUTES.put(DrillTypes.TYPE_1013,
                new DrillTarget(
                        ".activities.common.WebViewActivity",
                        ".activities.common.WebViewActivity"));
        // 1014, 社区活动页面
        ROUTES.put(DrillTypes.TYPE_1014,
                new DrillTarget(
                        ".activities.circle.ActivitiesListActivity",
                        ".activities.circle.ActivitiesDetailActivity"));
        // 1015, 房屋预警页面
        ROUTES.put(DrillTypes.TYPE_1015,
                new DrillTarget(
                        "",
                        ".activities.houseinspector.HouseInspectorDetailActivity"));
        // 1017, 邻居汇页面
        ROUTES.put(DrillTypes.TYPE_1017,
                new DrillTarget(
                        ".activities.neighbor.SendNeighborActivity",
                        ".activities.neighbor.SendNeighborActivity"));
        // 1018, 邻居间我要帮页面
        ROUTES.put(DrillTypes.TYPE_1018,
                new DrillTarget(
                        ".activities.neighbor.SendNeighborActivity",
                        ".activities.neighbor.SendNeighborActivity"));
        // 1019, 邻居间他人发布的帖子页面
        ROUTES.put(DrillTypes.TYPE_1019,
                new DrillTarget(
                        ".activities.neighbor.SendNeighborActivity",
                        ".activities.neighbor.SendNeighborActivity"));
    }

    /**
     * 根据json数据进行分发，method字段用于判断跳转类型，kind字段用于判断是跳列表还是详情，id字段表示条目ID。
     *
     * @param from
     * @param data
     * @throws Exception
     */
    public static void openFromJson(Context from, Object data) throws Exception {
        // Keys missing from the JSON leave these values null. id is optional and is passed on as
        // null when absent.
        String method = null;
        String kind = null;
        String id = null;
        try {
            // String.valueOf accepts a JSONObject or a String. Null data becomes the text "null",
            // which does not parse as an object, so a JSONException is thrown.
            JSONObject object = new JSONObject(String.valueOf(data));
            // getString turns non-string values into text, so {"method":1001} yields "1001".
            if (object.has(METHOD_KEY))
                method = object.getString(METHOD_KEY);
            if (object.has(KIND_KEY))
                kind = object.getString(KIND_KEY);
            if (object.has(ID_KEY))
                id = object.getString(ID_KEY);
        } catch (JSONException e) {
            throw e;
        }
        // method and kind are required and id is not. Without this check a null kind would reach
        // kind.equals in dispatch.
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(kind)) {
            throw new Exception("method or kind cannot be empty.");
        }
        // Navigation runs before statistics. If dispatch throws, the click is not reported.
        dispatch(from, method, kind, id);

        //调用点击统计
        ClickStatistics.sendBannerClick(from, id, MyApplication.getInstance().getCommunityToken().getCommunityName(),
                MyApplication.getInstance().getUserInfo().getNickname());
    }

    /**
     * 分发器
     *
     * @param from
     * @param method
     * @throws Exception
     */
    public static void dispatch(Context from, String method, String kind, String id) throws Exception {
        // An unknown method, or a null one, is ignored without navigating or throwing.
        if (ROUTES.containsKey(method)) {
            // Circle with kind "0" switches tabs instead of starting an Activity. This check runs
            // before the generic list handling, which would otherwise open CircleDetailActivityV2.
            if (method.equals(DrillTypes.TYPE_1010) && "0".equals(kind)) {
                // 调用方为MainActivity时切换到下标为3的Tab，否则不处理
                if (from.getClass().getName().contains("MainActivity")) {
                    ((MainActivity) from).selectTab(3);
                }
                // Returns even when the caller is not MainActivity, so in that case nothing
                // happens.
                return;
            }
            DrillTarget target = ROUTES.get(method);
            // 邻居汇，直接跳转请求列表
            if ((method.equals("1017") || method.equals("1018") || method.equals("1019")) && kind.equals("3")) {
                // Kind "3" is neither KIND_LIST nor KIND_DETAIL, so without this branch a
                // neighbour route with kind "3" would open nothing.
                startDrillActivity(from, target.getListActivity(), id, method);
                return;
            }
            // Repair always opens its list screen, even when kind is "1" (detail).
            if (method.equals(DrillTypes.TYPE_1003)) {
                startDrillActivity(from, target.getListActivity(), id, method);
                return;
            }
            // kind must be non-null. Any kind other than "0" or "1", for example "2", does
            // nothing.
            if (kind.equals(DrillTarget.KIND_LIST)) {
                startDrillActivity(from, target.getListActivity(), id, method);
            } else if (kind.equals(DrillTarget.KIND_DETAIL)) {
                startDrillActivity(from, target.getDetailActivity(), id, method);
            }
        }
    }

    /**
     * 启动某个导流Activity，并传递ID。
     *
     * @param from
     * @param clazzName
     * @param id
     * @throws Exception
     */
    private static void startDrillActivity(Context from, String clazzName, String id, String method) throws Exception {
        try {
            // Resolves the full class name, for example a package name of
            // com.dallarix.guanyinshan.property plus ".activities.repair.RepairActivity".
            Class<Drillable> drillableClass = Drillable.class;
            Class<?> drillClass = Class.forName(from.getPackageName() + clazzName);
            // A class that does not implement Drillable is skipped without error.
            if (drillableClass.isAssignableFrom(drillClass)) {
                // newInstance needs a public no-arg constructor. This instance is used only to
                // build the Intent and is not the Activity that the system later creates.
                Drillable drillable = (Drillable) drillClass.newInstance();
                Intent intent = drillable.makeDrillIntent(id);
                // 标记为导流跳转，并传递导流类型
                intent.putExtra(EXTRA_IS_DRILL, "Y");
                intent.putExtra(EXTRA_DRILL_TYPE, method);
                // setClass replaces any component that makeDrillIntent put on the Intent.
                intent.setClass(from, drillClass);
                from.startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            // Each failure is logged and then rethrown unchanged, so callers of dispatch and
            // openFromJson receive it.
            Log.e(TAG, "class not found, please check your code.", e);
            throw e;
        } catch (InstantiationException e) {
            Log.e(TAG, e.getMessage(), e);
            throw e;
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getMessage(), e);
            throw e;
        }
    }

}
