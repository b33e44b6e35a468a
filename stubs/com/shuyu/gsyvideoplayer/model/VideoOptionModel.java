// Stand-in for GSYVideoPlayer (video player library not served by Maven Central): one engine
// option (category, name, value).
package com.shuyu.gsyvideoplayer.model;

public class VideoOptionModel {
    public final int category;
    public final String name;
    public final long valueInt;

    public VideoOptionModel(int category, String name, long value) {
        this.category = category;
        this.name = name;
        this.valueInt = value;
    }
}
