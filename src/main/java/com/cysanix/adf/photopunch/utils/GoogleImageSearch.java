/*
 * Builds the query string for the image search endpoint from a search term, size and page, then
 * starts a GoogleImageSearchTask with the full URL. Results and errors reach the caller through
 * GoogleImageSearchCallback, and progress goes through the passed interface.
 */
package com.cysanix.adf.photopunch.utils;

import com.cysanix.adf.photopunch.googleimage.GoogleResponse;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.NetUtils;
import com.cysanix.adf.widget.ADFProgressInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GoogleImageSearch {
    static final String TAG = GoogleImageSearch.class.getSimpleName();

    public static final int SIZE_LARGE = 0;
    public static final int SIZE_MEDIUM = 1;
    public static final int SIZE_ICON = 2;

    /**
     * Ends in "&", so the built query string is appended directly.
     */
    private static final String SEARCH_URL = "https://ajax.googleapis.com/ajax/services/search/images?v=1.0&";

    private static GoogleImageSearch instance = null;

    /**
     * The task reports back through one of these two methods.
     */
    public interface GoogleImageSearchCallback {
        void responseGoogleImage(GoogleResponse response);

        void errorGoogleImage();
    }

    public static GoogleImageSearch getInstance() {
        if (instance == null) {
            instance = new GoogleImageSearch();
        }
        return instance;
    }


    public void query(String search, int size, int page, GoogleImageSearchCallback callback, ADFProgressInterface progressInterface) {
        // q=
        String url = "q=" + search + "&";
        try {
            // If encoding throws, the raw term set on the line above is kept.
            url = "q=" + URLEncoder.encode(search, "UTF-8") + "&";
        } catch (UnsupportedEncodingException e) {
        }

        // tbs=isz:l , isz:m , isz:i
        switch (size) {
        case SIZE_LARGE:
            url += "tbs=isz:l";
            break;
        case SIZE_MEDIUM:
            url += "tbs=isz:m";
            break;
        case SIZE_ICON:
            url += "tbs=isz:i";
            break;
        // Any unknown size value falls back to medium.
        default:
            url += "tbs=isz:m";
            break;
        }

        // start
        if (page != 0) {
            // The page value is used directly as the start offset, so page 8 adds "&start=8"; 0
            // leaves the parameter out.
            url += "&start=" + page;
        }

        // v, rsz
        try {
            // rsz and userip are added only when the IP lookup and encoding succeed; any
            // exception, including a null address, falls back to version only.
            url += "&v=1.0&rsz=8&userip=" + URLEncoder.encode(NetUtils.getIpAddress(), "UTF-8");
        } catch (Exception e) {
            url += "&v=1.0";
        }
        
        // filetype = jpg
        url += "&as_filetype=jpg";

        LogU.d(TAG, "urlstr = " + url);

        // For "cat", SIZE_LARGE and page 0 this requests roughly SEARCH_URL +
        // "q=cat&tbs=isz:l&v=1.0&rsz=8&userip=<ip>&as_filetype=jpg".
        new GoogleImageSearchTask(callback, progressInterface).execute(SEARCH_URL + url);
    }

}
