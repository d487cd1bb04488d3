/*
 * Holds a scenario identifier and name that cross process boundaries as a Parcelable.
 * writeToParcel writes the identifier and then the name, and CREATOR rebuilds the object through
 * the private Parcel constructor, which reads them back in that order. Equality and hashing use
 * both fields.
 */
package com.google.android.wearable.smarthome.voice.contract;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/** {@link Parcelable} representing a Scenario. */
public final class Scenario implements Parcelable {
  public static final Parcelable.Creator<Scenario> CREATOR =
      new Parcelable.Creator<Scenario>() {
        @Override
        public Scenario createFromParcel(Parcel in) {
          return new Scenario(in);
        }

        @Override
        public Scenario[] newArray(int size) {
          return new Scenario[size];
        }
      };

  public final String identifier;
  public final String name;

  public Scenario(String identifier, String scenarioName) {
    this.identifier = identifier;
    this.name = scenarioName;
  }

  /**
   * The read order must mirror writeToParcel, or the identifier and name swap.
   */
  private Scenario(Parcel in) {
    this.identifier = in.readString();
    this.name = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(identifier);
    dest.writeString(name);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Scenario)) {
      return false;
    }
    Scenario s = (Scenario) o;

    // The check calls equals on this object's fields, so both must be non-null; a null field on
    // the other object simply yields false.
    return this.identifier.equals(s.identifier) && this.name.equals(s.name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(identifier, name);
  }

  @Override
  public String toString() {
    return String.format("{identifier = \'%s\', name = \'%s\'}", identifier, name);
  }
}
