/*
 * An EditText that shows a clear icon in its right compound drawable slot while it is focused and
 * holds text. A touch in that icon's area empties the field and notifies an optional Listener. The
 * view registers itself as its own touch, focus and text listener. For that reason, the public
 * touch and focus setters are overridden to store outside listeners instead. Focus changes are
 * always forwarded to the stored listener; touches are forwarded only when they fall outside the
 * icon area.
 */
package vs.ca.letsreach.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ClearableEditText extends EditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {
    private Listener listener;
    private Drawable      clearIcon;

    private OnFocusChangeListener focusChangeListener;
    private OnTouchListener       touchListener;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
         // Index 2 is the right-hand drawable. An icon set in the layout is kept; otherwise a
         // platform drawable stands in.
         clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            /* Fall back to a default icon */
            clearIcon = getResources().getDrawable(android.R.drawable.presence_offline);
        }
        // Bounds must be set here because setCompoundDrawables draws with the drawable's existing
        // bounds, unlike the WithIntrinsicBounds variant.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);

        // Calls super so that the overridden setters below do not store this view as the outside
        // listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(isNotEmpty(getText()));
        } else {
            setClearIconVisible(false);
        }

        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(s, start, lengthBefore, lengthAfter);
        // Only a focused field shows the icon, so text set from code on an unfocused field leaves
        // the icon hidden.
        if(isFocused()) {
            setClearIconVisible(isNotEmpty(s));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The right slot holds the icon only while it is visible, so touches on a hidden icon fall
        // through to the outside listener.
        if (getCompoundDrawables()[2] != null) {
            // X is in view coordinates. For a 500 px wide view with 20 px right padding and a 48
            // px icon, touches beyond x = 432 count as the icon.
            boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());

            if (tappedX) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                    if (listener != null) {
                        listener.didClearText();
                    }
                }
                // Every event in the icon area is consumed, not just ACTION_UP, so neither the
                // outside touch listener nor the default touch handling sees it.
                return true;
            }
        }
        if (touchListener != null) {
            return touchListener.onTouch(v, event);
        } else {
            return false;
        }
    }


    protected void setClearIconVisible(boolean visible) {
        // Keeps the left, top and bottom drawables and swaps only the right one.
        Drawable clearIcon = visible ? this.clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearIcon, getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.focusChangeListener = onFocusChangeListener;
    }


    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.touchListener = onTouchListener;
    }

    public interface Listener {
        void didClearText();
    }

    private boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    private boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }
}
