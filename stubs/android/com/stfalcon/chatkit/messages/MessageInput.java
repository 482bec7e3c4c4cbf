// Stand-in for ChatKit's MessageInput: a text field between an attachment button and a send button, with
// listeners for submit, attachment and typing start/stop.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class MessageInput extends LinearLayout {
    /**
     * Typing stops after this long without a text change.
     */
    private static final long TYPING_IDLE_MS = 1500;

    private final EditText input;
    private final ImageButton sendButton, attachmentButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;
    private TypingListener typingListener;
    private boolean typing;

    private final Runnable stopTyping = new Runnable() {
        @Override
        public void run() {
            typing = false;
            if (typingListener != null)
                typingListener.onStopTyping();
        }
    };

    public interface InputListener {
        /**
         * Returns true when the text was taken; the field is then cleared.
         */
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }

    public interface TypingListener {
        void onStartTyping();

        void onStopTyping();
    }

    /**
     * No styled attributes are read from attrs in this stub, unlike ChatKit, which takes the hint,
     * colors, icons and button visibility from them.
     */
    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        attachmentButton = new ImageButton(context);
        attachmentButton.setImageResource(android.R.drawable.ic_menu_camera);
        attachmentButton.setContentDescription("Attachment");
        attachmentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (attachmentsListener != null)
                    attachmentsListener.onAddAttachments();
            }
        });
        // The attachment button is always shown in this stub, while ChatKit hides it unless its
        // layout attribute turns it on.
        addView(attachmentButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        input.setHint("Enter a message");
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && !typing) {
                    typing = true;
                    if (typingListener != null)
                        typingListener.onStartTyping();
                }
                if (typing) {
                    handler.removeCallbacks(stopTyping);
                    handler.postDelayed(stopTyping, TYPING_IDLE_MS);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        sendButton = new ImageButton(context);
        sendButton.setImageResource(android.R.drawable.ic_menu_send);
        sendButton.setContentDescription("Send");
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CharSequence text = input.getText();
                if (inputListener != null && text.toString().trim().length() > 0 && inputListener.onSubmit(text))
                    input.setText("");
            }
        });
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
    }

    public void setTypingListener(TypingListener typingListener) {
        this.typingListener = typingListener;
    }

    public EditText getInputEditText() {
        return input;
    }
}
