/*
 * Stand-in for the ChatKit chat UI library (not served by any registry here): the message input
 * row, an attachment button (shown once an AttachmentsListener is set), a text field and a send
 * button. Send passes the text to the InputListener and clears the field when it returns true.
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Unlike ChatKit, where a layout attribute decides whether the attachment button shows, this stub
 * shows it only once an AttachmentsListener is set. The send button stays enabled while the field
 * is empty, so empty text still reaches onSubmit, whereas ChatKit disables it until something is
 * typed.
 */
public class MessageInput extends LinearLayout {

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }

    public interface TypingListener {
        void onStartTyping();

        void onStopTyping();
    }

    private final EditText inputEditText;
    private final ImageButton attachmentButton;
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;
    private TypingListener typingListener;

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        attachmentButton = new ImageButton(context);
        attachmentButton.setImageResource(android.R.drawable.ic_input_add);
        attachmentButton.setContentDescription("Attach");
        attachmentButton.setVisibility(GONE);
        attachmentButton.setOnClickListener(v -> {
            if (attachmentsListener != null) attachmentsListener.onAddAttachments();
        });
        addView(attachmentButton);

        inputEditText = new EditText(context);
        inputEditText.setHint("Enter a message");
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            /** Typing starts when the field gets its first character and stops when it empties. */
            @Override
            public void afterTextChanged(Editable s) {
                // ChatKit also reports a stop after a short pause in typing, but this stub reports
                // a stop only when the field is emptied.
                if (typingListener == null) return;
                if (s.length() > 0 && !typing) {
                    typing = true;
                    typingListener.onStartTyping();
                } else if (s.length() == 0 && typing) {
                    typing = false;
                    typingListener.onStopTyping();
                }
            }

            private boolean typing;
        });
        addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        ImageButton sendButton = new ImageButton(context);
        sendButton.setImageResource(android.R.drawable.ic_menu_send);
        sendButton.setContentDescription("Send");
        sendButton.setOnClickListener(this::onSend);
        addView(sendButton);
    }

    private void onSend(View v) {
        if (inputListener != null && inputListener.onSubmit(inputEditText.getText())) {
            inputEditText.setText("");
        }
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
        attachmentButton.setVisibility(attachmentsListener == null ? GONE : VISIBLE);
    }

    public void setTypingListener(TypingListener typingListener) {
        this.typingListener = typingListener;
    }

    public EditText getInputEditText() {
        return inputEditText;
    }
}
