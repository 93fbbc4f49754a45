/*
 * Models a hospital entry for the choose-list pickers, together with the province and city it lies
 * in. Identity rests on id only, so name and location take no part in equals or hashCode.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * A hospital with the province and city it lies in.
 */
public class Hospital extends Base implements ChooseListItem {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("province_id")
    private int provinceId;
    @SerializedName("city_id")
    private int cityId;
    @SerializedName("city_name")
    private String cityName;

    public Hospital() {
    }

    /**
     * Builds a fully filled entry in code. Gson can use the no-argument constructor instead when
     * parsing.
     */
    public Hospital(int id, String name, int provinceId, int cityId, String cityName) {
        this.id = id;
        this.name = name;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.cityName = cityName;
    }

    /**
     * Hospitals are equal when their ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Hospital))
            return false;
        return id == ((Hospital) o).id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself to match equals, so hospitals with the same id land in the same
        // bucket whatever their names.
        return id;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * The only setter. It changes cityName without touching cityId, so the caller must keep the
     * two in step.
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
