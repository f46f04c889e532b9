// Stand-in for the Umeng feedback SDK (com.umeng.fb), which can't be had here.
// Shows the messages of one conversation and a box to add one.
package com.umeng.fb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.fb.model.Conversation;

public class FeedbackFragment extends Fragment {

    private static final String ARG_ID = "conversation_id";

    private TextView replies;

    public static FeedbackFragment newInstance(String conversationId) {
        FeedbackFragment f = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, conversationId);
        f.setArguments(args);
        return f;
    }

    private Conversation conversation() {
        return Conversation.get(getArguments().getString(ARG_ID));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        replies = new TextView(getActivity());
        final EditText input = new EditText(getActivity());
        Button send = new Button(getActivity());
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    // Kept only in memory; the Umeng fragment also sends the reply to its feedback
                    // server.
                    conversation().addReply(text);
                    input.setText("");
                    refresh();
                }
            }
        });
        root.addView(replies);
        root.addView(input);
        root.addView(send);
        refresh();
        return root;
    }

    public void refresh() {
        if (replies != null) {
            replies.setText(TextUtils.join("\n", conversation().getReplies()));
        }
    }
}
