/*
 * Holds a state string and a list of entries with four string fields each; an entry writes those
 * fields to a Parcel, and CREATOR reads them back into a new entry.
 */
package com.belsabex.youlaib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Gson response bean of the cashier list; a DataEntity travels to the edit screen as a Parcelable.
 */
public class CashierInfos {

    public List<DataEntity> data;
    public String state;

    public static class DataEntity implements Parcelable {
        public String id;
        public String sname;
        public String pwd;
        public String rname;

        public static final Creator<DataEntity> CREATOR = new Creator<DataEntity>() {
            @Override
            public DataEntity createFromParcel(Parcel in) {
                // Reads must follow writeToParcel's order of id, sname, pwd, rname; a change on
                // one side has to be made on the other, or values land in the wrong fields.
                DataEntity entity = new DataEntity();
                entity.id = in.readString();
                entity.sname = in.readString();
                entity.pwd = in.readString();
                entity.rname = in.readString();
                return entity;
            }

            @Override
            public DataEntity[] newArray(int size) {
                return new DataEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(sname);
            dest.writeString(pwd);
            dest.writeString(rname);
        }
    }
}
