// Stand-in for AMap's search service (not served): its place data (amap_places.tsv).
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Not SDK API: the data GeocodeSearch and Inputtips search. */
public final class StandInPlaces {
    public static final class Place {
        public final String name, province, city, district;
        public final double latitude, longitude;

        Place(String[] f) {
            name = f[0]; province = f[1]; city = f[2]; district = f[3];
            latitude = Double.parseDouble(f[4]);
            longitude = Double.parseDouble(f[5]);
        }

        /** Province, city, district as Gaode writes them (a city equal to its province, e.g. 北京市, once). */
        public String area() { return province + (city.equals(province) ? "" : city) + district; }

        /** Haversine distance in metres. */
        public double distanceTo(double lat, double lng) {
            double a = Math.pow(Math.sin(Math.toRadians(lat - latitude) / 2), 2) + Math.cos(Math.toRadians(latitude))
                    * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(Math.toRadians(lng - longitude) / 2), 2);
            return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
        }
    }

    private static List<Place> places;

    private StandInPlaces() {}

    public static synchronized List<Place> all() {
        if (places != null) return places;
        InputStream in = StandInPlaces.class.getClassLoader().getResourceAsStream("amap_places.tsv");
        if (in == null) throw new IllegalStateException("amap_places.tsv is not on the classpath");
        List<Place> list = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (!line.isBlank() && !line.startsWith("#")) list.add(new Place(line.split("\t")));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return places = List.copyOf(list);
    }
}
