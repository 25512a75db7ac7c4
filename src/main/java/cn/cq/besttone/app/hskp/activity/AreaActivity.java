/*
 * Lets the user pick a geographic area by descending through levels stored in AreaDao, by default
 * from level 1 down to level 3, one list per step. The AreaManager's current node picks what
 * loadAreas lists. Clicking a non-leaf pushes it and resends the same action, and the back key
 * pops it. With the for-result action, clicking an area at endLevel finishes with result code 1,
 * the area's code and its fullName.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.adapter.AreaAdapter;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.app.hskp.database.dao.AreaDao;
import cn.cq.besttone.app.hskp.database.model.Area;
import cn.cq.besttone.app.hskp.manager.AreaManager;
import cn.cq.besttone.library.core.util.LogUtil;

import com.actionbarsherlock.view.MenuItem;

import java.util.List;

/**
 * 地理区域选择
 */
public class AreaActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "AreaActivity";

    private AreaDao areaDatabase;

    /**
     * Stack of visited nodes. Its current node drives loadAreas, and the field is cleared when the
     * activity ends.
     */
    private AreaManager areaManager;

    private ListView areaList;
    private AreaAdapter areaAdapter;

    private String action;
    /**
     * Read from the level.top and level.end extras: topLevel is what the root lists, and endLevel
     * is the level that counts as a leaf.
     */
    private int topLevel, endLevel;

    /* ---------- Activity Callbacks ---------- */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ad_af_area);

        // 绑定列表
        areaList = (ListView) findViewById(R.id.list);
        areaAdapter = new AreaAdapter(this);
        areaList.setAdapter(areaAdapter);
        areaList.setEmptyView(findViewById(R.id.empty_tips));
        areaList.setOnItemClickListener(this);

        // 管理区域堆栈
        areaManager = new AreaManager();
        areaManager.init();

        // 数据库
        areaDatabase = new AreaDao();

        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getAction();
            // An intent with no action is treated as plain start mode.
            if (action == null) {
                action = "cn.cq.besttone.app.hskp.area.start";
            }
            if ("cn.cq.besttone.app.hskp.area.start".equals(action) ||
                    "cn.cq.besttone.app.hskp.area.start.forresult".equals(action)) {
            	// Example with the defaults: the root lists level 1, clicks on level 1 and 2 push
            	// and drill down, and a level 3 click is a leaf.
            	topLevel = intent.getIntExtra("level.top", 1);
                endLevel = intent.getIntExtra("level.end", 3);
                loadAreas();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        // The list comes from the manager's current node, which onItemClick or onBackPressed
        // updated before starting the intent, not from its AreaCode extra.
        loadAreas();
    }

    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "onBackPressed");
        // Popping to an empty node means the root was left, so the activity finishes; otherwise
        // the remaining node's code is resent with the same action to show that level again.
        areaManager.pop();
        if (areaManager.node == null) { // 如果为空则是顶层
            areaManager = null;
            finish();
        } else {
            String nodeCode = (String) areaManager.node.keySet()
                    .toArray()[0];
            startActivity(buildIntent(action, nodeCode));
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        super.onDestroy();
        areaManager = null;
    }

    /* ---------- Click Listener ---------- */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    	LogUtil.d(TAG, "onItemClick");
    	Area area = areaAdapter.getArea(position);
    	// Areas deeper than endLevel are not handled, and clicking them has no effect.
    	if (area.level < endLevel) { // 中间节点
            areaManager.push(area.code, area.name);
            startActivity(buildIntent(action, area.code));
    	} else if (area.level == endLevel) { // 叶子
            Intent intent = getIntent();
            if ("cn.cq.besttone.app.hskp.area.start.forresult".equals(intent
                    .getAction())) {
                // A fresh Bundle per leaf click, so only the leaf's code and full name are added
                // to the caller's intent.
                Bundle extras = new Bundle();
                extras.putString("AreaCode", area.code);
                extras.putString("AreaName", area.fullName);
                areaManager = null;
                // Result code 1 marks a chosen area, and the original intent extras travel back
                // with it.
                setResult(1, intent.putExtras(extras));
                finish();
            }
    	}
    }

    /* ---------- Inner Methods ---------- */

    /**
     * 构建Intent
     */
    private Intent buildIntent(String action, String nodeCode) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (!TextUtils.isEmpty(nodeCode)) {
            intent.putExtra("AreaCode", nodeCode);
        }
        return intent;
    }

    /**
     * 加载区域数据
     */
    private void loadAreas() {
        LogUtil.d(TAG, "init");

        // The first key of node is the current node. The key "top" marks the root, which is
        // listed by topLevel rather than by parent code.
        String nodeCode = (String) areaManager.node.keySet().toArray()[0];
        LogUtil.d(TAG,"节点:" + nodeCode + " " + areaManager.node.values().toArray()[0]);

        List<Area> areas;
        // The root is queried by topLevel and any other node by its code as parent, so a list
        // shows the children of the node last pushed.
        if ("top".equals(nodeCode)) {
        	areas = areaDatabase.findByLevel(topLevel);
        } else {
        	areas = areaDatabase.findByParentCode(nodeCode);
        }
        
        areaAdapter.setAreas(areas);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(R.string.default_area_title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsume = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike the back key, Home closes the picker at once without stepping up a level.
                finish();
                isConsume = true;
                break;
            default:
                isConsume = super.onOptionsItemSelected(item);
                break;
        }
        return isConsume;
    }

}
