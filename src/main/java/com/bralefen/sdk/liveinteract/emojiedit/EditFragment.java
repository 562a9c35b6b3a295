/*
 * Input bar view that inflates its layout into itself and wires its buttons and a row of emoji
 * views to one click handler. It reports to its host only through Handler messages, so nothing is
 * delivered until setReplyParas gives it a handler. The emoji button swaps between the panel and
 * the keyboard. forceShow records that the bar must stay where it was put while the panel is open.
 */
package com.bralefen.sdk.liveinteract.emojiedit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.ToastUtils;

/**
 * Comment input bar: a text box with an emoji panel and a send button, plus praise and share
 * buttons in detail mode. It talks to its screen through the handler given to setReplyParas:
 * 101 carries the text to send, 104 asks to dock the bar again once its panels are closed, and
 * 114 tells that the emoji panel was opened or closed.
 */
public class EditFragment extends LinearLayout implements View.OnClickListener {

    /**
     * Message codes sent on the host's handler; only 101 carries an object, which is the text to
     * send.
     */
    public static final int MSG_SEND = 101;
    public static final int MSG_PANEL_CLOSED = 104;
    public static final int MSG_FACE_PANEL = 114;

    /** Emoji offered by the panel. */
    private static final String[] FACES = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE22", "\uD83D\uDC4D", "\u2764"};

    public ImageView mDetailPraise;
    public ImageView mDetailShare;
    /** Set while the bar is held at the bottom for typing; scrolling does not move it then. */
    public boolean forceShow = false;

    private View editBar;
    private EditText editText;
    private ImageView faceButton;
    private TextView sendButton;
    private LinearLayout facePanel;
    private RelativeLayout sibling;
    private Handler handler;
    private Object replyTarget;

    public EditFragment(Context context) {
        super(context);
        init(context);
    }

    public EditFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflated with attachToRoot true, so the layout's views become children of this bar and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.hj_ui_emoji_edit_fragment, this, true);
        editBar = findViewById(R.id.emojiedit_bar);
        editText = (EditText) findViewById(R.id.emojiedit_input);
        faceButton = (ImageView) findViewById(R.id.emojiedit_face);
        sendButton = (TextView) findViewById(R.id.emojiedit_send);
        facePanel = (LinearLayout) findViewById(R.id.emojiedit_face_panel);
        mDetailPraise = (ImageView) findViewById(R.id.emojiedit_detail_praise);
        mDetailShare = (ImageView) findViewById(R.id.emojiedit_detail_share);

        faceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Each emoji becomes its own TextView in the panel and shares this click listener; onClick
        // recognises these views by facePanel being their parent.
        for (int i = 0; i < FACES.length; i++) {
            TextView face = new TextView(context);
            face.setText(FACES[i]);
            face.setTextSize(24);
            face.setPadding(12, 12, 12, 12);
            face.setOnClickListener(this);
            facePanel.addView(face);
        }
        // Panel, praise and share start hidden; setDetialMode and the emoji button are what show
        // them.
        facePanel.setVisibility(View.GONE);
        mDetailPraise.setVisibility(View.GONE);
        mDetailShare.setVisibility(View.GONE);
    }

    /** Shows the praise and share buttons of the detail screens. */
    public void setDetialMode() {
        mDetailPraise.setVisibility(View.VISIBLE);
        mDetailShare.setVisibility(View.VISIBLE);
    }

    public void setInputLength(int length) {
        // setFilters replaces any filters already set, so this leaves only the length cap; the cap
        // counts UTF-16 chars, so an emoji written as a surrogate pair uses two.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /** The layout the bar sits in; the bar is kept at its bottom. */
    public void setRLSibling(RelativeLayout sibling) {
        this.sibling = sibling;
    }

    public void setReplyParas(Handler handler, Object replyTarget) {
        this.handler = handler;
        this.replyTarget = replyTarget;
    }

    public void showEditBar(boolean show) {
        // Only toggles the bar itself; the translation and forceShow set by the other overload
        // stay as they were.
        editBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * force holds the bar at the bottom, offset by y; without force the bar is moved down by y
     * (none for y below 0), so it can follow the list.
     */
    public void showEditBar(boolean force, int y, int x) {
        forceShow = force;
        // The translation moves this whole view, not just editBar. y is clamped, so -30 gives 0
        // and 40 gives 40, while x is used as given. Note that the argument order is y before x.
        editBar.setVisibility(View.VISIBLE);
        setTranslationX(x);
        setTranslationY(Math.max(0, y));
    }

    public boolean isShowFacePanel() {
        return facePanel.getVisibility() == View.VISIBLE;
    }

    public void showSystemInputMethodImmediately() {
        // Focus comes first, since the soft keyboard is shown for the focused editor; a missing
        // input service just skips showing it.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideSystemInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Closes the keyboard and the emoji panel and lets the bar follow the list again. */
    public void hideAllPanel() {
        hideSystemInputMethod();
        facePanel.setVisibility(View.GONE);
        forceShow = false;
        // Message 104 is sent even when nothing was open, so the host gets it on every call.
        post(MSG_PANEL_CLOSED, null);
    }

    public void setEditTextHintText(String hint) {
        editText.setHint(hint);
    }

    public void setEditTextText(String text) {
        editText.setText(text);
        // Puts the cursor at the end so typing continues after the set text: "abc" leaves the
        // cursor at 3.
        if (text != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    private void post(int what, Object obj) {
        // Without a handler the message is dropped; obtainMessage takes a message from the
        // handler's pool with what already set.
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            // The text is read before the box is cleared. The blank test trims, but the text sent
            // is untrimmed, so "  hi " goes out with its spaces.
            String text = editText.getText().toString();
            // Blank text is never sent.
            if (TextUtils.isEmpty(text.trim())) {
                ToastUtils.showShort(getContext(), R.string.hj_ui_chat_empty_tip);
                return;
            }
            editText.setText("");
            post(MSG_SEND, text);
        } else if (v == faceButton) {
            // Closing the panel brings the keyboard back without resetting forceShow; only
            // hideAllPanel clears it.
            if (isShowFacePanel()) {
                facePanel.setVisibility(View.GONE);
                showSystemInputMethodImmediately();
            } else {
                hideSystemInputMethod();
                facePanel.setVisibility(View.VISIBLE);
                forceShow = true;
            }
            // 114 is posted both ways with no payload, so which way it went must be read from
            // isShowFacePanel.
            post(MSG_FACE_PANEL, null);
        } else if (v.getParent() == facePanel) {
            // Inserts the tapped emoji at the cursor; with no selection getSelectionStart returns
            // -1, and the text goes at the start.
            editText.getText().insert(editText.getSelectionStart() < 0 ? 0 : editText.getSelectionStart(),
                    ((TextView) v).getText());
        }
    }
}
