package com.elletor.digitalcompass.gpscompass.free.entity;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a route from a directions XML answer: route/leg/step elements with start_location,
 * end_location, an encoded polyline and a duration.
 */
public class GpsDirection {

    /**
     * Each step's start, the points of its encoded polyline, then its end.
     */
    public ArrayList<LatLng> getDirection(Document doc) {
        ArrayList<LatLng> points = new ArrayList<>();
        NodeList steps = doc.getElementsByTagName("step");
        for (int i = 0; i < steps.getLength(); i++) {
            Element step = (Element) steps.item(i);
            points.add(getLatLng(step, "start_location"));
            points.addAll(decodePolyline(getText(step, "points")));
            points.add(getLatLng(step, "end_location"));
        }
        return points;
    }

    /**
     * The leg's duration text, which follows the steps' own durations in the answer.
     */
    public String getDurationText(Document doc) {
        NodeList durations = doc.getElementsByTagName("duration");
        return getText((Element) durations.item(durations.getLength() - 1), "text");
    }

    private LatLng getLatLng(Element step, String tag) {
        Element location = (Element) step.getElementsByTagName(tag).item(0);
        return new LatLng(Double.parseDouble(getText(location, "lat")), Double.parseDouble(getText(location, "lng")));
    }

    private String getText(Element parent, String tag) {
        return parent.getElementsByTagName(tag).item(0).getTextContent();
    }

    /**
     * Decodes the encoded polyline format: each coordinate is a zigzag-signed delta in 1e-5
     * degrees, written in 5-bit chunks offset by 63.
     */
    private ArrayList<LatLng> decodePolyline(String encoded) {
        ArrayList<LatLng> points = new ArrayList<>();
        int index = 0;
        int[] value = new int[2];
        while (index < encoded.length()) {
            for (int k = 0; k < 2; k++) {
                int b;
                int shift = 0;
                int result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                value[k] += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            points.add(new LatLng(value[0] / 1E5, value[1] / 1E5));
        }
        return points;
    }
}
