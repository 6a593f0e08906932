/*
 * Holds one media item's id, source URI, duration, title, extension and status, plus optional
 * audio settings and an output location, and carries them between components as a Parcelable. The
 * six-argument constructor fills the core fields, and the audio settings and location stay null
 * until their setters run. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order. CREATOR is what lets a receiver rebuild the object, as ExecutionService
 * does with getParcelableExtra.
 */
package com.welronor.mp3converter.videotomp3.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class AVData implements Parcelable {
    private long id;
    private Uri uri;
    private long duration;
    private String title;
    private String extension;
    private int status;
    private String sampleRate;
    private String bitRate;
    private String channel;
    private String locationPath;
    private Uri locationUri;

    /**
     * Leaves sampleRate, bitRate, channel, locationPath and locationUri null.
     */
    public AVData(long id, Uri uri, long duration, String extension, int status, String title) {
        this.id = id;
        this.uri = uri;
        this.duration = duration;
        this.extension = extension;
        this.status = status;
        this.title = title;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    public String getBitRate() {
        return bitRate;
    }

    public void setBitRate(String bitRate) {
        this.bitRate = bitRate;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLocationPath() {
        return locationPath;
    }

    public void setLocationPath(String locationPath) {
        this.locationPath = locationPath;
    }

    public Uri getLocationUri() {
        return locationUri;
    }

    public void setLocationUri(Uri locationUri) {
        this.locationUri = locationUri;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Never returns null: a missing title comes back as "No Title", while the stored field itself
     * stays null.
     */
    public String getTitle() {
        return checkNull(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String checkNull(String title) {
        if (title == null) {
            return "No Title";
        } else {
            return title;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is a contract with the AVData(Parcel) constructor: id, uri,
        // duration, extension, status, title, sampleRate, bitRate, channel, locationUri,
        // locationPath. Changing the order on one side only makes every later read pick up the
        // wrong value. The raw title is written, not getTitle(), so a null title stays null after
        // the round trip.
        dest.writeLong(this.id);
        dest.writeParcelable(this.uri, flags);
        dest.writeLong(this.duration);
        dest.writeString(this.extension);
        dest.writeInt(this.status);
        dest.writeString(this.title);
        dest.writeString(this.sampleRate);
        dest.writeString(this.bitRate);
        dest.writeString(this.channel);
        dest.writeParcelable(this.locationUri, flags);
        dest.writeString(this.locationPath);
    }

    public AVData(Parcel in) {
        this.id = in.readLong();
        // Uri's class loader is passed so the nested Parcelable can be rebuilt as a Uri.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.duration = in.readLong();
        this.extension = in.readString();
        this.status = in.readInt();
        this.title = in.readString();
        this.sampleRate = in.readString();
        this.bitRate = in.readString();
        this.channel = in.readString();
        this.locationUri = in.readParcelable(Uri.class.getClassLoader());
        this.locationPath = in.readString();
    }

    /**
     * Parcelable requires this static field; newArray only allocates an empty array of the given
     * size.
     */
    public static final Parcelable.Creator<AVData> CREATOR = new Parcelable.Creator<AVData>() {
        @Override
        public AVData createFromParcel(Parcel source) {
            return new AVData(source);
        }

        @Override
        public AVData[] newArray(int size) {
            return new AVData[size];
        }
    };
}
