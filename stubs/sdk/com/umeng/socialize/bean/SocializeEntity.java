// Stand-in for the Umeng social share SDK (not served by any registry): the share a listener is told about.
package com.umeng.socialize.bean;

/** Which service (descriptor) posted which text; handed to SnsPostListener.onComplete. */
public class SocializeEntity {
    private final String descriptor;
    private final String content;

    public SocializeEntity(String descriptor, String content) {
        this.descriptor = descriptor;
        this.content = content;
    }

    @Override
    public String toString() {
        return descriptor + ": " + content;
    }
}
