package cn.cq.besttone.app.hskp.base;

/** The base of screens with a tab host or a hidden action bar; the same as BaseActivity. */
public class BaseActivity3 extends BaseActivity {
}
