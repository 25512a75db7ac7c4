// Stand-in for the Umeng social share SDK (not served by any registry): content for Yixin friends.
package com.umeng.socialize.media;

public class YiXinShareContent extends ShareContent {
}
