package com.brinenix.master.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinenix.master.R;

/**
 * Error view placed over a fragment's content. setErrorType picks what it shows:
 * 1 "no data" (the server answered but reported failure or returned nothing),
 * 2 a network error (the request itself failed), 4 an empty cart, and -1 or any other value a
 * general error. A host retries through setOnClickListener; the retry button is shown only while
 * such a listener is set and the type can be retried, and it performs the view's own click.
 */
public class ErrorProgressView extends LinearLayout {

    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    public static final int TYPE_NO_DATA = 1;
    public static final int TYPE_NETWORK = 2;
    public static final int TYPE_EMPTY_CART = 4;

    private TextView mTextViewMessage;
    private Button mBtnRetry;
    private boolean mHasRetryListener = false;
    // Before any setErrorType call the view shows the network message, which is what a host that
    // only makes it visible after a failed request expects.
    private int mErrorType = TYPE_NETWORK;

    public ErrorProgressView(Context context) {
        super(context);
        initView(context, null);
    }

    public ErrorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_error_progress, this, true);
        mTextViewMessage = (TextView) findViewById(R.id.error_progress_message);
        mBtnRetry = (Button) findViewById(R.id.error_progress_retry);

        // The retry button stands for the whole view, so the host's listener gets the view itself.
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performClick();
            }
        });

        // Hosts show this view only when something fails, so it starts hidden unless the layout
        // sets a visibility of its own.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NAMESPACE, "visibility") == null) {
            setVisibility(View.GONE);
        }
        showErrorType();
    }

    /**
     * Shows the state for the given type and makes the view visible.
     *
     * @param errorType 1 no data, 2 network error, 4 empty cart, anything else a
     *                  general error
     */
    public void setErrorType(int errorType) {
        mErrorType = errorType;
        showErrorType();
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        mHasRetryListener = listener != null;
        // The superclass constructor may set a listener (android:onClick) before the children exist.
        if (mBtnRetry != null) {
            showErrorType();
        }
    }

    private void showErrorType() {
        switch (mErrorType) {
            case TYPE_NO_DATA:
                mTextViewMessage.setText(R.string.error_progress_no_data);
                break;
            case TYPE_NETWORK:
                mTextViewMessage.setText(R.string.error_progress_network);
                break;
            case TYPE_EMPTY_CART:
                mTextViewMessage.setText(R.string.error_progress_empty_cart);
                break;
            default:
                mTextViewMessage.setText(R.string.error_progress_general);
                break;
        }
        // An empty cart is not a failure, so there is nothing to retry.
        if (mHasRetryListener && mErrorType != TYPE_EMPTY_CART) {
            mBtnRetry.setVisibility(View.VISIBLE);
        } else {
            mBtnRetry.setVisibility(View.GONE);
        }
    }
}
