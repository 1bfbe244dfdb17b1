/*
 * Gson model of one gallery section: date, label and image URLs, shown as one header row followed
 * by one row per URL.
 */
package obveren.com.Responses;

import java.util.List;

public class ListResponse {

    private String dated, imageLabel;
    private List<String> imageList;

    public String getDated() {
        return dated;
    }

    public String getImageLabel() {
        return imageLabel;
    }

    public List<String> getImageList() {
        return imageList;
    }
}
