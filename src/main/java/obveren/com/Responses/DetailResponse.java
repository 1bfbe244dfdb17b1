/*
 * Gson reply shared by login, getClassList and getGallery: PostResponse's success flag and
 * message, the user's ids, type and auth key, the class list and the gallery sections. Each caller
 * reads only the fields its own call uses.
 */
package obveren.com.Responses;

import java.util.List;

public class DetailResponse extends PostResponse {

    private String userID_2, schoolID, userType, authKey;
    private List<ClassListResponse> classList;
    private List<ListResponse> dataList;

    public String getUserID_2() {
        return userID_2;
    }

    public String getSchoolID() {
        return schoolID;
    }

    public String getUserType() {
        return userType;
    }

    public String getAuthKey() {
        return authKey;
    }

    public List<ClassListResponse> getClassList() {
        return classList;
    }

    public List<ListResponse> getDataList() {
        return dataList;
    }
}
