/*
 * Gson model of one class from getClassList with its students. toString returns the title because
 * the sub-menu's ArrayAdapter shows each item's toString.
 */
package obveren.com.Responses;

import java.util.List;

public class ClassListResponse {

    private String classID, classTitle;
    private List<StudentListResponse> studentList;

    public String getClassID() {
        return classID;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public List<StudentListResponse> getStudentList() {
        return studentList;
    }

    @Override
    public String toString() {
        return classTitle;
    }
}
