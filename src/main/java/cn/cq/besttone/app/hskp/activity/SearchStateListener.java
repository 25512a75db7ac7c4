package cn.cq.besttone.app.hskp.activity;

/** The type of MapLocActivity's mapStateListener field, which nothing sets. */
class SearchStateListener {
}
