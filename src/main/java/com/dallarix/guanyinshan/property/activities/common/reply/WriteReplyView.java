/*
 * Provides a reply input row that hands its text to a registered listener when the send view is
 * tapped. Every constructor chains to the three-argument one, which inflates the layout into this
 * LinearLayout and then wires the send view. A listener should be set through setListener before
 * the user can send text, because onClick calls it directly. After a submit the field is cleared
 * and the soft keyboard is hidden; blank input shows a toast instead.
 */
package com.dallarix.guanyinshan.property.activities.common.reply;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallarix.guanyinshan.property.R;

/**
 * 回复控件
 */
public class WriteReplyView extends LinearLayout implements View.OnClickListener{

    private EditText replyEditText;
    private TextView sendButton;
    private ReplySubmitListener submitListener;

    public WriteReplyView(Context context) {
        this(context, null);
    }

    public WriteReplyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WriteReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated children to this layout, so the
        // findViewById calls in initView can find them; initView must run after this line.
        LayoutInflater.from(context).inflate(R.layout.view_reply_title_text, this);
        initView();
    }

    private void initView() {
        replyEditText = (EditText) findViewById(R.id.title_text);
        sendButton = (TextView) findViewById(R.id.send_out);
        sendButton.setOnClickListener(this);
    }

    public void setListener(ReplySubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setHint(String hint) {
        replyEditText.setHint(hint);
    }

    public void focusAndShowKeyboard() {
        // Focus is requested first because the input method attaches to the focused view;
        // SHOW_IMPLICIT only asks for the keyboard and does not force it.
        replyEditText.requestFocus();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(replyEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_out:
                // The check uses the trimmed text, so input such as "   " counts as empty and
                // shows the toast, but the listener receives the untrimmed text with its spaces
                // kept.
                if(replyEditText.getText().toString().trim().length()>0){
                    submitListener.onSubmit(replyEditText.getText().toString());
                    // Cleared only after the listener has been called, so the listener always sees
                    // the text first.
                    replyEditText.setText("");
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
                }else{
                    Toast.makeText(getContext(), getResources().getString(R.string.error_no_reply_ling),Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    public interface ReplySubmitListener {
        void onSubmit(String reply);
    }
}
