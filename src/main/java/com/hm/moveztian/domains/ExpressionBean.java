/*
 * Describes one expression entry by phrase, sequence, category and image name, and implements
 * Android Parcelable so it can travel inside Intents and Bundles. writeToParcel, the Parcel
 * constructor and CREATOR work as a set: the values are written and read back as four strings in
 * one fixed order.
 */
package com.hm.moveztian.domains;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpressionBean implements Parcelable{
    private String phrase;
    private String sequence;
    private String category;
    private String imageName;


    public ExpressionBean() {

    }

    public String getCategory() {
        return category;
    }

    public String getImageName() {
        return imageName;
    }

    public String getPhrase() {
        return phrase;
    }

    public String getSequence() {
        return sequence;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor exactly (phrase, sequence, category, imageName),
     * since a Parcel is read back by position; swapping two lines would silently put values into
     * the wrong fields. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.phrase);
        parcel.writeString(this.sequence);
        parcel.writeString(this.category);
        parcel.writeString(this.imageName);
    }

    protected ExpressionBean(Parcel parcel) {
        this.phrase = parcel.readString();
        this.sequence = parcel.readString();
        this.category = parcel.readString();
        this.imageName = parcel.readString();
    }

    public static final Creator<ExpressionBean> CREATOR = new Creator<ExpressionBean>() {
        @Override
        public ExpressionBean createFromParcel(Parcel parcel) {
            return new ExpressionBean(parcel);
        }

        @Override
        public ExpressionBean[] newArray(int i) {
            return new ExpressionBean[i];
        }
    };
}
