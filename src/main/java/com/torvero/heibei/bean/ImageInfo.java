/*
 * Carries one image URL through a Parcel. writeToParcel writes only the URL string, and CREATOR
 * rebuilds an ImageInfo from that same string, so any field added later must be written and read
 * in the same order.
 */
package com.torvero.heibei.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the image browser.
 */
public class ImageInfo implements Parcelable {
    private final String url;

    public ImageInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    /**
     * Android looks this object up by the exact name CREATOR.
     */
    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in.readString());
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
