/*
 * Builds a multipart/form-data body by hand for Volley. Subclasses or anonymous overrides supply
 * the parts. getByteData returns null here, so a request that does not override it sends text
 * fields only. getBody writes all text parts first, then all file parts, each opened by a boundary
 * line, and ends with the closing delimiter. The boundary also appears in the Content-Type header,
 * so both must read the same field.
 */
package com.fennonia.dating.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * multipart/form-data request: the text fields of getParams and the files of getByteData (key =
 * form field name). The whole NetworkResponse goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Set once per request object, so getBodyContentType and getBody always use the same value.
     */
    private final String boundary = "boundary" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * Override this to attach files. Each map key becomes a form field name, and a null or empty
     * map adds no file parts.
     */
    protected Map<String, DataPart> getByteData() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Volley's default getParams returns null, and in that case the text section is
            // skipped.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is the boundary line, a Content-Disposition header, a blank
                    // line (the double CRLF), the value and a final CRLF. For example, key "age"
                    // with value "25" writes the boundary line, name="age", an empty line, then
                    // 25.
                    bos.write(("--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n")
                            .getBytes(getParamsEncoding()));
                    // String.valueOf turns a null value into the text "null" instead of throwing.
                    bos.write(String.valueOf(entry.getValue()).getBytes(getParamsEncoding()));
                    bos.write("\r\n".getBytes(getParamsEncoding()));
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    bos.write(("--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.getFileName() + "\"\r\n"
                            + "Content-Type: " + part.getType() + "\r\n\r\n").getBytes(getParamsEncoding()));
                    // File bytes are written as they are, without any text encoding, so binary
                    // content goes through unchanged.
                    bos.write(part.getContent());
                    bos.write("\r\n".getBytes(getParamsEncoding()));
                }
            }
            // The boundary followed by two dashes is the closing delimiter that ends the multipart
            // body.
            bos.write(("--" + boundary + "--\r\n").getBytes(getParamsEncoding()));
        } catch (IOException e) {
            // An encoding name from getParamsEncoding that the platform does not support arrives
            // here as an IOException. The body built up to that point is still returned.
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The raw response becomes the result unchanged, with cache headers parsed from the reply
        // so Volley's cache can store it.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: the name sent as filename, the raw bytes, and the MIME type written as that
     * part's Content-Type.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
