/*
 * Downloads a directions answer on a background thread and posts the parsed result to a Handler,
 * whose own thread handles it.
 */
package com.elletor.digitalcompass.gpscompass.free.entity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.model.LatLng;
import com.elletor.digitalcompass.gpscompass.free.promote.HttpHandler;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Fetches the directions XML between two points for a travel mode and sends the parsed Document
 * to the handler as msg.obj, or null when it could not be had.
 */
public class GpsDirectionAsyncTask extends AsyncTask<Void, Void, Document> {
    private Handler handler;
    private LatLng start;
    private LatLng end;
    private String mode;

    public GpsDirectionAsyncTask(Handler handler, LatLng start, LatLng end, String mode) {
        this.handler = handler;
        this.start = start;
        this.end = end;
        this.mode = mode;
    }

    @Override
    protected Document doInBackground(Void... params) {
        // Coordinates use Java's double text, such as 21.0285; mode is appended as given, so it
        // must be a value the service accepts, like driving or walking.
        String url = "https://maps.googleapis.com/maps/api/directions/xml?origin=" + start.latitude + ","
                + start.longitude + "&destination=" + end.latitude + "," + end.longitude
                + "&sensor=false&units=metric&mode=" + mode;
        // makeServiceCall returns null on failure; getBytes on null then throws inside the try, so
        // a failed download also ends as a null Document.
        String xml = new HttpHandler().makeServiceCall(url);
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Document document) {
        // obtainMessage takes a pooled Message already aimed at this handler; it is sent even when
        // the document is null, so the receiver has to check.
        Message msg = handler.obtainMessage();
        msg.obj = document;
        handler.sendMessage(msg);
    }
}
