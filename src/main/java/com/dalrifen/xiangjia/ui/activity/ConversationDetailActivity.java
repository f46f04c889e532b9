/*
 * Feedback conversation screen that hosts Umeng's feedback fragment for the default conversation
 * in fl_feedback_fragment, with a close button that finishes it. A new intent delivered to the
 * running activity refreshes the fragment's messages.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.fragment.FeedbackFragment;
import com.dalrifen.xiangjia.R;

/** 问题反馈详情界面 */
public class ConversationDetailActivity extends BaseActionBarActivity {

    private FeedbackAgent feedbackAgent;
    private FeedbackFragment feedbackFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_detail);

        // initial feedback mode
        feedbackAgent = new FeedbackAgent(this);
        feedbackAgent.removeWelcomeInfo();
        if (savedInstanceState == null) {
            // The fragment is created and added only on first creation. After recreation the
            // restored instance is looked up instead, so feedbackFragment is set either way before
            // onNewIntent uses it.
            feedbackFragment = FeedbackFragment.newInstance(new FeedbackAgent(this).getDefaultConversation().getId());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_feedback_fragment, feedbackFragment).commit();
        } else {
            feedbackFragment = (FeedbackFragment) getSupportFragmentManager().findFragmentById(R.id.fl_feedback_fragment);
        }
        findViewById(R.id.close).setOnClickListener(new FinishClickListener(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        feedbackFragment.refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home: // 返回键
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
