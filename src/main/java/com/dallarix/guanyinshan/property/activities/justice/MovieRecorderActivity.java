/*
 * Provides a hold-to-record video screen. Pressing the shoot button starts the recorder widget,
 * dragging above the button cancels, and releasing keeps the clip if it is long enough. A kept
 * clip's file path is returned as extra "path" with RESULT_OK. Both the widget's own finish
 * callback and a normal release send handler message 1, which reaches finishWithResult. Once
 * instance state has been saved, no result is set.
 */
package com.dallarix.guanyinshan.property.activities.justice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.widgets.MovieRecorderWidget;

public class MovieRecorderActivity extends Activity implements Handler.Callback {
	private TextView hintView;
	/**
	 * Created during field initialisation, so messages are handled on the thread that built the
	 * activity, normally the main thread.
	 */
	private Handler handler = new Handler(this);
	private MovieRecorderWidget recorderView;
	/**
	 * True from onResume until onSaveInstanceState; while false, finishWithResult finishes without
	 * setting a result.
	 */
	private boolean resultAllowed = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_recorder);
		recorderView = (MovieRecorderWidget) findViewById(R.id.movieRecorderView);
		hintView = (TextView) findViewById(R.id.recording_hint);
		ImageView close = (ImageView) findViewById(R.id.close_iv);
		Button shootBtn = (Button) findViewById(R.id.shoot_button);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		shootBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						hintView.setVisibility(View.VISIBLE);
						recorderView.record(new MovieRecorderWidget.OnRecordFinishListener() {

							@Override
							public void onRecordFinish() {
								// The widget's callback does not finish the activity itself; it
								// posts message 1 so finishing goes through handleMessage.
								handler.sendEmptyMessage(1);
							}
						});
						break;

					case MotionEvent.ACTION_UP:
						hintView.setVisibility(View.GONE);
						// Y is relative to the button, so a negative value means the finger was
						// lifted above its top edge. That cancels: the file is deleted, recording
						// stops, and the screen stays open.
						if (event.getY() < 0) {
							if (recorderView.getRecordFile() != null)
								recorderView.getRecordFile().delete(); // 取消录制，删除录像文件
							recorderView.stop();
						} else {
							// A time count above 1 keeps the clip; 1 or less deletes the file and
							// shows the too-short toast.
							if (recorderView.getTimeCount() > 1)
								handler.sendEmptyMessage(1);
							else {
								if (recorderView.getRecordFile() != null)
									recorderView.getRecordFile().delete();
								recorderView.stop();
								Toast.makeText(MovieRecorderActivity.this,
										"录制时间太短", Toast.LENGTH_SHORT).show();
							}
						}
						break;

					case MotionEvent.ACTION_MOVE:
						// While dragging, the hint switches to release-to-cancel above the button
						// and back to move-up-to-cancel below it.
						if (event.getY() < 0) {
							hintView.setText(getString(R.string.release_to_cancel));
							hintView.setBackgroundResource(R.drawable.recording_text_hint_bg);
						} else {
							hintView.setText(getString(R.string.move_up_to_cancel));
							hintView.setBackgroundColor(getResources().getColor(
									R.color.transparent_alpha_50));
						}
						break;
				}
				// Consuming every event keeps MOVE and UP events coming to this listener for the
				// whole gesture.
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		resultAllowed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause closes the recorder, so recording never continues in the background.
		finish();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		resultAllowed = false;
		recorderView.stop();
	}

	private void finishWithResult() {
		if (resultAllowed) {
			recorderView.stop();
			Intent data = new Intent();
			// The record file must be non-null here; its absolute path is what the caller
			// receives.
			data.putExtra("path", recorderView.getRecordFile().getAbsolutePath());
			setResult(RESULT_OK, data);
		}
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			finishWithResult();
			return true;
		} else {
			return false;
		}
	}
}
