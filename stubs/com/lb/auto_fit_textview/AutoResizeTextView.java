// Stand-in for com.lb.auto_fit_textview.AutoResizeTextView (JitPack, not served here): a TextView
// that shrinks its text size until the text fits its bounds.
package com.lb.auto_fit_textview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoResizeTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_PX = 8f;
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(w, h);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth(), getHeight());
    }

    private void fitText(int width, int height) {
        int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int availableHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (maxTextSize == 0 || availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        float size = maxTextSize;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        while (size > MIN_TEXT_SIZE_PX && !fits(availableWidth, availableHeight)) {
            size -= 1f;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(int availableWidth, int availableHeight) {
        android.text.StaticLayout layout = android.text.StaticLayout.Builder
                .obtain(getText(), 0, getText().length(), getPaint(), availableWidth)
                .build();
        return layout.getHeight() <= availableHeight;
    }
}
