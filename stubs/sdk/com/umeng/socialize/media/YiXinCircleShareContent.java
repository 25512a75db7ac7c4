// Stand-in for the Umeng social share SDK (not served by any registry): content for Yixin moments.
package com.umeng.socialize.media;

public class YiXinCircleShareContent extends ShareContent {
}
