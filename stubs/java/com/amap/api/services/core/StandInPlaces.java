// Stand-in for Gaode's search service (not served): the place data behind the search stand-ins, read from amap_places.tsv on the classpath.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Not part of the SDK's API: shared by GeocodeSearch and Inputtips. */
public final class StandInPlaces {
    public static final String FILE = "amap_places.tsv";

    public static final class Place {
        public final String name, province, city, district;
        public final double latitude, longitude;

        Place(String[] f) {
            name = f[0];
            province = f[1];
            city = f[2];
            district = f[3];
            latitude = Double.parseDouble(f[4]);
            longitude = Double.parseDouble(f[5]);
        }

        /** Province, city and district as Gaode writes them: a city equal to its province (北京市) once. */
        public String area() {
            return province + (city.equals(province) ? "" : city) + district;
        }

        /** Great-circle (haversine) distance in metres. */
        public double distanceTo(double lat, double lng) {
            double p1 = Math.toRadians(latitude), p2 = Math.toRadians(lat);
            double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                    + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng - longitude) / 2), 2);
            return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
        }
    }

    private static List<Place> places;

    private StandInPlaces() {
    }

    public static synchronized List<Place> all() {
        if (places != null) return places;
        List<Place> list = new ArrayList<>();
        InputStream in = StandInPlaces.class.getClassLoader().getResourceAsStream(FILE);
        if (in == null) throw new IllegalStateException(FILE + " is not on the classpath");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                list.add(new Place(line.split("\t")));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + FILE, e);
        }
        return places = Collections.unmodifiableList(list);
    }
}
