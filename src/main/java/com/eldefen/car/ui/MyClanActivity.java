/*
 * Acts as a small menu screen: it inflates the my_clan layout and routes the back button and two
 * rows through one click handler. Back closes this screen, and each row opens its own list screen
 * with a plain explicit intent carrying no extras.
 */
package com.eldefen.car.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.eldefen.car.R;

public class MyClanActivity extends Activity implements View.OnClickListener{

    private Button btMyClan;

    private RelativeLayout comment_ll;

    private RelativeLayout collection_ll;

    private Intent intent;

    private RelativeLayout rlMyEvaluation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_clan);

        initView();
    }



    /**
     * Must run after setContentView in onCreate, because findViewById only finds views in the
     * layout that is already set.
     */
    private void initView() {
        btMyClan=(Button) findViewById(R.id.my_clan_back);
        btMyClan.setOnClickListener(this);

        comment_ll=(RelativeLayout) findViewById(R.id.my_comment_user_center);
        comment_ll.setOnClickListener(this);

        collection_ll=(RelativeLayout) findViewById(R.id.my_collect_user_center);
        collection_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three views, so the view id picks the action, and any other id
        // is ignored.
        switch (v.getId()) {
            case R.id.my_clan_back:
                finish();
                break;
            case R.id.my_comment_user_center:
                Intent toMyEvaluation =new Intent(MyClanActivity.this,MyCommentActivity.class);
                startActivity(toMyEvaluation);
                break;
            case R.id.my_collect_user_center:
                Intent toMyCollection=new Intent(MyClanActivity.this,MyClanCollect.class);
                startActivity(toMyCollection);
                break;
            default:
                break;
        }

    }
}
