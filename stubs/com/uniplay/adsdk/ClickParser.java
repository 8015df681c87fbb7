/** Stand-in for the Uniplay ad SDK's response parser (outside SDK, not served): reads an HTTP body as a UTF-8 String. */
package com.uniplay.adsdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ClickParser {
    public Object parse(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
