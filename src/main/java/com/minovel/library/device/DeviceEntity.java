/*
 * Holds one device's network, identity and version details, and is Parcelable so it can be passed
 * between Android components. writeToParcel writes every field in a fixed order and
 * CREATOR.createFromParcel reads them back in that same order, so the two lists must change
 * together. Other code reaches it through SmartDevice.getDeviceEntity, for example the slave id in
 * CommonHeatDevice log lines and the MAC that DeviceManager compares when linking devices.
 */
package com.minovel.library.device;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceEntity implements Parcelable {
    /**
     * CommonHeatDevice logs this value to tell devices apart.
     */
    private String slaveid;
    private String insideip;
    private String outsideip;
    /**
     * The int fields tagid, status and userstatus default to 0 until set or read from a parcel.
     */
    private int tagid;
    private String updatetime;
    private String customercode;
    private int status;
    private String hardcode;
    private String batchnum;
    private String sn;
    private String prdtype;
    /**
     * Has a getter but no setter, so only parcel unmarshalling fills it; otherwise it stays null.
     */
    private String postprdtype;
    private String picurl;
    private String insideport;
    private String outsideport;
    /**
     * DeviceManager.putBaseDevice compares this value to attach a device to a multi device with
     * the same MAC.
     */
    private String mac;
    private String hardversion;
    private String prdno;
    /**
     * Stored as a long, so the parcel code uses writeLong and readLong for it.
     */
    private long createtime;
    private int userstatus;
    private String validatecode;
    private String equipmentid;
    private String name;
    private String permissions;
    private String softversion;
    private String softcode;
    private String bootloaderversion;

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a parcel;
     * unmarshalling fails without it.
     */
    public static final Parcelable.Creator<DeviceEntity> CREATOR = new Creator<DeviceEntity>() {
        @Override
        public DeviceEntity[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as Parcelable.Creator
            // expects for typed arrays.
            return new DeviceEntity[size];
        }

        @Override
        public DeviceEntity createFromParcel(Parcel source) {

            // Each field is read in exactly the order and type writeToParcel uses. Reading one out
            // of place shifts every later field, and mixing readInt with readString corrupts them.
            DeviceEntity de = new DeviceEntity();
            de.slaveid = source.readString();
            de.insideip = source.readString();
            de.outsideip = source.readString();
            de.tagid = source.readInt();
            de.updatetime = source.readString();
            // outsideport comes sixth here and in writeToParcel, not beside insideport; moving it
            // means changing both places.
            de.outsideport = source.readString();
            de.customercode = source.readString();
            de.status = source.readInt();
            de.hardcode = source.readString();
            de.batchnum = source.readString();
            de.sn = source.readString();
            de.prdtype = source.readString();
            de.postprdtype = source.readString();
            de.picurl = source.readString();
            de.insideport = source.readString();
            de.mac = source.readString();
            de.hardversion = source.readString();
            de.prdno = source.readString();
            de.createtime = source.readLong();
            de.userstatus = source.readInt();
            de.validatecode = source.readString();
            de.equipmentid = source.readString();
            de.name = source.readString();
            de.permissions = source.readString();
            de.softversion = source.readString();
            de.softcode = source.readString();
            de.bootloaderversion = source.readString();
            return de;
        }
    };

    @Override
    public int describeContents() {
        // 0 tells Android the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slaveid);
        dest.writeString(insideip);
        dest.writeString(outsideip);
        dest.writeInt(tagid);
        dest.writeString(updatetime);
        dest.writeString(outsideport);
        dest.writeString(customercode);
        dest.writeInt(status);
        dest.writeString(hardcode);
        dest.writeString(batchnum);
        dest.writeString(sn);
        dest.writeString(prdtype);
        dest.writeString(postprdtype);
        dest.writeString(picurl);
        dest.writeString(insideport);
        dest.writeString(mac);
        dest.writeString(hardversion);
        dest.writeString(prdno);
        dest.writeLong(createtime);
        dest.writeInt(userstatus);
        dest.writeString(validatecode);
        dest.writeString(equipmentid);
        dest.writeString(name);
        dest.writeString(permissions);
        dest.writeString(softversion);
        dest.writeString(softcode);
        dest.writeString(bootloaderversion);
    }

    public String getSlaveid() {
        return slaveid;
    }

    public void setSlaveid(String slaveid) {
        this.slaveid = slaveid;
    }

    public String getInsideip() {
        return insideip;
    }

    public void setInsideip(String insideip) {
        this.insideip = insideip;
    }

    public String getOutsideip() {
        return outsideip;
    }

    public void setOutsideip(String outsideip) {
        this.outsideip = outsideip;
    }

    public int getTagid() {
        return tagid;
    }

    public void setTagid(int tagid) {
        this.tagid = tagid;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getCustomercode() {
        return customercode;
    }

    public void setCustomercode(String customercode) {
        this.customercode = customercode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHardcode() {
        return hardcode;
    }

    public void setHardcode(String hardcode) {
        this.hardcode = hardcode;
    }

    public String getBatchnum() {
        return batchnum;
    }

    public void setBatchnum(String batchnum) {
        this.batchnum = batchnum;
    }

    public String getPrdtype() {
        return prdtype;
    }

    public void setPrdtype(String prdtype) {
        this.prdtype = prdtype;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getInsideport() {
        return insideport;
    }

    public void setInsideport(String insideport) {
        this.insideport = insideport;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getHardversion() {
        return hardversion;
    }

    public void setHardversion(String hardversion) {
        this.hardversion = hardversion;
    }

    public String getPrdno() {
        return prdno;
    }

    public void setPrdno(String prdno) {
        this.prdno = prdno;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getUserstatus() {
        return userstatus;
    }

    public void setUserstatus(int userstatus) {
        this.userstatus = userstatus;
    }

    public String getValidatecode() {
        return validatecode;
    }

    public void setValidatecode(String validatecode) {
        this.validatecode = validatecode;
    }

    public String getEquipmentid() {
        return equipmentid;
    }

    public void setEquipmentid(String equipmentid) {
        this.equipmentid = equipmentid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getSoftversion() {
        return softversion;
    }

    public void setSoftversion(String softversion) {
        this.softversion = softversion;
    }

    public String getSoftcode() {
        return softcode;
    }

    public void setSoftcode(String softcode) {
        this.softcode = softcode;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getBootloaderversion() {
        return bootloaderversion;
    }

    public void setBootloaderversion(String bootloaderversion) {
        this.bootloaderversion = bootloaderversion;
    }

    public String getPostprdtype() {
        return postprdtype;
    }

}
