/*
 * Parses an answer tagged "xiaoshuimian_one" into a DetailsData of Entry items and adds no
 * per-entry check of its own. Entry is also Parcelable, so an item can be written to and rebuilt
 * from an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, since a Parcel stores values by position, not by name.
 */
package com.torsazo.assistant.engine.answer.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.answer.data.model.TextContent;

import java.lang.reflect.Type;

public class ShortNapData extends ParamsAnswer<ShortNapData.Entry> {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    ShortNapData(JsonObject dataJson) {
        super("xiaoshuimian_one", dataJson);
    }

    @Override
    protected Type getParamsType() {
        return new TypeToken<DetailsData<Entry>>(){}.getType();
    }

    public static class Entry implements Parcelable, TextContent {
        @SerializedName("title") private String title;
        @SerializedName("playUrl") private String playUrl;
        @SerializedName("playDuration") private long playDuration;
        @SerializedName("source") private String source;
        @SerializedName("sourceHost") private String sourceHost;
        @SerializedName("docid") private String docid;
        @SerializedName("isFavorite") private boolean isFavorite;
        @SerializedName("imgUrl") private String imgUrl;

        /**
         * The TextContent text is the entry's playUrl.
         */
        @Override
        public String getText() {
            return this.playUrl;
        }

        /**
         * 0 says the parcel carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in this exact order; reordering or adding a field here without
            // the same change in Entry(Parcel) shifts every later read.
            dest.writeString(this.title);
            dest.writeString(this.playUrl);
            dest.writeLong(this.playDuration);
            dest.writeString(this.source);
            dest.writeString(this.sourceHost);
            dest.writeString(this.docid);
            // A Parcel has no boolean write here, so the flag goes out as byte 1 or 0 and is read
            // back as "not 0".
            dest.writeByte((byte) (isFavorite ? 1 : 0));
            dest.writeString(this.imgUrl);
        }

        /**
         * Reads fields in the same order writeToParcel wrote them.
         */
        protected Entry(Parcel in) {
            this.title = in.readString();
            this.playUrl = in.readString();
            this.playDuration = in.readLong();
            this.source = in.readString();
            this.sourceHost = in.readString();
            this.docid = in.readString();
            this.isFavorite = in.readByte() != 0;
            this.imgUrl = in.readString();
        }

        /**
         * Parcelable requires this static CREATOR to rebuild single entries and to size arrays
         * when unmarshalling.
         */
        public static final Creator<ShortNapData.Entry> CREATOR = new Creator<Entry>() {
            @Override
            public ShortNapData.Entry createFromParcel(Parcel source) {
                return new ShortNapData.Entry(source);
            }

            @Override
            public ShortNapData.Entry[] newArray(int size) {
                return new ShortNapData.Entry[size];
            }
        };
    }
}
