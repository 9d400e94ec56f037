/*
 * Vertical, centred error panel built from R.layout.error_view. The constructor inflates that
 * layout into this view, keeps its image, title, subtitle and retry button, and sends retry clicks
 * to whichever listener was set last. The setters change those child views in place; callers pick
 * the text and image and whether the button shows.
 */
package com.teldalio.clonappmessenger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalio.clonappmessenger.R;

public class ErrorView extends LinearLayout {

    public interface OnRetryListener {
        void onRetry();
    }

    private final ImageView mImage;
    private final TextView mTitle;
    private final TextView mSubtitle;
    private final Button mRetryButton;
    /**
     * Set by setOnRetryListener and read on every click, so it can be set or swapped after
     * construction.
     */
    private OnRetryListener mOnRetryListener;

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflating with this as the root attaches the layout's views as children, which is why
        // the findViewById calls below find them.
        inflate(context, R.layout.error_view, this);
        mImage = findViewById(R.id.error_image);
        mTitle = findViewById(R.id.error_title);
        mSubtitle = findViewById(R.id.error_subtitle);
        mRetryButton = findViewById(R.id.error_retry);
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnRetryListener.onRetry();
            }
        });
    }

    public void setImage(int resId) {
        mImage.setImageResource(resId);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setSubtitle(String subtitle) {
        mSubtitle.setText(subtitle);
    }

    public void setRetryButtonText(String text) {
        mRetryButton.setText(text);
    }

    public void showRetryButton(boolean show) {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
        mRetryButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mOnRetryListener = listener;
    }
}
