/*
 * Inflates its child views once in init and starts hidden. Every later change goes through
 * setErrorType, which stores the state and sets the spinner, icon, text and add button to match
 * it. The no-data text and the add button are kept in fields and applied again when the layer
 * already shows no data, so they can be set before or after that state. Taps anywhere on the layer
 * reach the retry listener, but only in the failure state.
 */
package com.pelsalio.tq.doctor.ui.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsalio.tq.doctor.AppConfig;
import com.pelsalio.tq.doctor.R;

/**
 * 页面状态层:加载中、加载失败、无数据,或隐藏
 * <p>
 * Laid over a screen's content. The states are set with setErrorType: 1 hides the layer, 2 shows
 * the load failure (tap to retry through the listener set with setOnLayoutClickListener), 3 shows
 * the loading spinner and 4 shows that there is no data.
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

	/** 隐藏 */
	public static final int HIDE_LAYOUT = 1;
	/** 加载失败,点击重试 */
	public static final int NETWORK_ERROR = 2;
	/** 加载中 */
	public static final int NETWORK_LOADING = 3;
	/** 无数据 */
	public static final int NODATA = 4;

	private ProgressBar animProgress;
	private ImageView img;
	private TextView tv;
	private Button btnAdd;

	/**
	 * The last value passed to setErrorType. onClick and both no-data setters read it.
	 */
	private int mErrorState = HIDE_LAYOUT;
	/**
	 * Null means the default no-data string is shown.
	 */
	private String noDataContent;
	private View.OnClickListener listener;
	private View.OnClickListener addListener;

	public EmptyLayout(Context context) {
		super(context);
		init();
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.view_error_layout, this);
		animProgress = (ProgressBar) findViewById(R.id.animProgress);
		img = (ImageView) findViewById(R.id.img_error_layout);
		tv = (TextView) findViewById(R.id.tv_error_layout);
		btnAdd = (Button) findViewById(R.id.btn_add);
		// The layer listens to taps on itself, and onClick filters them by state.
		setOnClickListener(this);
		// Starting hidden keeps the layer off the content until a screen asks for a state.
		setErrorType(HIDE_LAYOUT);
	}

	@Override
	public void onClick(View v) {
		// Only the failure state retries; taps while loading or on "no data" do nothing.
		if (mErrorState == NETWORK_ERROR && listener != null) {
			listener.onClick(v);
		}
	}

	/** 加载失败时点击的处理 */
	public void setOnLayoutClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/** 无数据时显示的文字;null用默认文字 */
	public void setNoDataContent(String noDataContent) {
		this.noDataContent = noDataContent;
		// Applying the state again updates text already on screen. In any other state the value
		// waits for the next NODATA.
		if (mErrorState == NODATA) {
			setErrorType(NODATA);
		}
	}

	/** 无数据时显示的新建按钮;null不显示 */
	public void setNoDataAddListener(View.OnClickListener l) {
		addListener = l;
		// The button gets the listener at once, but only the NODATA branch of setErrorType shows
		// it, and only while addListener is non-null.
		btnAdd.setOnClickListener(l);
		if (mErrorState == NODATA) {
			setErrorType(NODATA);
		}
	}

	/**
	 * 设置状态
	 * 
	 * @param type
	 *            1 隐藏, 2 加载失败, 3 加载中, 4 无数据
	 */
	public void setErrorType(int type) {
		mErrorState = type;
		// Hiding the button up front means every state except NODATA leaves it hidden without
		// repeating the call.
		btnAdd.setVisibility(View.GONE);
		switch (type) {
		case NETWORK_ERROR:
			setVisibility(View.VISIBLE);
			animProgress.setVisibility(View.GONE);
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.page_icon_network);
			// AppConfig.hasInternet, read at the time of the call, decides whether the text blames
			// the connection or the load.
			tv.setText(AppConfig.hasInternet() ? R.string.error_view_load_error_click_to_refresh
					: R.string.error_view_network_error_click_to_refresh);
			break;
		case NETWORK_LOADING:
			setVisibility(View.VISIBLE);
			animProgress.setVisibility(View.VISIBLE);
			img.setVisibility(View.GONE);
			tv.setText(R.string.error_view_loading);
			break;
		case NODATA:
			setVisibility(View.VISIBLE);
			animProgress.setVisibility(View.GONE);
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.page_icon_empty);
			if (noDataContent != null) {
				tv.setText(noDataContent);
			} else {
				tv.setText(R.string.error_view_no_data);
			}
			if (addListener != null) {
				btnAdd.setVisibility(View.VISIBLE);
			}
			break;
		// HIDE_LAYOUT and any unknown value hide the whole layer, and an unknown value is still
		// stored as the state.
		default:
			setVisibility(View.GONE);
			break;
		}
	}

	/** 当前状态,取值同setErrorType */
	public int getErrorState() {
		return mErrorState;
	}
}
