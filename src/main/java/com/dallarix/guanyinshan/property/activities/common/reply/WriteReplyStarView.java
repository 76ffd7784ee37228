/*
 * Rating-and-comment input: a star bar with a label for the chosen level, an edit field and an
 * evaluate button. The bar starts at five stars, and each rating change stores the whole-star
 * level and updates the label. Pressing the button requires at least one star and non-blank text,
 * hands both to StarEvaluateListener, and then resets the field, stars and label for the next
 * entry.
 */
package com.dallarix.guanyinshan.property.activities.common.reply;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dallarix.guanyinshan.property.R;

/**
 * 评论文本和星星
 */
public class WriteReplyStarView extends LinearLayout implements View.OnClickListener {

    private TextView mTitleView;
    private RatingBar ratingBar;
    private TextView levelText;
    private EditText evaluateEdit;
    private TextView evaluateButton;
    private StarEvaluateListener listener;
    /**
     * Whole stars from the last rating change; onClick reads the bar directly instead of this
     * value.
     */
    private int level;

    public void setListener(StarEvaluateListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public WriteReplyStarView(Context context) {
        this(context, null);
    }

    public WriteReplyStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WriteReplyStarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_reply_title_text_star, this);
        initView();
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title_text);
        evaluateButton = (TextView) findViewById(R.id.evaluate_text);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        evaluateEdit = (EditText) findViewById(R.id.evaluate_title);
        levelText = (TextView) findViewById(R.id.level_text);
        // The label starts in red at 12 scaled pixels and shows the five-star text to match the
        // initial rating.
        levelText.setTextColor(getResources().getColor(
                R.color.red));
        levelText.setTextSize(12.0F);
        ratingBar.setRating(5);
        levelText.setText(getResources().getString(
                R.string.action_five_star));

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar,
                                        float rating, boolean fromUser) {
                // Truncates, so 3.5 stars is stored as 3.
                level = (int) rating;

                // Each label covers a range closed at its top, so 2.5 falls in the range above 2
                // up to 3 and shows the three-star text. Anything not covered, such as 0 or 0.5,
                // clears the label.
                if (rating == 1.0) {
                    levelText.setText(getResources().getString(
                            R.string.action_one_star));
                } else if (rating > 1.0 && rating <= 2) {
                    levelText.setText(getResources().getString(
                            R.string.action_two_star));
                } else if (rating > 2 && rating <= 3) {
                    levelText.setText(getResources().getString(
                            R.string.action_three_star));
                } else if (rating > 3 && rating <= 4) {
                    levelText.setText(getResources().getString(
                            R.string.action_four_star));
                } else if (rating > 4 && rating <= 5) {
                    levelText.setText(getResources().getString(
                            R.string.action_five_star));
                } else {
                    levelText.setText("");
                }
            }
        });

        evaluateButton.setOnClickListener(this);

    }

    /**
     * Takes a string resource id, unlike setTitle, which takes text.
     */
    public void setmTitle(int s){
        mTitleView.setText(s);
    }

    /**
     * Sets the evaluate button's text from a string resource id.
     */
    public void setmEvaluateView(int s){
        evaluateButton.setText(s);
    }



    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.evaluate_text:
                // Any rating below one star, zero included, is rejected before the text is
                // checked.
                if (ratingBar.getRating() < 1) {
                    Toast.makeText(getContext(),
                            getResources().getString(R.string.error_star_length), Toast.LENGTH_LONG).show();
                } else if (evaluateEdit.getText().toString().trim().length() == 0) {
                    Toast.makeText(getContext(),
                            getResources().getString(R.string.error_no_reply_ling), Toast.LENGTH_LONG).show();
                } else {
                    // The rating is truncated to whole stars, so 4.5 is sent as 4; a listener must
                    // already be set when the button is pressed.
                    listener.onEvaluate(evaluateEdit.getText().toString(), (int) ratingBar.getRating());
                    evaluateEdit.setText("");
                    // Restores the initial five-star state so the next entry starts the same way
                    // as the first.
                    ratingBar.setRating(5);
                    levelText.setText(getResources().getString(
                            R.string.action_five_star));
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(evaluateEdit.getWindowToken(), 0);
                }
                break;
        }

    }

    public interface StarEvaluateListener {
        void onEvaluate(String content, int stars);
    }
}
