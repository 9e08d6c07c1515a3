/*
 * Response whose data object holds a list of named points, two levels deep. Callers reach a point
 * through getData().getLocations(), and either step may be null until set.
 */
package com.hm.moveztian.domains;

import java.util.List;

/**
 * 厂区地址簿：data.locations 为导航地点
 */
public class LocationsParserBean extends BaseParserBean {
    private LocationsDataParserBean data;

    public LocationsDataParserBean getData() {
        return data;
    }

    public void setData(LocationsDataParserBean data) {
        this.data = data;
    }

    public class LocationsDataParserBean {
        private List<AddressBean> locations;

        public List<AddressBean> getLocations() {
            return locations;
        }

        public void setLocations(List<AddressBean> locations) {
            this.locations = locations;
        }

        /**
         * 地点：名称与经纬度
         */
        public class AddressBean {
            private String name;
            /**
             * Latitude and longitude are primitive doubles. A missing value reads as 0.0 rather
             * than null, which is a valid coordinate and can't be told apart from a real zero.
             */
            private double lat;
            private double lng;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public double getLng() {
                return lng;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }
        }
    }
}
