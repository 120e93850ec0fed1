// Stand-in for xUtils3's request parameters: URL, form fields, files and the download target.
package org.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only the URL, form fields, uploaded files and download path are kept here; the xUtils3 class
 * also carries headers, timeouts and other request options, which this stub does not have.
 */
public class RequestParams {

    final String uri;
    final Map<String, String> bodyParams = new LinkedHashMap<>();
    final Map<String, File> fileParams = new LinkedHashMap<>();
    String saveFilePath;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File value) {
        fileParams.put(name, value);
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }
}
