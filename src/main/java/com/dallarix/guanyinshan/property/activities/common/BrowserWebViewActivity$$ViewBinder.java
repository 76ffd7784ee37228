/*
 * Connects BrowserWebViewActivity's annotated fields to its layout: the web view and four
 * navigation buttons are looked up by id and cast to their field types. Each button's clicks pass
 * through a debouncing listener into the activity's single onClick, which switches on the view id.
 * unbind clears the fields once the views are no longer needed.
 */
package com.dallarix.guanyinshan.property.activities.common;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dallarix.guanyinshan.property.R;

public class BrowserWebViewActivity$$ViewBinder<T extends BrowserWebViewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails at bind time if the id is missing from the layout; the text names
        // the field for that failure message.
        view = finder.findRequiredView(source, R.id.content_web, "field 'webView'");
        target.webView = finder.castView(view, R.id.content_web, "field 'webView'");
        view = finder.findRequiredView(source, R.id.button_back, "field 'buttonBack' and method 'onClick'");
        target.buttonBack = finder.castView(view, R.id.button_back, "field 'buttonBack'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.button_forward, "field 'buttonForward' and method 'onClick'");
        target.buttonForward = finder.castView(view, R.id.button_forward, "field 'buttonForward'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.button_refresh, "field 'buttonRefresh' and method 'onClick'");
        target.buttonRefresh = finder.castView(view, R.id.button_refresh, "field 'buttonRefresh'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.button_home, "field 'buttonHome' and method 'onClick'");
        target.buttonHome = finder.castView(view, R.id.button_home, "field 'buttonHome'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the click listeners remain on the views.
        target.webView = null;
        target.buttonBack = null;
        target.buttonForward = null;
        target.buttonRefresh = null;
        target.buttonHome = null;
    }
}
