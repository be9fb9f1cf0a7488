/*
 * Carries one vehicle-service record between Android components as a Parcelable. writeToParcel
 * emits the thirteen fields in a fixed order that is not their declaration order, and CREATOR
 * passes the Parcel to the protected constructor, which reads them back in that same order. The
 * fields are primitives or Strings with snake_case names and no serialization annotations, and the
 * getters and setters only store and return them.
 */
package com.selrivex.model.fms.repair_maintenance_model;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleService implements Parcelable
{

    private int created_by;
    private String created_date;
    private boolean is_deleted;
    private String next_service_date;
    private String service_center_name;
    private int next_service_km;
    private String service_description;
    private int vehicle_service_id;
    private int service_type;
    private int total_amount;
    private String service_date;
    private int vehicle_id;
    private String vehicle_name;

    /**
     * Reads by position, starting with service_description rather than the first declared field.
     * Each read must match the write at the same position in writeToParcel, or every later field
     * receives the wrong bytes.
     */
    protected VehicleService(Parcel in) {
        service_description = in.readString();
        service_center_name = in.readString();
        // readInt cannot yield null, so an int field arrives as whatever value was stored, which
        // is 0 for one never set.
        created_by = in.readInt();
        vehicle_service_id = in.readInt();
        service_type = in.readInt();
        // Decodes the flag written as one byte: 1 becomes true and 0 false, and any other nonzero
        // byte would also read as true.
        is_deleted = in.readByte() != 0;
        next_service_date = in.readString();
        total_amount = in.readInt();
        service_date = in.readString();
        next_service_km = in.readInt();
        created_date = in.readString();
        vehicle_id = in.readInt();
        vehicle_name = in.readString();
    }

    /**
     * Android finds this by the exact name CREATOR; renaming it or dropping public static final
     * stops unparceling.
     */
    public static final Creator<VehicleService> CREATOR = new Creator<VehicleService>() {
        @Override
        public VehicleService createFromParcel(Parcel in) {
            return new VehicleService(in);
        }

        @Override
        public VehicleService[] newArray(int size) {
            return new VehicleService[size];
        }
    };

    public String getServiceDescription() {
        return service_description;
    }

    public void setServiceDescription(String service_description) {
        this.service_description = service_description;
    }

    public String getServiceCenterName() {
        return service_center_name;
    }

    public void setServiceCenterName(String service_center_name) {
        this.service_center_name = service_center_name;
    }

    public int getCreatedBy() {
        return created_by;
    }

    public void setCreatedBy(int created_by) {
        this.created_by = created_by;
    }

    public int getVehicleServiceId() {
        return vehicle_service_id;
    }

    public void setVehicleServiceId(int vehicle_service_id) {
        this.vehicle_service_id = vehicle_service_id;
    }

    public int getServiceType() {
        return service_type;
    }

    public void setServiceType(int service_type) {
        this.service_type = service_type;
    }

    public boolean isDeleted() {
        return is_deleted;
    }

    public void setIsDeleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public String getNextServiceDate() {
        return next_service_date;
    }

    public void setNextServiceDate(String next_service_date) {
        this.next_service_date = next_service_date;
    }

    public int getTotalAmount() {
        return total_amount;
    }

    public void setTotalAmount(int total_amount) {
        this.total_amount = total_amount;
    }

    public String getServiceDate() {
        return service_date;
    }

    public void setServiceDate(String service_date) {
        this.service_date = service_date;
    }

    public int getNextServiceKm() {
        return next_service_km;
    }

    public void setNextServiceKm(int next_service_km) {
        this.next_service_km = next_service_km;
    }

    public String getCreatedDate() {
        return created_date;
    }

    public void setCreatedDate(String created_date) {
        this.created_date = created_date;
    }

    public int getVehicleId() {
        return vehicle_id;
    }

    public void setVehicleId(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getVehicleName() {
        return vehicle_name;
    }

    public void setVehicleName(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }


    @Override
    public int describeContents() {
        // 0 reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null here: writeString records the null, and readString in the
        // constructor returns null for it.
        dest.writeString(service_description);
        dest.writeString(service_center_name);
        dest.writeInt(created_by);
        dest.writeInt(vehicle_service_id);
        dest.writeInt(service_type);
        // Example: is_deleted true writes byte 1, which the constructor reads as 1 != 0, giving
        // true again.
        dest.writeByte((byte) (is_deleted ? 1 : 0));
        dest.writeString(next_service_date);
        dest.writeInt(total_amount);
        dest.writeString(service_date);
        dest.writeInt(next_service_km);
        dest.writeString(created_date);
        dest.writeInt(vehicle_id);
        dest.writeString(vehicle_name);
    }
}
