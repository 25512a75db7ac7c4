/*
 * Hosts one fragment chosen by the caller under a shared title bar. The starting intent supplies
 * the title, the Fragment instance itself as a serializable extra, a tag name and an argument
 * Bundle. FavoriteActivity and StaffListAdapter launch it this way. The back button defers to the
 * normal back handling.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;

public class CommonActivity extends FragmentActivity implements OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_top_back_ib:
            super.onBackPressed();
            break;
        }
    }

    private void initViews() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("topTitle");
        String fName = intent.getStringExtra("fragmentName");
        Bundle data = intent.getBundleExtra("bundle");
        ((TextView) findViewById(R.id.common_top_title_tv)).setText(title);
        findViewById(R.id.common_top_back_ib).setOnClickListener(this);
        findViewById(R.id.common_top_hide_ib).setOnClickListener(this);
        // The "fragment" extra must be present and Serializable, or this line or the next fails.
        // Arguments are set before commit because a fragment cannot take them once it has been
        // added.
        Fragment fragment = (Fragment) intent.getSerializableExtra("fragment");
        fragment.setArguments(data);
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction ft = fManager.beginTransaction();
        ft.replace(R.id.common_content_rl, fragment, fName);
        ft.commit();
    }
}
