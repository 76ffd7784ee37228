package com.dallarix.guanyinshan.property.base;

import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;

/**
 * Function: 基础界面接口，提供布局加载、对话框及数据请求方法
 *
 */
public interface BaseView {

    /**
     * Interface fields are implicitly public static final, so every implementer sees these codes.
     * Keep each value distinct, because a repeated code could not be told apart by whoever matches
     * results against it.
     */
    int REQUEST_CODE_100 = 100;

    int REQUEST_CODE_101 = 101;

    int REQUEST_CODE_102 = 102;

    /**
     * The codes below 100 do not run in declaration order: 99, 98, 96, 97, then 81. When adding a
     * code, check the whole list for a clash.
     */
    int REQUEST_CODE_99 = 99;

    int REQUEST_CODE_98 = 98;

    int REQUEST_CODE_96 = 96;

    int REQUEST_CODE_97 = 97;

    int REQUEST_CODE_81 = 81;

    /**
     * 加载 View
     * @param layoutResID
     */
    void setXTContentView(int layoutResID);

    /**
     * 加载 View
     * @param view
     */
    void setXTContentView(View view);

    /**
     * 显示进度对话框
     */
    void showProgressDialog();
    /**
     * 显示进度对话框
     * @param resId
     */
    void showProgressDialog(int resId);
    /**
     * 显示进度对话框
     * @param msg
     */
    void showProgressDialog(String msg);

    /**
     * 显示进度对话框
     * @param msg
     * @param progress
     */
    void showProgressDialog(String msg, final boolean progress);

    /**
     * 显示进度对话框
     * @param msg
     * @param isCancelable
     * @param listener OnSweetClickListener
     */
    void showProgressDialog(String msg, boolean isCancelable, SweetAlertDialog.OnSweetClickListener listener);
    /**
     * 移除进度对话框
     */
    void removeProgressDialog();
    /**
     * 弹出提示对话框
     * @param msg
     */
    void showAlertDialog(String msg);
    /**
     * 弹出提示对话框
     * @param msg
     */
    void showAlertDialog(String msg, String leftBtn);

    /**
     * 弹出提示对话框
     * @param msg
     */
    void showAlertDialog(String msg, String leftBtn, int orderCounts);
    /**
     * 弹出提示消息
     * @param cancelTxt 取消按钮文字
     * @param confirmTxt 确定按钮文字
     * @param contentText 提示消息文字
     * @param cancelClickListener 取消按钮事件
     */
    void showPromptDialog(String cancelTxt, String confirmTxt, String contentText, SweetAlertDialog.OnSweetClickListener cancelClickListener);
    /**
     * 弹出提示消息
     * @param cancelTxt 取消按钮文字
     * @param confirmTxt 确定按钮文字
     * @param title 弹窗的标题
     * @param contentText 提示消息文字
     * @param cancelClickListener 取消按钮事件
     * @param confirmClickListener 确认按钮事件
     */
    void showPromptDialog(String cancelTxt, String confirmTxt, String title, String contentText, SweetAlertDialog.OnSweetClickListener cancelClickListener, SweetAlertDialog.OnSweetClickListener confirmClickListener);
    /**
     * 执行数据请求
     * @param request
     */
    void performRequest(Request<?>... request);
}
