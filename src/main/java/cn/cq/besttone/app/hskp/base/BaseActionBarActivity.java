package cn.cq.besttone.app.hskp.base;

/** The base of screens that show Up in the action bar; the same as BaseActivity. */
public class BaseActionBarActivity extends BaseActivity {
}
