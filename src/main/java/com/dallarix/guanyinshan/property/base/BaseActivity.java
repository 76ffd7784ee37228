/*
 * setXTContentView wraps a screen's layout in a vertical root: the title bar on top, then a frame
 * stacking the layout, a full-size state text and a centred progress bar. The loading, empty and
 * error hooks from BaseActivity2 toggle those two overlays so that at most one is visible. Until
 * setXTContentView runs, the bar and overlays are null and the loading hooks do nothing.
 */
package com.dallarix.guanyinshan.property.base;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.views.XTActionBar;

/**
 * Base of the app's screens: BaseActivity2 with a title bar (XTActionBar) above the content, and
 * a loading, empty or error view laid over the content.
 */
public class BaseActivity extends BaseActivity2 {

    private XTActionBar actionBar;
    private FrameLayout contentFrame;
    private TextView stateView;
    private ProgressBar loadingView;

    @Override
    public void setXTContentView(int layoutResID) {
        // Inflated with no parent, so the layout root's own params are dropped and replaced by the
        // match-parent params below.
        setXTContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setXTContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Lets the root take the system window insets so the title bar sits below the status bar.
        root.setFitsSystemWindows(true);
        actionBar = new XTActionBar(this);
        root.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentFrame = new FrameLayout(this);
        // The content is added first so it lies underneath; later children of the frame draw on
        // top.
        contentFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stateView = new TextView(this);
        // Given an id so the state text can be found with findViewById.
        stateView.setId(R.id.base_state_text);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.DKGRAY);
        // The white background hides the content while a message is shown.
        stateView.setBackgroundColor(Color.WHITE);
        stateView.setVisibility(View.GONE);
        contentFrame.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(this);
        loadingView.setVisibility(View.GONE);
        contentFrame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Height 0 with weight 1 lets the frame fill whatever height the title bar leaves.
        root.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    public XTActionBar getXTActionBar() {
        return actionBar;
    }

    public void showXTActionBar() {
        actionBar.setVisibility(View.VISIBLE);
    }

    public void hideXTActionBar() {
        actionBar.setVisibility(View.GONE);
    }

    @Override
    public String setTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onLoadingComplete() {
        // Returns early for calls made before setXTContentView. Hiding both overlays reveals the
        // content.
        if (loadingView == null) return;
        loadingView.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);
    }

    @Override
    protected void onShowLoadingView() {
        if (loadingView == null) return;
        // The state text is hidden first, so a retry that starts loading removes the old message.
        stateView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onShowErrorView(VolleyError error, final Reloadable reloadable) {
        showErrorMsg(error);
        // Tap-to-retry is attached only when a Reloadable is given. With null, a tap on the text
        // does nothing.
        showStateText(getString(R.string.prompt_load_failed_retry), reloadable == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadable.onReload();
            }
        });
    }

    @Override
    protected void onShowEmptyView(final Reloadable reloadable) {
        showStateText(getString(R.string.prompt_no_data), reloadable == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadable.onReload();
            }
        });
    }

    /** 空页面: a text over the content; a tap runs the listener. */
    public void setEmptyText(String text, View.OnClickListener listener) {
        // Shares the state text with the empty and error views, so a later loading call hides this
        // text as well.
        showStateText(text, listener);
    }

    private void showStateText(String text, View.OnClickListener listener) {
        if (stateView == null) return;
        // The progress bar is hidden because the two overlays are never shown together.
        loadingView.setVisibility(View.GONE);
        stateView.setText(text);
        // The listener is replaced on every call, so an old reload action cannot run on a new
        // message.
        stateView.setOnClickListener(listener);
        stateView.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty: network changes do not alter these views.
     */
    @Override
    protected void onNetStateChanged(boolean netConnectState) {
    }
}
