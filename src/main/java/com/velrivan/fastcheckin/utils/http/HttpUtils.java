/*
 * Performs one blocking HTTP request and returns its status code with the whole body as text. The
 * stream and the connection are released whether or not reading succeeds.
 */
package com.velrivan.fastcheckin.utils.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    public static HttpResponse retrieveHttpContent(String url, HttpRequestMethod method) throws IOException {
        InputStream inputStream = null;
        HttpURLConnection connection = null;

        try {
            Log.d("HTTPS API request = ", url);
            URL apiUrl = new URL(url);
            connection = (HttpURLConnection) apiUrl.openConnection();
            connection.setRequestMethod(method.toString());
            connection.setDoInput(true);
            connection.connect();

            // HttpURLConnection throws IOException here for status 400 and above, so those
            // responses reach the caller as exceptions instead of an HttpResponse.
            inputStream = connection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String responseBody = "";
            String currentLine;
            while ((currentLine = bufferedReader.readLine()) != null) {
                // Lines are joined with no separator, so the body loses its line breaks.
                responseBody += currentLine;
            }
            return new HttpResponse(connection.getResponseCode(), responseBody);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {}
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
