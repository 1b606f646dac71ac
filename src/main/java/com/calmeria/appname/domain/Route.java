/*
 * Holds one route as public fields: a list of step strings plus distance, duration, name, index
 * and vehicle type.
 */
package com.calmeria.appname.domain;

import java.util.List;

public class Route {
    public List<String> steps;
    public String stepmeters;
    public String distance;
    public String duration;
    public String routeName;
    public int routeIndex;
    public int vehicleType;
}
