/*
 * Groups a location's proId, cityId and areaId with an AMap LatLng point, as a mutable holder
 * filled through setters after the empty constructor.
 */
package com.hm.moveztian.domains;

import com.amap.api.maps.model.LatLng;

public class CurrentAreaBean {

    private long proId;
    private long cityId;
    private long areaId;
    private LatLng current;

    public CurrentAreaBean() {
    }

    public long getProId() {
        return proId;
    }

    public void setProId(long proId) {
        this.proId = proId;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public LatLng getCurrent() {
        return current;
    }

    public void setCurrent(LatLng current) {
        this.current = current;
    }

    /**
     * Prints only the three ids and leaves out current, so two beans at different points with the
     * same ids log identically.
     */
    @Override
    public String toString() {
        return "CurrentAreaBean{" +
                "proId=" + proId +
                ", cityId=" + cityId +
                ", areaId=" + areaId +
                '}';
    }
}
