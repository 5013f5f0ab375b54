// Stand-in for the AMap SDK's map marker. The placeholder map never shows markers, so the class
// only exists as a parameter type of the listener interfaces.
package com.amap.api.maps.model;

/** A marker on the map (no behaviour in this stand-in). */
public class Marker {
}
