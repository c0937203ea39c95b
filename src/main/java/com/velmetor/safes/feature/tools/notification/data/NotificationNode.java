/*
 * Parcelable record of one caught notification, sent from the store to list screens in binder
 * arrays and callbacks. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, key through contentIntent. If they differ, every later field is read wrongly.
 */
package com.velmetor.safes.feature.tools.notification.data;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One hidden notification as it travels between the protect process's store and the list.
 */
public class NotificationNode implements Parcelable {
    public String key;
    public String packageName;
    public String title;
    public String text;
    public long postTime;
    /**
     * What a tap on the original notification would have opened; may be null.
     */
    public PendingIntent contentIntent;

    public NotificationNode() {
    }

    protected NotificationNode(Parcel in) {
        key = in.readString();
        packageName = in.readString();
        title = in.readString();
        text = in.readString();
        postTime = in.readLong();
        // PendingIntent's class loader is used here. writeParcelable writes a marker for null, so
        // a missing intent reads back as null.
        contentIntent = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeLong(postTime);
        dest.writeParcelable(contentIntent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * onTransact and createTypedArrayList use this to rebuild nodes from a parcel.
     */
    public static final Creator<NotificationNode> CREATOR = new Creator<NotificationNode>() {
        @Override
        public NotificationNode createFromParcel(Parcel in) {
            return new NotificationNode(in);
        }

        @Override
        public NotificationNode[] newArray(int size) {
            return new NotificationNode[size];
        }
    };
}
