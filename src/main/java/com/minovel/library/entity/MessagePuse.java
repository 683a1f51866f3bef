/*
 * Carries one pushed message (type, creation time, id, type name, content, data) and lets Android
 * pass it between components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the six fields in the same order and with the same types, because a Parcel is read back strictly
 * in sequence. CREATOR is the factory Android uses to rebuild instances and arrays.
 */
package com.minovel.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MessagePuse implements Parcelable {

    private int messageType;//消息类型
    private long createTime;//消息创建时间
    private int messageId;//消息ID
    private String messageTypeName;//消息类型名称
    private String content;//消息内容
    private String messageData;//消息数据
    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getMessageTypeName() {
        return messageTypeName;
    }

    public void setMessageTypeName(String messageTypeName) {
        this.messageTypeName = messageTypeName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageData() {
        return messageData;
    }

    public void setMessageData(String messageData) {
        this.messageData = messageData;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is int, long, int, then three strings; adding or moving a field means changing the
     * Parcel constructor in the same way, or later fields are read from the wrong place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.messageType);
        dest.writeLong(this.createTime);
        dest.writeInt(this.messageId);
        dest.writeString(this.messageTypeName);
        dest.writeString(this.content);
        dest.writeString(this.messageData);

    }

    public MessagePuse() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; strings written as null come
     * back as null.
     */
    protected MessagePuse(Parcel in) {
        this.messageType = in.readInt();
        this.createTime = in.readLong();
        this.messageId = in.readInt();
        this.messageTypeName = in.readString();
        this.content = in.readString();
        this.messageData = in.readString();
    }

    /**
     * Android looks up this static field by name to turn a Parcel back into a MessagePuse.
     */
    public static final Creator<MessagePuse> CREATOR = new Creator<MessagePuse>() {
        @Override
        public MessagePuse createFromParcel(Parcel source) {
            return new MessagePuse(source);
        }

        @Override
        public MessagePuse[] newArray(int size) {
            return new MessagePuse[size];
        }
    };
}
