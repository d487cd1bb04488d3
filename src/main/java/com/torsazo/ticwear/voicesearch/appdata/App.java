/*
 * Holds one launchable app as three strings and flattens them into a Parcel, so an app can be
 * passed in intents and bundles.
 */
package com.torsazo.ticwear.voicesearch.appdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app the user can open by name: its display name and launcher component.
 */
public class App implements Parcelable {
    public final String name;
    public final String packageName;
    public final String className;

    public App(String name, String packageName, String className) {
        this.name = name;
        this.packageName = packageName;
        this.className = className;
    }

    /**
     * Reads in the exact order writeToParcel writes (name, package, class); changing one order
     * without the other swaps the fields.
     */
    protected App(Parcel in) {
        name = in.readString();
        packageName = in.readString();
        className = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeString(className);
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are among the contents.
        return 0;
    }

    /**
     * Parcel uses this to rebuild single apps and arrays of them.
     */
    public static final Creator<App> CREATOR = new Creator<App>() {
        @Override
        public App createFromParcel(Parcel in) {
            return new App(in);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };
}
