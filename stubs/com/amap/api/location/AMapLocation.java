// Stand-in for the AMap location SDK's location fix: an Android Location plus the reverse-geocoded
// province, city, district and address.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

/** A location fix with address details (each may be null). */
public class AMapLocation extends Location {
    private final AMapException exception = new AMapException(0);
    private String province;
    private String city;
    private String district;
    private String address;

    /** Copies the given fix; the address details start as null. */
    public AMapLocation(Location location) {
        super(location);
    }

    /** Takes the address details from a geocoder result. */
    void setAddress(Address result) {
        province = result.getAdminArea();
        city = result.getLocality();
        district = result.getSubLocality();
        address = result.getAddressLine(0);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    /** Never null; error code 0 for a good fix. */
    public AMapException getAMapException() {
        return exception;
    }
}
